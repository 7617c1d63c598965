/*
 * Success callback for the GPS settings fetch: when the tracker has settings, its three values go
 * into the secure property store; null settings leave the stored values untouched.
 */
package syvitro.silverlife.activity

import syvitro.silverlife.data.pojo.GPSTracker
import app.helpers.SecurePropertyStore
import rx.functions.Action1

internal object SaveGpsSettingsAction : Action1<GPSTracker> {
    override fun call(gpsTracker: GPSTracker) {
        if (gpsTracker.settings != null) {
            SecurePropertyStore.saveProperty("gps_ZID", gpsTracker.settings.zid)
            SecurePropertyStore.saveProperty("gps_dhash", gpsTracker.settings.dhash)
            SecurePropertyStore.saveProperty("gps_shash", gpsTracker.settings.shash)
        }
    }
}
