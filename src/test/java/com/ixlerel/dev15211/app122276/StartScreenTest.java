/*
 * Checks that the start screen lists the five galleries by their activity_title strings in
 * GALLERIES order, and that tapping row i starts GALLERIES[i].
 */
package com.ixlerel.dev15211.app122276;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void listsTheFiveGalleriesByTitleAndOpensTheOneChosen() {
        MainActivity start = Robolectric.setupActivity(MainActivity.class);
        // MainActivity's list is the only child of the content frame.
        ListView list = (ListView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, list.getCount());
        for (int i = 0; i < 5; i++) {
            String gallery = MainActivity.GALLERIES[i].getSimpleName().replace("_Content", "");
            int title = start.getResources().getIdentifier(gallery + "_activity_title", "string", start.getPackageName());
            // The adapter's items are the title strings themselves.
            assertEquals(start.getString(title), list.getItemAtPosition(i));

            // A click with a null view still reaches the item click listener.
            list.performItemClick(null, i, i);

            assertEquals(MainActivity.GALLERIES[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
