package com.ixlerel.dev15211.app122276;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * One test for the options menu and the context menu: FileProvider keeps the files folder it
     * first saw for the rest of the process, and each Robolectric test gets a new one.
     */
    @Test
    public void theMenuAndThePhotosContextMenuShareTheCurrentPhotoThroughTheFileProvider() throws Exception {
        for (int gallery = 0; gallery < 5; gallery++) {
            // Opens at photo 1 so the first share is not the default first photo.
            AndromoActivity activity = Galleries.open(gallery, 1).get();

            Galleries.clickMenu(activity, R.id.share);
            assertSharesPhoto(activity, gallery, 1);

            Galleries.pager(activity).setCurrentItem(2, false);
            ((ViewGroup) Galleries.currentPage(activity)).getChildAt(0).performLongClick();
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Position 1 of the menu's list must be the share item.
            assertEquals(activity.getString(R.string.photo_context_menu_share), items.getItemAtPosition(1).toString());
            // Clicks position 1, with id 1, in the list that the test reads as the context menu.
            items.performItemClick(null, 1, 1);
            // Runs what the menu choice posted, so the share has started before it is checked.
            Galleries.idle();
            assertSharesPhoto(activity, gallery, 2);
        }
    }

    @Test
    public void whenThePhotoCannotBeCopiedTheMenusShareStartsNothing() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Swaps the files folder for a plain file of the same name, so no copy can be written into
        // it; delete() only works on an empty folder, so the test needs one at its start.
        assertTrue(files.delete() && files.createNewFile());
        for (int gallery = 0; gallery < 5; gallery++) {
            AndromoActivity activity = Galleries.open(gallery, 1).get();

            Galleries.clickMenu(activity, R.id.share);

            // Null means no activity was started at all.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    private static void assertSharesPhoto(AndromoActivity activity, int gallery, int photo) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Tests the read-grant bit in the flags, whatever other flags are set.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        // The file is read back through the content resolver, and so through the provider, rather
        // than from disk.
        assertArrayEquals(Galleries.photoBytes(gallery, photo), Galleries.readAll(activity.getContentResolver().openInputStream(uri)));
    }
}
