/*
 * Logs a failed FCM token upload and its nullable throwable as an error.
 */
package syvitro.silverlife.activity

import logging.Logger
import rx.functions.Action1

internal object FcmTokenErrorAction : Action1<Throwable?> {
    override fun call(ex: Throwable?) {
        Logger.error(ex, "Failed to send fcm token")
    }
}
