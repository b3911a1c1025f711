// Stand-in for the app's analytics service, which can't be had here: it only logs what it is
// given.
package com.Telsalor.owl;

import android.util.Log;

public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private AnalyticsTracker() {
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void logCount(String category, String action) {
        Log.i(TAG, category + " / " + action + " +1");
    }
}
