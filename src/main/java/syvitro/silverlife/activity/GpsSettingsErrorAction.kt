/*
 * Logs a failed GPS tracker settings fetch and its nullable throwable as an error.
 */
package syvitro.silverlife.activity

import logging.Logger
import rx.functions.Action1

internal object GpsSettingsErrorAction : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        Logger.error(throwable, "Failed to fetch gps tracker settings")
    }
}
