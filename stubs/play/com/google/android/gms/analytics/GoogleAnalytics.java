// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics), which needs Google's
// servers and the device's Play services app. Only the members the app calls: getInstance and newTracker.
// Trackers read their tracking id from the given XML resource; the hits they send are kept here (getSentHits,
// stand-in only) instead of going to Google's servers.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    /** Reads &lt;string name="ga_trackingId"&gt; from the tracker configuration XML. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlResourceParser.TEXT && "ga_trackingId".equals(name)) {
                    trackingId = parser.getText().trim();
                } else if (event == XmlResourceParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read tracker configuration " + configResId, e);
        }
        return new Tracker(this, trackingId);
    }

    synchronized void record(Map<String, String> hit) {
        sentHits.add(hit);
    }

    /** Stand-in only: the hits sent by this instance's trackers, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sentHits));
    }
}
