package com.Telsalor.owl;

import android.os.Build;

public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    // WallpaperManager exists from ECLAIR (API 5); older releases can't set a wallpaper here.
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
