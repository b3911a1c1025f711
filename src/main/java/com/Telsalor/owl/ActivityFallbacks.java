package com.Telsalor.owl;

import android.app.Activity;
import android.widget.Toast;

/**
 * What to do where another app is wanted for a photo.
 */
public final class ActivityFallbacks {

    // Whether devices older than GINGERBREAD offer the "Set as" chooser too (true => chooser,
    // false => they set the wallpaper directly)
    private static boolean chooserPreferred = false;

    // Whether a fallback message replaces the direct wallpaper write when no app takes the photo
    // (true => message, false => direct write)
    private static boolean fallbackAvailable = false;

    private ActivityFallbacks() {
    }

    public static boolean isChooserPreferred() {
        return chooserPreferred;
    }

    public static boolean isFallbackAvailable() {
        return fallbackAvailable;
    }

    // Tells the user that no app can take the photo.
    public static void showFallback(Activity activity) {
        Toast.makeText(activity, R.string.no_app_for_photo, Toast.LENGTH_LONG).show();
    }
}
