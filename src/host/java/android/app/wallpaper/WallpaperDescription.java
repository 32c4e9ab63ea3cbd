/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names and
 * the SDK 35 framework jar lacks: without it WallpaperManager can't load in the host. Empty.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
