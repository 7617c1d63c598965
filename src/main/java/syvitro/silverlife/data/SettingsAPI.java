/*
 * Reads and writes the settings endpoints through a Retrofit service that is created on first use,
 * and keeps the last fetched Settings in a static cache. getPushSettings returns the cache when it
 * is filled; otherwise it fetches on the io scheduler and stores the result. The two add-period
 * methods change the cached lists before posting, so later reads show the change without a
 * refetch. Delete and put calls go only to the server and leave the cache as it is, so callers
 * clear it with removeCache when they need a fresh read.
 */
package syvitro.silverlife.data;

import syvitro.silverlife.data.pojo.Settings;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SettingsAPI extends SensaraAPI {

    /**
     * Created once by getService and reused afterwards, so it keeps the base URL that was in force
     * when it was first used.
     */
    private static Service service;
    /**
     * Last settings returned by the server, shared by every caller; null means the next
     * getPushSettings call fetches from the server.
     */
    private static Settings settings;

    public static Observable<Settings> getPushSettings() {
        if (settings != null) {
            // Emits the cached object at once, with no network call.
            return Observable.just(settings);
        } else {
            return getService()
                    .getPushSettings()
                    .subscribeOn(Schedulers.io())
                    .map(settings -> {
                        SettingsAPI.settings = settings;
                        return settings;
                    });
        }
    }

    public static Observable<ResponseBody> addWanderingPeriod(Settings.DetectionPeriod detectionPeriod) {

        if (settings != null) {
            // If the cache has no wandering list, none is created; only the server receives the
            // new period.
            if (settings.wanderingPeriods != null) {

                // Walks backwards so that removing an index does not skip the next element. Every
                // period with the same id is removed and then the new one is appended, which
                // replaces or inserts. For example, ids [a,b,a] with a posted become [b,a].
                for (int i = settings.wanderingPeriods.size() - 1; i >= 0; i--) {
                    if (settings.wanderingPeriods.get(i).id.equals(detectionPeriod.id)) {
                        settings.wanderingPeriods.remove(i);
                    }
                }
                settings.wanderingPeriods.add(detectionPeriod);
            }
        }

        // The request is sent whether or not the cache was changed, and the cache change is not
        // undone if the request fails.
        return getService()
                .postWanderingPeriod(detectionPeriod)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Leaves the cached wanderingPeriods as they are.
     */
    public static Observable<ResponseBody> deleteWanderingPeriod(String id) {
        return getService()
                .deleteWanderingPeriod(id)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<ResponseBody> addNotReturnedToBedPeriod(Settings.DetectionPeriod detectionPeriod) {

        if (settings != null) {
            if (settings.outOfBedPeriods != null) {

                // Uses the same backward replace-by-id as the wandering list.
                for (int i = settings.outOfBedPeriods.size() - 1; i >= 0; i--) {
                    if (settings.outOfBedPeriods.get(i).id.equals(detectionPeriod.id)) {
                        settings.outOfBedPeriods.remove(i);
                    }
                }
                settings.outOfBedPeriods.add(detectionPeriod);
            }
        }

        return getService()
                .postNotReturnedToBedPeriod(detectionPeriod)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Leaves the cached outOfBedPeriods as they are.
     */
    public static Observable<ResponseBody> deleteNotReturnedToBedPeriod(String id) {
        return getService()
                .deleteNotReturnedToBedPeriod(id)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends the given object as the whole settings body; the cache is not replaced with it.
     */
    public static Observable<ResponseBody> putPushSettings(Settings settings) {
        return getService()
                .putPushSettings(settings)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Creates the service on the first call only and returns the stored one after that.
     */
    public static Service getService() {
        if (service == null) {
            service = getRetrofit().create(Service.class);
        }
        return service;
    }

    /**
     * Makes the next getPushSettings call fetch from the server.
     */
    public static void removeCache() {
        settings = null;
    }

    /**
     * Paths are relative to the base URL from getRetrofit, and each {id} is filled from the id
     * argument.
     */
    private interface Service {

        @GET("settings")
        Observable<Settings> getPushSettings();

        @PUT("settings")
        Observable<ResponseBody> putPushSettings(@Body Settings settings);

        @POST("settings/wanderingprotectionperiod")
        Observable<ResponseBody> postWanderingPeriod(@Body Settings.DetectionPeriod detectionPeriod);

        @DELETE("settings/wanderingprotectionperiod/{id}")
        Observable<ResponseBody> deleteWanderingPeriod(@Path("id") String id);

        @POST("settings/notreturnedtobedprotectionperiod")
        Observable<ResponseBody> postNotReturnedToBedPeriod(@Body Settings.DetectionPeriod detectionPeriod);

        @DELETE("settings/notreturnedtobedprotectionperiod/{id}")
        Observable<ResponseBody> deleteNotReturnedToBedPeriod(@Path("id") String id);
    }
}
