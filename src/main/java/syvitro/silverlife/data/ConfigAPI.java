/*
 * Reads and updates per-gateway configuration through Retrofit, returning RxJava Observables. Each
 * getter first checks a static field and, if it holds a value, emits it at once with
 * Observable.just. Otherwise it calls the matching Service endpoint for the current gateway on the
 * IO scheduler and stores the response in a map step. Available events expire after
 * MAX_CACHED_TIME. The other fields keep their value until removeCache clears them together with
 * the Service proxy. The fields are not keyed by gateway, so a value fetched for one gateway is
 * returned for another until removeCache runs.
 */
package syvitro.silverlife.data;

import android.util.Pair;

import app.helpers.GatewayHolder;

import syvitro.silverlife.Sensara;
import syvitro.silverlife.data.pojo.config.About;
import syvitro.silverlife.data.pojo.config.AvailableEvents;
import syvitro.silverlife.data.pojo.config.CombinedBathroom;
import syvitro.silverlife.data.pojo.config.CombinedBedroom;
import syvitro.silverlife.data.pojo.config.Config;
import syvitro.silverlife.data.pojo.config.ConfigResponse;
import syvitro.silverlife.data.pojo.config.ResidentNames;
import syvitro.silverlife.data.pojo.config.ServerVersion;
import syvitro.silverlife.data.pojo.config.TelephoneNumbers;
import syvitro.silverlife.domain.Gateway;
import syvitro.silverlife.domain.TrendType;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class ConfigAPI extends SensaraAPI {

    /**
     * Age limit in milliseconds, here one minute. In this class only getAvailableEvents reads it.
     */
    public static final int MAX_CACHED_TIME = 60 * 1000;
    /**
     * Created on the first getService call and reused until removeCache sets it back to null.
     */
    private static Service service;
    private static ServerVersion serverVersion;
    private static About about;
    private static TelephoneNumbers telephoneNumbers;
    private static CombinedBedroom combinedBedroom;
    private static CombinedBathroom combinedBathroom;
    private static Config config;
    /**
     * Holds the System.currentTimeMillis() of the response (first) together with the processed
     * events (second).
     */
    private static Pair<Long, AvailableEvents> cachedAvailableEvents;

    /**
     * Lazily builds the proxy from the inherited getRetrofit, so a rebuild after removeCache uses
     * whatever that returns at that moment.
     */
    public static Service getService() {
        if (service == null) service = getRetrofit().create(Service.class);
        return service;
    }

    public static Observable<ServerVersion> getServerVersion() {
        // A cached value is emitted synchronously, with no request and no scheduler switch.
        if (serverVersion != null) return Observable.just(serverVersion);

        return getService().getServerVersion(getGateway())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ServerVersion, ServerVersion>() {
                    @Override
                    public ServerVersion call(final ServerVersion serverVersion) {
                        // The field is set only when a response arrives. A failed request leaves
                        // it null, so the next call tries the network again.
                        ConfigAPI.serverVersion = serverVersion;
                        return ConfigAPI.serverVersion;
                    }
                });
    }

    /**
     * Reads GatewayHolder on every call, so requests always target the gateway selected at call
     * time. It gives null when no gateway is held.
     */
    private static String getGateway() {
        Gateway gateway = GatewayHolder.getGateway();
        return gateway != null ? gateway.getGateway() : null;
    }

    public static Observable<About> getAbout() {
        if (about != null) return Observable.just(about);
        return getService().getAbout(getGateway())
                .subscribeOn(Schedulers.io())
                .map(new Func1<About, About>() {
                    @Override
                    public About call(final About about) {
                        ConfigAPI.about = about;
                        return about;
                    }
                });
    }

    public static Observable<TelephoneNumbers> getTelephoneNumbers() {
        if (telephoneNumbers != null) return Observable.just(telephoneNumbers);
        return getService().getTelephoneNumbers(getGateway())
                .subscribeOn(Schedulers.io())
                .map(new Func1<TelephoneNumbers, TelephoneNumbers>() {
                    @Override
                    public TelephoneNumbers call(final TelephoneNumbers telephoneNumbers) {
                        ConfigAPI.telephoneNumbers = telephoneNumbers;
                        return telephoneNumbers;
                    }
                });
    }

    /**
     * Each entry of the list becomes its own PUT. Entry i goes to telephone id i + 1, so ["a", "",
     * "b"] sends "a" to 1, "" to 2 and "b" to 3. The requests are only built here and run when the
     * result is subscribed.
     */
    public static Observable<Void> putTelephoneNumbers(final TelephoneNumbers phoneNumbers) {

        // The passed object becomes the cache right away, before any request succeeds. The pruning
        // below therefore changes the caller's list too.
        ConfigAPI.telephoneNumbers = phoneNumbers;

        List<Observable<ResponseBody>> observables = new ArrayList<>();

        for (int index = 0; index < phoneNumbers.numbers.size(); index++) {

            String number = phoneNumbers.numbers.get(index);

            // Telephone ids are numbered from 1
            Observable<ResponseBody> observable = getService().putTelephoneNumbers(getGateway(), index + 1, new TelephoneNumbers.Number(number));

            observables.add(observable);
        }

        // Drop empty entries from the cached numbers
        for (int index = phoneNumbers.numbers.size() - 1; index >= 0; index--) {

            String number = phoneNumbers.numbers.get(index);

            // Walking backwards means a removal does not shift entries that are still to be
            // checked.
            if (number != null && number.isEmpty()) phoneNumbers.numbers.remove(index);

        }

        // combineLatest emits one null after every PUT has answered, and fails if any of them
        // fails. With no numbers there is nothing to wait for and no request is made.
        return Observable.combineLatest(observables, new FuncN<Void>() {
            @Override
            public Void call(Object... args) {
                return null;
            }
        })
                .subscribeOn(Schedulers.io());

    }

    public static Observable<CombinedBedroom> getCombinedBedroom() {
        if (combinedBedroom != null) return Observable.just(combinedBedroom);
        return getService().getCombinedBedroom(getGateway())
                .subscribeOn(Schedulers.io())
                .map(new Func1<CombinedBedroom, CombinedBedroom>() {
                    @Override
                    public CombinedBedroom call(final CombinedBedroom combinedBedroom) {
                        ConfigAPI.combinedBedroom = combinedBedroom;
                        return combinedBedroom;
                    }
                });
    }

    public static Observable<Void> putCombinedBedroom(boolean value) {
        // Writes the value into the object that getCombinedBedroom cached, and that object is sent
        // as the body. A successful getCombinedBedroom is therefore expected to come first.
        if (ConfigAPI.combinedBedroom != null) combinedBedroom.combinedBedroom = value;
        return getService().putCombinedBedroom(getGateway(), combinedBedroom)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<CombinedBathroom> getCombinedBathroom() {
        if (combinedBathroom != null) return Observable.just(combinedBathroom);
        return getService().getCombinedBathroom(getGateway())
                .subscribeOn(Schedulers.io())
                .map(new Func1<CombinedBathroom, CombinedBathroom>() {
                    @Override
                    public CombinedBathroom call(final CombinedBathroom combinedBathroom) {
                        ConfigAPI.combinedBathroom = combinedBathroom;
                        return combinedBathroom;
                    }
                });
    }

    public static Observable<Void> putCombinedBathroom(boolean value) {
        // Same pattern as the bedroom setter. The value lands in the object cached by
        // getCombinedBathroom, which is then sent.
        if (ConfigAPI.combinedBathroom != null) combinedBathroom.combinedBathroom = value;
        return getService().putCombinedBathroom(getGateway(), combinedBathroom)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<AvailableEvents> getAvailableEvents() {

        // The cut-off is strict: a result fetched at time t is served until t + 59999 ms, and a
        // call at t + 60000 ms goes to the network.
        if (cachedAvailableEvents != null && System.currentTimeMillis() - cachedAvailableEvents.first < MAX_CACHED_TIME) {
            return Observable.just(cachedAvailableEvents.second);
        }

        return getService().getAvailableEvents(getGateway())
                .subscribeOn(Schedulers.io())
                .map(new Func1<AvailableEvents, AvailableEvents>() {
                    @Override
                    public AvailableEvents call(final AvailableEvents availableEvents) {

                        // New lists on each fetch. When events is null, both lists stay empty.
                        availableEvents.availableTrends = new ArrayList<>();
                        availableEvents.disabledTrends = new ArrayList<>();

                        if (availableEvents.events != null) {

                            // The split follows the declaration order of TrendType, so both lists
                            // keep that order.
                            TrendType[] values = TrendType.values();

                            // Split the trend types into available and disabled ones, skipping the excluded types
                            for (TrendType t : values) {
                                // appstatistics switches screen tracking on; it is in neither list.
                                if (t == TrendType.APPSTATISTICS && availableEvents.events.contains("appstatistics")) {
                                    // Runs only on a fresh fetch, not when the cached value is
                                    // returned.
                                    Sensara.enableTracker();
                                }
                                // These five types never appear in either list, whatever the
                                // server sends.
                                if (t == TrendType.APPSTATISTICS || t == TrendType.UNKNOWN_TREND || t == TrendType.SYSTEM || t == TrendType.ALARM || t == TrendType.NOT_RETURNED_TO_BED)
                                    continue;

                                // A type counts as available when its lowercased toString appears
                                // among the events strings. Matching is exact and case-sensitive
                                // on the event side.
                                if (availableEvents.events.contains(t.toString().toLowerCase())) {
                                    availableEvents.availableTrends.add(t);
                                } else {
                                    availableEvents.disabledTrends.add(t);
                                }
                            }

                        }

                        return availableEvents;
                    }
                })
                .map(new Func1<AvailableEvents, AvailableEvents>() {
                    @Override
                    public AvailableEvents call(final AvailableEvents availableEvents) {
                        // The timestamp is taken when the response is processed, so the minute
                        // counts from its arrival, not from the request.
                        ConfigAPI.cachedAvailableEvents = new Pair<>(System.currentTimeMillis(), availableEvents);

                        return availableEvents;
                    }
                });

    }

    public static Observable<Config> getConfig() {
        if (config != null) return Observable.just(config);

        return getService().getConfig(getGateway())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ConfigResponse, Config>() {
                    @Override
                    public Config call(ConfigResponse configResponse) {
                        // Unwraps the inner config. If the response has none, null is emitted and
                        // stored, and the next call fetches again.
                        return configResponse.config;
                    }
                })
                .map(new Func1<Config, Config>() {
                    @Override
                    public Config call(final Config config) {
                        ConfigAPI.config = config;
                        return config;
                    }
                });
    }

    public static Observable<ResidentNames> getResidents() {
        // Not cached: every subscription makes a request.
        return getService().getResidents(getGateway())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Clearing service as well makes the next getService call build a new proxy from getRetrofit.
     */
    public static void removeCache() {
        ConfigAPI.service = null;
        ConfigAPI.serverVersion = null;
        ConfigAPI.about = null;
        ConfigAPI.telephoneNumbers = null;
        ConfigAPI.combinedBedroom = null;
        ConfigAPI.combinedBathroom = null;
        ConfigAPI.cachedAvailableEvents = null;
        ConfigAPI.config = null;

    }

    private interface Service {
        @GET("config/{gateway}/version")
        Observable<ServerVersion> getServerVersion(@Path("gateway") String gateway);

        @GET("config/{gateway}/about")
        Observable<About> getAbout(@Path("gateway") String gateway);

        @GET("config/{gateway}/availevents")
        Observable<AvailableEvents> getAvailableEvents(@Path("gateway") String gateway);

        @GET("config/{gateway}")
        Observable<ConfigResponse> getConfig(@Path("gateway") String gateway);

        @GET("config/{GatewayId}/telephone")
        Observable<TelephoneNumbers> getTelephoneNumbers(@Path("GatewayId") String gatewayId);

        @PUT("config/{GatewayId}/telephone/{telephoneId}")
        Observable<ResponseBody> putTelephoneNumbers(@Path("GatewayId") String gateway, @Path("telephoneId") int telephoneId, @Body TelephoneNumbers.Number number);

        @GET("config/{GatewayId}/combinedbedroom")
        Observable<CombinedBedroom> getCombinedBedroom(@Path("GatewayId") String gateway);

        @PUT("config/{GatewayId}/combinedbedroom")
        Observable<Void> putCombinedBedroom(@Path("GatewayId") String gateway, @Body CombinedBedroom combinedBedroom);

        @GET("config/{GatewayId}/combinedbathroom")
        Observable<CombinedBathroom> getCombinedBathroom(@Path("GatewayId") String gateway);

        @PUT("config/{GatewayId}/combinedbathroom")
        Observable<Void> putCombinedBathroom(@Path("GatewayId") String gateway, @Body CombinedBathroom combinedBathroom);

        @GET("config/{GatewayId}/residentname")
        Observable<ResidentNames> getResidents(@Path("GatewayId") String gateway);
    }
}
