/*
 * Builds the Retrofit instance that SettingsAPI, UserAPI and HelpTextAPI use to create their
 * service proxies. getRetrofit sets up an OkHttp client whose first interceptor adds auth, accept,
 * user-agent and language headers to each request, and whose second interceptor logs. It then
 * picks a base URL and registers Gson deserializers that match enum strings without regard to case
 * and return UNKNOWN when nothing matches. The host comes from env, which setHostnamePrefix sets;
 * when env is null it comes from the current region. A non-empty gateway base URL overrides both.
 * The host is read when getRetrofit runs and the token is read on each request, so a service that
 * is cached keeps the host that was in force when it was created.
 */
package syvitro.silverlife.data;

import app.attrs.LoggingConfig;

import app.helpers.GatewayHolder;
import app.helpers.LanguageHelper;
import app.helpers.NetworkConfig;
import app.helpers.RegionManager;
import app.helpers.SecurePropertyStore;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import syvitro.silverlife.Sensara;
import syvitro.silverlife.data.pojo.config.Config;
import syvitro.silverlife.data.pojo.data.TrendData;
import syvitro.silverlife.domain.Deviation;
import syvitro.silverlife.domain.Gateway;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SensaraAPI {

    /**
     * Host name chosen by setHostnamePrefix; null means the region's endpoint is used instead.
     */
    private static String env;

    public static String getEnvironment() {
        // env stays null until setHostnamePrefix finds a known prefix, and while it is null the
        // region is asked on every call, so the host follows region changes.
        if (env == null) {
            return RegionManager.getCurrentRegion().getEndpoint();
        }
        return env;
    }

    /**
     * Returns a new Retrofit on every call; each subclass decides whether to keep the service it
     * creates from it.
     */
    protected static Retrofit getRetrofit() {

        OkHttpClient.Builder httpClient = NetworkConfig.newClientBuilder();

        // The token is read from the store inside the interceptor, on every request, so a new
        // login takes effect without rebuilding the client. OkHttp's header() replaces any header
        // of the same name instead of adding a second one.
        httpClient.addInterceptor(chain -> {
            // Appends user token
            String userToken = SecurePropertyStore.getProperty("user_token");
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .header("authorization", "Bearer " + userToken)
                    .header("Accept", "application/json")
                    .header("user-agent", NetworkConfig.getUserAgent())
                    .header("accept-language", LanguageHelper.getLanguageCode());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        // This interceptor is added after the header interceptor, so application-interceptor order
        // makes it log the request with those headers already set.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(LoggingConfig.loggingLevel);
        httpClient.addInterceptor(logging);

        // The host goes between the scheme and the mobile path. Retrofit needs the trailing slash
        // so that relative endpoint paths such as settings resolve beneath it.
        String baseURL = String.format("https://%s/mobile/sensara/", getEnvironment());

        Gateway gateway = GatewayHolder.getGateway();
        // A gateway URL is used as given, scheme included, and it replaces the region or env host
        // entirely. If the gateway URL ends in a slash, two slashes come before mobile.
        if (gateway != null && gateway.getBaseURL() != null && !gateway.getBaseURL().equals("")) {
            baseURL = String.format("%s/mobile/sensara/", gateway.getBaseURL());
        }

        GsonBuilder builder =
                new GsonBuilder().registerTypeAdapter(Deviation.class,
                        (JsonDeserializer<Deviation>) (json, typeOfT, context) -> {
                            // Upper-cases the JSON string and compares it with the constant names,
                            // so lowercase or mixed-case values find their constant. A string with
                            // no matching constant becomes UNKNOWN instead of failing the parse.
                            for (Deviation deviation : Deviation.values()) {
                                if (deviation.name().equals(json.getAsString().toUpperCase())) {
                                    return deviation;
                                }
                            }
                            return Deviation.UNKNOWN;
                        }).registerTypeAdapter(TrendData.Y.class,
                        (JsonDeserializer<TrendData.Y>) (json, typeOfT, context) -> {

                            // A trend point comes in one of two shapes, and both fill y.y.
                            TrendData.Y y = new TrendData.Y();

                            // A value is either an object with meal data or a plain number
                            if (json.isJsonObject()) {
                                JsonObject jsonObject = json.getAsJsonObject();
                                // An object needs a meals field; breakfast is optional and
                                // defaults to false. For example, {"meals":2,"breakfast":true}
                                // gives y=2.0 and breakfast=true, while a bare 3 gives y=3.0 and
                                // leaves breakfast untouched.
                                double value = jsonObject.get("meals").getAsDouble();
                                boolean breakfast = false;
                                if (jsonObject.has("breakfast")) {
                                    breakfast = jsonObject.get("breakfast").getAsBoolean();
                                }

                                y.y = value;
                                y.breakfast = breakfast;
                            } else {
                                y.y = json.getAsDouble();
                            }
                            return y;
                        }).registerTypeAdapter(Config.ServiceType.class,
                        (JsonDeserializer<Config.ServiceType>) (json, typeOfT, context) -> {
                            // Uses the same case-insensitive lookup as Deviation and falls back to
                            // ServiceType.UNKNOWN.
                            for (Config.ServiceType serviceType : Config.ServiceType.values()) {
                                if (serviceType.name().equals(json.getAsString().toUpperCase())) {
                                    return serviceType;
                                }
                            }
                            return Config.ServiceType.UNKNOWN;
                        });

        // The RxJava adapter lets service methods return Observable. The Gson built above is the
        // only converter, so every body goes through these adapters.
        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(httpClient.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .build();
    }

    /**
     * Looks up the prefix in the shared hosts map. An unknown prefix clears env, so getEnvironment
     * falls back to the region endpoint. The change only applies to Retrofit instances built
     * afterwards.
     */
    public static void setHostnamePrefix(String prefix) {
        Map<String, String> hosts = Sensara.hosts;
        if (hosts.containsKey(prefix)) {
            env = hosts.get(prefix);
        } else {
            env = null;
        }
    }
}
