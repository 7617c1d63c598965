/*
 * Exposes the dashboard GET endpoint. Each getService call creates a new Retrofit proxy from the
 * inherited getRetrofit.
 */
package syvitro.silverlife.data;

import syvitro.silverlife.data.pojo.Dashboard;

import retrofit2.http.GET;

import rx.Observable;

public class DashboardAPI extends SensaraAPI {

    public static Service getService() {
        return getRetrofit().create(Service.class);
    }

    public interface Service {
        @GET("dashboard")
        Observable<Dashboard> getDashboard();
    }
}
