package com.Telsalor.owl;

import android.content.Context;

public final class DisplayMetricsHelper {

    private DisplayMetricsHelper() {
    }

    /**
     * @return The screen's density in dots per inch.
     */
    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
