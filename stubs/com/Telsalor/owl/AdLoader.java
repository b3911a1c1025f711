// Stand-in for the app's ad service, which can't be had here: it shows no ad and leaves the ad
// area empty.
package com.Telsalor.owl;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
