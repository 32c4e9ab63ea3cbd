/*
 * Covers the set-as-wallpaper item in three situations. With storage permission, the current photo
 * is copied under Pictures as wallpaper.png, or wallpaper1.png when that name is taken, and
 * offered as an ACTION_ATTACH_DATA chooser with a media-store URI. Without permission,
 * WRITE_EXTERNAL_STORAGE is requested with code 2, after a rationale dialog when the package
 * manager says one is due, and a grant moves on to the chooser. When nothing resolves the chooser,
 * the bitmap goes to WallpaperManager and a toast follows the changed broadcast, or, once a picker
 * is registered, ACTION_SET_WALLPAPER is started instead.
 */
package com.ixlerel.dev15211.app122276;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Each test gets a new instance and a new Robolectric application, so these fields never carry
     * over from one test to another.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Test
    public void grantedCopiesTheCurrentPhotoAndOffersItsMediaUriToTheChooser() throws Exception {
        // Granted once, before the loop, for all five galleries.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        for (int gallery = 0; gallery < 5; gallery++) {
            // Files are removed but folders are kept, so each gallery's first copy is named
            // wallpaper.png again.
            deleteCopies(pictures);
            AndromoActivity activity = Galleries.open(gallery, 1).get();

            Galleries.clickMenu(activity, R.id.set_as_wallpaper);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
            // The copy is looked for in every folder below Pictures, not only at its top level.
            File copy = find(pictures, "wallpaper.png");
            assertNotNull(copy);
            // The copy must be byte-identical to the asset of photo 1, the one shown.
            assertArrayEquals(Galleries.photoBytes(gallery, 1), Galleries.readAll(new FileInputStream(copy)));

            Galleries.clickMenu(activity, R.id.set_as_wallpaper);
            // The second copy, made while wallpaper.png still exists, lands next to it as
            // wallpaper1.png.
            assertTrue(new File(copy.getParentFile(), "wallpaper1.png").exists());
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAfterTheRationaleWhereDueAndTheGrantGoesOn() {
        for (int gallery = 0; gallery < 5; gallery++) {
            // Reset on each pass because the later steps grant the permission and turn the
            // rationale on.
            shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
            AndromoActivity activity = Galleries.open(gallery, -1).get();
            // Drops the starts recorded while the screen opened, so the next read sees only what
            // the menu caused.
            shadowOf(activity).clearNextStartedActivities();

            Galleries.clickMenu(activity, R.id.set_as_wallpaper);

            assertRequested(shadowOf(activity).getLastRequestedPermission());
            // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
            // intent.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
            // No chooser yet; it must wait for the permission result.
            assertNull(shadowOf(activity).getNextStartedActivity());
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
            // Delivers a grant under request code 2, the code the request used.
            activity.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

            shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
            // With the rationale due, a dialog must come before any request.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
            activity = Galleries.open(gallery, -1).get();
            Galleries.clickMenu(activity, R.id.set_as_wallpaper);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The negative button closes the dialog without asking, so no request is recorded for
            // the new screen.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Galleries.idle();
            assertNull(shadowOf(activity).getLastRequestedPermission());

            Galleries.clickMenu(activity, R.id.set_as_wallpaper);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Galleries.idle();
            assertRequested(shadowOf(activity).getLastRequestedPermission());
        }
    }

    @Test
    public void whenNoAppTakesTheChooserThePickerOpensOrTheWallpaperIsSetDirectly() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A start that matches no registered activity now throws instead of being recorded, so the
        // chooser finds no app to take it.
        shadowOf(app).checkActivities(true);
        for (int gallery = 0; gallery < 5; gallery++) {
            AndromoActivity activity = Galleries.open(gallery, -1).get();

            Galleries.clickMenu(activity, R.id.set_as_wallpaper);

            // The shadow keeps the bitmap set for the system wallpaper, so a non-null value shows
            // the direct path ran.
            assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
            // The test sends the wallpaper-changed broadcast itself, and the toast follows from
            // it.
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Galleries.idle();
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }

        ComponentName picker = new ComponentName("com.example.wallpaper", "com.example.wallpaper.Picker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit activity lookups match only filters that have CATEGORY_DEFAULT, so the picker
        // needs it to resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        // With a picker registered, hasWallpaperPicker answers true, and the gallery opens the
        // picker instead of setting the wallpaper itself.
        for (int gallery = 0; gallery < 5; gallery++) {
            AndromoActivity activity = Galleries.open(gallery, -1).get();

            Galleries.clickMenu(activity, R.id.set_as_wallpaper);

            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    private static void assertRequested(PermissionsRequest request) {
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Request code 2 is the one these tests expect the wallpaper request to use.
        assertEquals(2, request.requestCode);
    }

    /** The file of that name wherever it lies below the folder, or null. */
    private static File find(File folder, String name) {
        // listFiles returns null for a missing folder or a plain file, and that case answers null.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Searches depth first and returns the first file with that name.
                File found = file.isDirectory() ? find(file, name) : name.equals(file.getName()) ? file : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Deletes every file below the folder but keeps the folders themselves.
     */
    private static void deleteCopies(File folder) {
        File[] copies = folder.listFiles();
        if (copies != null) {
            for (File copy : copies) {
                if (copy.isDirectory()) {
                    deleteCopies(copy);
                } else {
                    copy.delete();
                }
            }
        }
    }
}
