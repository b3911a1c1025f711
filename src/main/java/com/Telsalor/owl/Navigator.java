package com.Telsalor.owl;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {

    private Navigator() {
    }

    // Opens another screen of the app from the given one.
    public static void openActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
