/*
 * Handles login and barcode provisioning through a Retrofit instance built here rather than the
 * inherited one. Its client adds JSON, user-agent and accept-language headers, and logs requests
 * at the configured level. A new client and Retrofit are built on each getService call, so a
 * change of gateway or language shows up on the next call.
 */
package syvitro.silverlife.data;

import app.attrs.LoggingConfig;
import app.helpers.GatewayHolder;
import app.helpers.LanguageHelper;
import app.helpers.NetworkConfig;

import com.google.gson.GsonBuilder;

import syvitro.silverlife.data.pojo.Barcode;
import syvitro.silverlife.data.pojo.user.LoginRequest;
import syvitro.silverlife.data.pojo.user.NotificationToken;
import syvitro.silverlife.domain.Gateway;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public class LoginAPI extends SensaraAPI {

    /**
     * A static method hides SensaraAPI's getRetrofit rather than overriding it. Only calls made
     * through LoginAPI reach this version.
     */
    protected static Retrofit getRetrofit() {
        OkHttpClient okClient = NetworkConfig.newClientBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request newRequest = chain.request().newBuilder()
                                .header("Accept", "application/json")
                                .header("user-agent", NetworkConfig.getUserAgent())
                                .header("accept-language", LanguageHelper.getLanguageCode())
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(LoggingConfig.loggingLevel))
                .build();

        // The gateway's own base URL takes precedence over the environment host
        String apiUrl = String.format("https://%s/mobile/sensara/", getEnvironment());
        Gateway gateway = GatewayHolder.getGateway();
        // A base URL B gives "B/mobile/sensara/". No scheme is added here, so B must carry its
        // own. A null or empty base keeps the https environment URL.
        if (gateway != null && gateway.getBaseURL() != null && !gateway.getBaseURL().equals(""))
            apiUrl = String.format("%s/mobile/sensara/", gateway.getBaseURL());

        return new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(okClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build();

    }

    public static Service getService() {
        return getRetrofit().create(Service.class);
    }

    public interface Service {

        /**
         * Wrapping the result in retrofit2.Response lets the caller read the status code and
         * headers. A non-2xx reply is emitted as a Response instead of an error.
         */
        @POST("user/login")
        Observable<retrofit2.Response<LoginRequest>> login(
                @Header("authorization") String authorization,
                @Body NotificationToken body
        );

        @POST("initprov/")
        Observable<Void> sendBarcodeData(
                @Header("authorization") String authorization,
                @Body Barcode barcodeData
        );
    }
}
