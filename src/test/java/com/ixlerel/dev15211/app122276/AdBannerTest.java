/*
 * For each of the five galleries, checks that the ad slot holds exactly one view right after
 * setup. After two seconds of main-looper time it must still hold exactly one, but a different
 * view, so the delayed load replaces the banner rather than adding a second.
 */
package com.ixlerel.dev15211.app122276;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @Test
    public void oneBannerAfterTheStartAndOneAfterTheDelayedLoad() {
        // 5 matches the length of MainActivity.GALLERIES.
        for (int gallery = 0; gallery < 5; gallery++) {
            AndromoActivity activity = Galleries.open(gallery, -1).get();
            LinearLayout slot = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
            assertEquals(1, slot.getChildCount());
            View first = slot.getChildAt(0);

            // Two seconds passes AndromoActivity's one-second delay, so onDelayedAdLoad has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            assertEquals(1, slot.getChildCount());
            // assertNotSame compares identity, so an equal but new view passes.
            assertNotSame(first, slot.getChildAt(0));
        }
    }
}
