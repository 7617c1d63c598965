/*
 * Error callback for an Rx subscription that logs a failed detection-period delete.
 */
package syvitro.silverlife.activity.notifications

import logging.Logger

import rx.functions.Action1

object DetectionPeriodDeleteErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable?) {
        Logger.error(t, "Failed to delete detectionPeriod")
    }
}
