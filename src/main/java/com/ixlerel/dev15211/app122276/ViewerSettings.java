/*
 * Records the screen's pixel size once, through load, and travels with each photo page in its
 * arguments because it is Serializable. sampleSizeFor turns a photo's size into the power-of-two
 * inSampleSize that PhotoViewerFragment decodes with.
 */
package com.ixlerel.dev15211.app122276;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.Serializable;

/**
 * What a photo page needs to show a photo: the screen's size, so that a large photo is decoded
 * no larger than the screen needs.
 */
public class ViewerSettings implements Serializable {

    /**
     * Pixel sizes from the moment load ran; they are serialized with the object.
     */
    private final int maxWidth;
    private final int maxHeight;

    /**
     * Private, so load is the only way to make one.
     */
    private ViewerSettings(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public static ViewerSettings load(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels follow the orientation at the time of the call.
        return new ViewerSettings(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The largest power of two by which a photo of the given size can be divided while both
     * sides stay at least as large as the screen's, or 1.
     */
    int sampleSizeFor(int width, int height) {
        int sampleSize = 1;
        // The size doubles only while both halved sides still reach the screen; with a 1080x1920
        // screen, 5400x7680 goes 1→2→4 and stops because 5400/8 is below 1080. A photo smaller
        // than the screen gives 1.
        while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
