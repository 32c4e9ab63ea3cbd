/*
 * Covers a gallery's pager: which photo it opens at, moving to another photo, the captions menu
 * item, and keeping the caption state when the screen is recreated. A page counts as shown when
 * the pager's current item matches, the page in view holds the photo's title and caption, and its
 * image has a drawable. Caption checks look at every page the pager currently holds, not only the
 * one in view.
 */
package com.ixlerel.dev15211.app122276;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagingTest {

    @Test
    public void opensAtTheFirstPhotoOrAtTheIndexPosition() {
        for (int gallery = 0; gallery < 5; gallery++) {
            // Index -1 adds no extra, and the gallery must then open at photo 0.
            assertShowsPhoto(Galleries.open(gallery, -1).get(), gallery, 0);
            // Index 2 needs at least three photos in each gallery.
            assertShowsPhoto(Galleries.open(gallery, 2).get(), gallery, 2);
        }
    }

    @Test
    public void movesToTheNextPhoto() {
        for (int gallery = 0; gallery < 5; gallery++) {
            AndromoActivity activity = Galleries.open(gallery, -1).get();

            // Passing false jumps without a smooth scroll, so the scroll position already sits on
            // the page when currentPage reads it.
            Galleries.pager(activity).setCurrentItem(1, false);

            assertShowsPhoto(activity, gallery, 1);
        }
    }

    @Test
    public void captionsItemHidesAndShowsTheCaptionsOfHeldAndLaterPages() {
        for (int gallery = 0; gallery < 5; gallery++) {
            AndromoActivity activity = Galleries.open(gallery, -1).get();
            PhotoViewPager pager = Galleries.pager(activity);

            // The first press hides the captions on every page the pager already holds.
            Galleries.clickMenu(activity, R.id.captions);
            assertCaptions(pager, gallery, View.GONE);

            // Moving to item 2 makes pages that did not exist before, and they must start hidden
            // too.
            pager.setCurrentItem(2, false);
            Galleries.idle();
            assertCaptions(pager, gallery, View.GONE);

            // The second press shows the captions again.
            Galleries.clickMenu(activity, R.id.captions);
            assertCaptions(pager, gallery, View.VISIBLE);
        }
    }

    @Test
    public void captionStateSurvivesRecreation() {
        for (int gallery = 0; gallery < 5; gallery++) {
            ActivityController<? extends AndromoActivity> controller = Galleries.open(gallery, -1);
            Galleries.clickMenu(controller.get(), R.id.captions);

            // recreate destroys the screen and builds a new one; the pages come back from their
            // saved arguments.
            controller.recreate();
            PhotoViewPager pager = Galleries.pager(controller.get());
            pager.setCurrentItem(2, false);
            Galleries.idle();

            assertCaptions(pager, gallery, View.GONE);
        }
    }

    private static void assertShowsPhoto(AndromoActivity activity, int gallery, int photo) {
        assertEquals(photo, Galleries.pager(activity).getCurrentItem());
        View page = Galleries.currentPage(activity);
        assertNotNull(Galleries.text(page, Galleries.photos(gallery, "titles")[photo]));
        assertNotNull(Galleries.text(page, Galleries.photos(gallery, "captions")[photo]));
        // Child 0 is the photo's ImageView in PhotoViewerFragment's layout, and a drawable there
        // means the asset was decoded.
        assertNotNull(((ImageView) ((ViewGroup) page).getChildAt(0)).getDrawable());
    }

    /** Every page that the pager holds shows its caption with the given visibility. */
    private static void assertCaptions(PhotoViewPager pager, int gallery, int visibility) {
        String[] captions = Galleries.photos(gallery, "captions");
        int seen = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            for (String caption : captions) {
                // Each held page is searched for every caption of the gallery.
                View view = Galleries.text(pager.getChildAt(i), caption);
                if (view != null) {
                    assertEquals(caption, visibility, view.getVisibility());
                    seen++;
                }
            }
        }
        // Each held page must match exactly one caption; for example, three held pages with
        // distinct captions give seen = 3.
        assertEquals(pager.getChildCount(), seen);
    }
}
