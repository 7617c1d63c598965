package syvitro.silverlife.activity

import api.ApiResponse
import logging.Logger
import rx.functions.Action1

/**
 * Only logs the upload; the response body is never read.
 */
internal object FcmTokenSentAction : Action1<ApiResponse<Void>> {
    override fun call(t: ApiResponse<Void>) {
        Logger.info("Resend fcm token to backend")
    }
}
