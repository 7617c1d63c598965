/*
 * Declares the account registration and password reset endpoints as a Retrofit service. Both calls
 * post a JSON body and emit no payload, so callers only learn whether the call succeeded or
 * failed. The companion property exposes the service.
 */
package syvitro.silverlife.data

import syvitro.silverlife.data.pojo.AccountEmail
import syvitro.silverlife.data.pojo.AccountRegister
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

class AccountAPI : MySensaraAPI() {

    interface AccountService {

        @Headers("Accept: application/json", "Content-Type: application/json")
        @POST("account/register")
        fun registerAccount(@Body account: AccountRegister): Observable<Void>

        @Headers("Accept: application/json", "Content-Type: application/json")
        @POST("account/password/reset")
        fun resetPassword(@Body email: AccountEmail): Observable<Void>
    }

    companion object {
        /**
         * Built on each access, from the host that MySensaraAPI holds at that moment.
         */
        @JvmStatic
        val service: AccountService get() = MySensaraAPI.getRetrofit().create(AccountService::class.java)
    }
}
