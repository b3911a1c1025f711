// Stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names but the
// SDK 35 android-all jar lacks; without it WallpaperManager can't load under Robolectric. Only
// its name is needed: the shadow uses it for wallpapers set with a description, which the app
// never does.
package android.app.wallpaper;

public final class WallpaperDescription {
}
