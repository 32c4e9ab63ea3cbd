/*
 * Keeps the application in a static field so that the galleries can ask, without a Context,
 * whether an app handles ACTION_SET_WALLPAPER and can then start it. AndromoActivity.onCreate
 * calls attach, so the picker check answers false until some screen has been created.
 */
package com.ixlerel.dev15211.app122276;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The galleries' choices when they set a wallpaper, and the system's wallpaper picker that they
 * turn to when no app takes the ATTACH_DATA chooser.
 */
public final class WallpaperHelper {

    /**
     * Holds the application, not the activity that was passed in.
     */
    private static Context appContext;

    /** Hands the helper the application, through which it finds the picker. */
    static void attach(Context context) {
        // Every screen creation calls this, and each call stores the same application again.
        appContext = context.getApplicationContext();
    }

    /**
     * Whether devices below Gingerbread must go through the chooser too. They need not: the
     * direct path works wherever wallpaper is on (see DeviceCapabilities).
     */
    public static boolean isChooserForced() {
        // Always false, so the chooser is never required on any API level.
        return false;
    }

    public static boolean hasWallpaperPicker() {
        // resolveActivity returns null when no activity's filter matches the action, and a missing
        // context also answers false.
        return appContext != null
                && new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(appContext.getPackageManager()) != null;
    }

    public static void openWallpaperPicker(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the action;
        // hasWallpaperPicker answers that question beforehand.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
