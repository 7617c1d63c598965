// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics): setScreenName/send as in
// the real API; every hit sent goes to the owning GoogleAnalytics stand-in's record instead of Google's servers.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    /** Merges the tracker's parameters (tracking id, screen name) into the hit, as the real tracker does. */
    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
        analytics.record(merged);
    }
}
