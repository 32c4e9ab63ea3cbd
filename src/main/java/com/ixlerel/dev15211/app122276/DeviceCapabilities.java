/*
 * Answers from Build.VERSION alone, with no Context, whether the platform is below API level 5,
 * the level that the method's comment ties to WallpaperManager.
 */
package com.ixlerel.dev15211.app122276;

import android.os.Build;

/**
 * What the device can do, known without a Context, so that a screen can ask while it is built.
 */
public final class DeviceCapabilities {

    /**
     * Every way the screens set a wallpaper, or set it directly when no app takes the image, ends
     * at WallpaperManager, which Android has from API level 5 (Eclair).
     */
    public static boolean isWallpaperUnsupported() {
        // For example SDK_INT 4 gives true, and any level from 5 upward gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
