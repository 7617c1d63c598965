/*
 * Logs a failed available-events fetch and its throwable, which may be null, as an error.
 */
package syvitro.silverlife.activity

import logging.Logger
import rx.functions.Action1

internal object AvailableEventsErrorAction : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        Logger.error(
            throwable,
            "Failed to fetch available events"
        )
    }
}
