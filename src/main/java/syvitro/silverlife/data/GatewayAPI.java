/*
 * Declares the gateway sensor and recent-event endpoints. Callers pass the gateway id themselves,
 * and every call sends explicit JSON Accept and Content-Type headers. Each getService call creates
 * a new proxy from the inherited getRetrofit.
 */
package syvitro.silverlife.data;

import syvitro.silverlife.data.pojo.gateway.RecentEvent;
import syvitro.silverlife.data.pojo.gateway.Sensor;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public class GatewayAPI extends SensaraAPI {

    public static GatewayAPI.Service getService() {
        return getRetrofit().create(GatewayAPI.Service.class);
    }

    public interface Service {

        @Headers({"Accept: application/json", "Content-Type: application/json"})
        @GET("gateway/{GatewayId}/sensor")
        Observable<List<Sensor>> getSensors(@Path("GatewayId") String gatewayId);

        @Headers({"Accept: application/json", "Content-Type: application/json"})
        @POST("gateway/{GatewayId}/sensor/{SensorId}")
        Observable<ResponseBody> updateSensors(@Path("GatewayId") String gatewayId, @Path("SensorId") String id,
                                               @Body Sensor sensor);

        @Headers({"Accept: application/json", "Content-Type: application/json"})
        @GET("gateway/{GatewayId}/recentevents")
        Observable<List<RecentEvent>> getRecentEvents(@Path("GatewayId") String gatewayId);
    }
}
