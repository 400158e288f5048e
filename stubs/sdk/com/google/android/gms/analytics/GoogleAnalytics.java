// Stand-in for Google Analytics of Google Play services (outside SDK, not served by a registry here): no hit leaves the device; one instance keeps its trackers and the activity it was told of.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public Activity startedActivity;

    /**
     * The context is ignored here, unlike the real getInstance, which uses it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        startedActivity = activity;
    }

    public void reportActivityStop(Activity activity) {
        if (startedActivity == activity)
            startedActivity = null;
    }
}
