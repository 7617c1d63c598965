/*
 * Success callback for the FCM token upload; it logs at info level without inspecting the
 * response.
 */
package syvitro.silverlife.activity

import retrofit2.Response
import logging.Logger
import rx.functions.Action1

internal object FcmTokenSentAction : Action1<Response<Void>> {
    override fun call(t: Response<Void>) {
        Logger.info("Resend fcm token to backend")
    }
}
