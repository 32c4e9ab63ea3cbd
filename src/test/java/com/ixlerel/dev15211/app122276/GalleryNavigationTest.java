/*
 * For each gallery, checks that the toolbar shows the gallery's <name>_activity_title string.
 * Pressing the Up button must then start MainActivity and finish the gallery, which goes through
 * AndromoActivity's home handling.
 */
package com.ixlerel.dev15211.app122276;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryNavigationTest {

    @Test
    public void eachGalleryShowsItsTitleAndUpReturnsToTheStart() {
        for (int gallery = 0; gallery < 5; gallery++) {
            AndromoActivity activity = Galleries.open(gallery, -1).get();
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            // The title resource is found by name, so renaming a gallery class means renaming its
            // string too.
            int title = activity.getResources().getIdentifier(Galleries.name(gallery) + "_activity_title", "string", activity.getPackageName());
            assertEquals(activity.getString(title), toolbar.getTitle().toString());

            // A click on the navigation button reaches onOptionsItemSelected as android.R.id.home.
            upButton(toolbar).performClick();

            // getNextStartedActivity returns the oldest recorded start and removes it.
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Finds the ImageButton that Toolbar uses for its navigation icon, and fails when no Up arrow
     * is shown, which happens when isParentReachable() is false.
     */
    private static View upButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Drawables are compared by identity, which tells the navigation button apart from
            // other image buttons.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("no Up button");
    }
}
