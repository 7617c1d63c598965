/*
 * Pairs a device push token with its type for Gson serialization.
 */
package syvitro.silverlife.data.pojo.user

import com.google.gson.annotations.SerializedName

data class NotificationToken(
    @SerializedName(value = "deviceTokenType") val type : String,
    @SerializedName(value = "deviceToken") val token : String
){
    companion object{
        /**
         * Value for type when the token comes from Firebase.
         */
        const val FIREBASE = "FIREBASE"
    }
}
