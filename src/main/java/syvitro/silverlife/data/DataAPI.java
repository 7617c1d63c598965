/*
 * Loads trend data for the current gateway. The trend URL is built by hand because its query
 * string is a URL-encoded JSON object, which the fixed Service paths cannot express. Each response
 * is stored per trend type and period with its arrival time. Service also declares alert and event
 * endpoints, which this class does not call itself.
 */
package syvitro.silverlife.data;

import android.util.Pair;

import app.helpers.DateFormatter;
import app.helpers.GatewayHolder;
import logging.Logger;

import syvitro.silverlife.data.pojo.EventsData;
import syvitro.silverlife.data.pojo.NotificationsData;
import syvitro.silverlife.data.pojo.data.TrendData;
import syvitro.silverlife.domain.Gateway;
import syvitro.silverlife.domain.Period;
import syvitro.silverlife.domain.TrendType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DataAPI extends SensaraAPI {

    /**
     * At 0 the age check in getTrend fails for any entry not stamped in the future. Every call
     * therefore goes to the network, although the map is still filled.
     */
    public static final int MAX_CACHED_TIME = 0;
    /**
     * Outer key is the trend type, inner key the period. The value pairs the arrival time in
     * millis with the data.
     */
    private static ConcurrentHashMap<TrendType, ConcurrentHashMap<Period, Pair<Long, TrendData>>> cachedTrendData = new ConcurrentHashMap<>();

    public static Service getService() {
        return getRetrofit().create(Service.class);
    }

    public static Observable<TrendData> getTrend(final TrendType trendType, final Period period) {


        if (cachedTrendData.containsKey(trendType) && cachedTrendData.get(trendType).containsKey(period)) {
            Pair<Long, TrendData> trendDataPair = cachedTrendData.get(trendType).get(period);
            if (System.currentTimeMillis() - trendDataPair.first < MAX_CACHED_TIME) {
                return Observable.just(trendDataPair.second);
            }
        }


        final Calendar end = Calendar.getInstance();
        final Calendar start = Calendar.getInstance();
        // Windows end one unit before now. TWO_WEEKS runs from 15 days ago to 1 day ago (14 days),
        // TWO_MONTHS from 9 weeks to 1 week ago (8 weeks), and YEAR from 13 months to 1 month ago
        // (12 months). Any other Period leaves start and end both at now.
        switch (period) {
            case TWO_WEEKS:
                start.add(Calendar.DAY_OF_MONTH, -15);
                end.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case TWO_MONTHS:
                start.add(Calendar.WEEK_OF_YEAR, -9);
                end.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case YEAR:
                start.add(Calendar.MONTH, -13);
                end.add(Calendar.MONTH, -1);
                break;
        }

        String startTime = DateFormatter.formatIsoDateTime(new Date(start.getTimeInMillis()));
        String endTime = DateFormatter.formatIsoDateTime(new Date(end.getTimeInMillis()));


        // Query parameter limiting the x axis to the range between start and end
        JSONObject trendQuery = null;
        try {
            trendQuery = new JSONObject();
            trendQuery.put("xaxis", period.getUnit());
            // Both bounds are inclusive, giving the form (&(x>=START)(x<=END)). xaxis takes the
            // unit of the chosen period.
            trendQuery.put("filter", "(&(x>=" + startTime + ")(x<=" + endTime + "))");
        } catch (JSONException e) {
            Logger.error(e, "Failed to create trend query parameter");
        }

        String param = null;
        try {
            // The whole JSON text is percent-encoded so it can stand as the raw query string after
            // "?".
            param = URLEncoder.encode(trendQuery.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Builds an absolute URL, so the @Url call bypasses relative path resolution. Retrofit
        // base URLs end with "/", so base B, gateway G and a trend whose lowercased name is T give
        // B + G + "/data/trends/" + T + "?" + encoded JSON.
        String url = String.format("%s%s/data/trends/%s?%s", getRetrofit().baseUrl().toString(), getGateway(), trendType.toString().toLowerCase(), param);

        return getService().getTrend(url)
                .subscribeOn(Schedulers.io())
        .map(new Func1<TrendData, TrendData>() {
            @Override
            public TrendData call(TrendData trendData) {

                // The entry is stamped when the response arrives.
                Pair<Long, TrendData> input = new Pair<>(System.currentTimeMillis(), trendData);


                ConcurrentHashMap<Period, Pair<Long, TrendData>> trendDataList;

                // The first result for a trend type creates its inner map. Later results overwrite
                // only their own period.
                if (cachedTrendData.containsKey(trendType)) {
                    trendDataList = cachedTrendData.get(trendType);
                } else {
                    trendDataList = new ConcurrentHashMap<>();
                    cachedTrendData.put(trendType, trendDataList);
                }

                trendDataList.put(period, input);

                return trendData;
            }
        });
    }

    private static String getGateway() {
        Gateway gateway = GatewayHolder.getGateway();
        return gateway != null ? gateway.getGateway() : null;
    }

    public static void removeCache() {
        // Replaces the map instead of clearing it.
        cachedTrendData = new ConcurrentHashMap<>();
    }

    public interface Service {
        @GET("{gateway}/data/alerts")
        Observable<NotificationsData> getNotificationsData(@Path("gateway") String gatewayId, @Query("maxentries") int numberEntries);

        @GET("{gateway}/data/events")
        Observable<EventsData> getEventsData(@Path("gateway") String gatewayId, @Query("maxentries") int numberEntries);

        /**
         * Takes the full URL built in getTrend, not a path relative to the base.
         */
        @GET
        Observable<TrendData> getTrend(@Url String url);
    }
}
