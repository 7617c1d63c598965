package syvitro.silverlife.data.pojo.user

import w4.c_2

data class NotificationToken(
    @c_2(value = "deviceTokenType") val type : String,
    @c_2(value = "deviceToken") val token : String
){
    companion object{
        /**
         * A value for type. It is the only one defined here.
         */
        const val FIREBASE = "FIREBASE"
    }
}
