/*
 * Error callback for the row delete request in the wandering period list; it only logs the
 * failure.
 */
package syvitro.silverlife.activity.notifications

import logging.Logger

import rx.functions.Action1

object WanderingPeriodDeleteErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable?) {
        Logger.error(t, "Failed to delete wanderingPeriods period")
    }
}
