/*
 * Exposes the GPS tracker settings GET endpoint. Each getService call creates a new proxy from the
 * inherited getRetrofit.
 */
package syvitro.silverlife.data;

import syvitro.silverlife.data.pojo.GPSTracker;

import retrofit2.http.GET;

import rx.Observable;

public class GPSTrackerSettingsAPI extends SensaraAPI {

    public static Service getService() {
        return getRetrofit().create(Service.class);
    }

    public interface Service {
        @GET("gpstrackersettings")
        Observable<GPSTracker> getSettings();
    }
}
