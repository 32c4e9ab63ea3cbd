/*
 * Test helpers that start the galleries the way the app does and read what they show. A gallery is
 * an index from 0 to 4 into MainActivity.GALLERIES, and its class name without _Content is the
 * prefix of its resource names and asset folder. open builds the screen, idle drains the main
 * looper, and the pager, page and text lookups walk the live view tree. readAll closes the stream
 * it is given.
 */
package com.ixlerel.dev15211.app122276;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The five gallery screens as the app starts them, and what the tests read off them. */
final class Galleries {

    static Class<? extends AndromoActivity> get(int gallery) {
        // asSubclass throws ClassCastException if a gallery class does not extend AndromoActivity.
        return MainActivity.GALLERIES[gallery].asSubclass(AndromoActivity.class);
    }

    static String name(int gallery) {
        // For example Photogallery_1579325308_08ebcca279_Content becomes
        // Photogallery_1579325308_08ebcca279.
        return get(gallery).getSimpleName().replace("_Content", "");
    }

    /** A gallery's photo_files, photo_titles or photo_captions. */
    static String[] photos(int gallery, String what) {
        Context context = RuntimeEnvironment.getApplication();
        // For what = "titles" the array is <name>_photo_titles. A missing array gives id 0, and
        // getStringArray then throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name(gallery) + "_photo_" + what, "array", context.getPackageName());
        return context.getResources().getStringArray(id);
    }

    static byte[] photoBytes(int gallery, int photo) throws IOException {
        // Gallery 0, photo 1 reads <name>/gallery_1/ followed by the second entry of photo_files;
        // folder numbers start at 1, unlike gallery indexes.
        String path = name(gallery) + "/gallery_" + (gallery + 1) + "/" + photos(gallery, "files")[photo];
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** Starts a gallery, at the photo that index_position names unless index is -1. */
    static ActivityController<? extends AndromoActivity> open(int gallery, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), get(gallery));
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        // setup() leaves the screen resumed and visible, but delayed posts such as the ad load
        // have not run yet.
        return Robolectric.buildActivity(get(gallery), intent).setup();
    }

    static void clickMenu(AndromoActivity activity, int itemId) {
        // Idles first so that work already posted on the main looper has run before the toolbar's
        // menu is read.
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item has that id or nothing handles it,
        // and that fails the test.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        // Runs whatever the action posted, such as dialogs or page updates.
        idle();
    }

    static void idle() {
        // idle() runs only tasks that are already due; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PhotoViewPager pager(AndromoActivity activity) {
        return (PhotoViewPager) activity.findViewById(R.id.pager);
    }

    /** The page that the pager shows. */
    static View currentPage(AndromoActivity activity) {
        idle();
        PhotoViewPager pager = pager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays each page at its position times the page width, so the shown page has
            // its left edge at the scroll position; for example item 2 at width 480 has left 960
            // and scrollX 960.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when the pager stops between pages or the page has not been made.
        throw new AssertionError("no page in view");
    }

    /** The text view under root that shows text, or null. */
    static TextView text(View root, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Searches depth first and returns the first match in child order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, and each read may return fewer than 8192
        // bytes.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
