/*
 * Declares the user endpoints and returns a proxy for them built on a new Retrofit each time
 * getService is called, so each call uses the current host, gateway and region. The Response<Void>
 * results expose only the status code and headers, with no parsed body.
 */
package syvitro.silverlife.data;

import syvitro.silverlife.data.pojo.Email;
import syvitro.silverlife.data.pojo.user.NotificationToken;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public class UserAPI extends SensaraAPI {

    public static Service getService() {
        return getRetrofit().create(Service.class);
    }

    public interface Service {

        @POST("user/logout")
        Observable<Response<Void>> logout(@Body NotificationToken token);

        @POST("user/invite")
        Observable<Response<Void>> sendInvite(@Body Email email);

        @POST("user/devicetoken")
        Observable<Response<Void>> updateFCMToken(@Body NotificationToken token);

        @GET("user/roles")
        Observable<List<String>> getRoles();
    }
}
