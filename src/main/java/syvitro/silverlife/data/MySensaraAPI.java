package syvitro.silverlife.data;

import app.attrs.LoggingConfig;
import app.helpers.NetworkConfig;
import app.helpers.RegionManager;

import syvitro.silverlife.Sensara;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds its own Retrofit from the region host. It does not use SensaraAPI's settings.
 */
public class MySensaraAPI {

    private static String environment;

    static {
        // The host is read once, when the class loads. A later region change takes effect only
        // through setHostnamePrefix with null or a prefix not in Sensara.hosts.
        environment = RegionManager.getCurrentRegion().getEndpoint();
    }

    static Retrofit getRetrofit() {

        OkHttpClient okClient = NetworkConfig.newClientBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request newRequest = chain.request().newBuilder()
                                .header("Accept", "application/json")
                                .header("user-agent", NetworkConfig.getUserAgent())
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(LoggingConfig.loggingLevel))
                .build();

        // Unlike LoginAPI, no accept-language header is sent.
        return new Retrofit.Builder()
                .baseUrl(String.format("https://%s/mobile/sensara/", environment))
                .client(okClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * A prefix found in Sensara.hosts picks that host; null or any other prefix restores the current
     * region's host. The prefix is passed on to SensaraAPI so both classes follow the same choice.
     */
    public static void setHostnamePrefix(String hostnamePrefix) {
        if (!Sensara.hosts.containsKey(hostnamePrefix))
            environment = RegionManager.getCurrentRegion().getEndpoint();
        else
            environment = Sensara.hosts.get(hostnamePrefix);

        SensaraAPI.setHostnamePrefix(hostnamePrefix);
    }


}
