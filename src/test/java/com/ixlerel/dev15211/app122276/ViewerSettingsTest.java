/*
 * Tests sampleSizeFor at its edges using the Robolectric screen size, so the expected values hold
 * for whatever screen size is configured.
 */
package com.ixlerel.dev15211.app122276;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewerSettingsTest {

    @Test
    public void largePhotosDecodeAtTheLargestPowerOfTwoThatStillCoversTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int width = screen.widthPixels;
        int height = screen.heightPixels;
        ViewerSettings settings = ViewerSettings.load(context);

        // A photo the size of the screen can't be halved.
        assertEquals(1, settings.sampleSizeFor(width, height));
        // With integer division, (2w-1)/2 is w-1, one pixel short, so the photo stays at 1 even
        // though the height would allow 2.
        assertEquals(1, settings.sampleSizeFor(2 * width - 1, 2 * height));
        // Exactly twice the screen on both sides halves once.
        assertEquals(2, settings.sampleSizeFor(2 * width, 2 * height));
        // 5w/4 ≥ w and 4h/4 = h give 4; at 8 the height falls to h/2 and the loop stops.
        assertEquals(4, settings.sampleSizeFor(5 * width, 4 * height));
    }
}
