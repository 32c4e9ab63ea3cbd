/*
 * Shows a swipeable, full-screen viewer for images bundled in the app's assets, listed by the
 * photo_files string array, with toggleable captions, sharing and set-as-wallpaper actions. The
 * pager adapter builds one PhotoViewerFragment per array entry, and page-change callbacks plus the
 * captions menu item push the shared captionState into live fragments. Setting a wallpaper passes
 * a storage-permission check; applyWallpaper then either streams the asset straight to
 * WallpaperManager or copies it into a Pictures subfolder, resolves a MediaStore Uri and offers it
 * through an ATTACH_DATA chooser. Sharing copies the asset into internal storage and exposes it
 * through a FileProvider Uri. A wallpaper-change receiver lives from onCreate to onDestroy and
 * shows a success toast only after a direct set.
 */
package com.ixlerel.dev15211.app122276;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1579325308_08ebcca279_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance; it is only consulted by
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper parentHelper = new AndromoActivity.ActivityHelper();
    int selectedIndex = -1;
    PhotoViewPager viewPager;
    Photogallery_1579325308_08ebcca279_Content.PhotoPagerAdapter pagerAdapter;
    /**
     * While true, onCreate jumps the pager to the "index_position" intent extra.
     */
    private boolean scrollToIntentIndex = true;
    /**
     * Evaluated once per instance; it gates the wallpaper menu entries and both wallpaper code
     * paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Caption visibility used when there is no saved state; when false, onCreateOptionsMenu also
     * removes the captions toggle.
     */
    private boolean defaultCaptionState = true;
    final private BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before WallpaperManager.setStream and cleared by the receiver or on
     * IOException, so the success toast follows only a direct set from this screen, not a change
     * made through the chooser.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Shared caption visibility for all pages: read back from "CaptionState" in onCreate and
     * onRestoreInstanceState, written in onSaveInstanceState, and passed into every new fragment.
     */
    private boolean captionState = defaultCaptionState;
    /**
     * Set to 2 before each request; onRequestPermissionsResult only acts on case 2.
     */
    private int permissionRequestCode;
    /**
     * Loaded in onCreate and handed to each fragment that getItem creates.
     */
    private ViewerSettings fragmentOptions = null;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private Uri saveImageToPictures(int index, boolean setAsWallpaper) {
        String src = getPhotoPath(index);
        if (!src.equals("")) {
            Uri uriSrc = Uri.parse(src);
            File dst = null;
            if (uriSrc != null) {
                String lastSegment = uriSrc.getLastPathSegment();
                String ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                String filename;
                // In wallpaper mode the copy is named wallpaper plus the asset's extension, so a
                // .png asset becomes wallpaper.png, then wallpaper1.png on the next save.
                if (setAsWallpaper) {
                    filename = "wallpaper";
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        ext = ".jpg";
                    }
                } else {
                    filename = "image";
                    if (lastSegment == null || "".equals(lastSegment)) {
                        ext = ".jpg";
                    } else {
                        filename = lastSegment;
                    }
                }
                File path;
                // Both branches end in the same subfolder; the public-directory API is only used
                // from FROYO on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Craft WallCraft HD");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Craft WallCraft HD");
                }
                // Creates the folder on the first save so uniqueFilePath and the copy have a
                // directory to write into.
                if (!path.exists()) {
                    path.mkdirs();
                }
                String uniqueFile = path.getAbsolutePath();
                if (uniqueFile != null) {
                    uniqueFile = uniqueFilePath(uniqueFile, filename, ext);
                }
                Uri uriDst = null;
                if (uniqueFile != null) {
                    uriDst = Uri.parse(uniqueFile);
                    if (uriDst != null) {
                        dst = new File(uriDst.getPath());
                    }
                }
                if (dst != null)
                    try {
                        // AssetManager.openFd needs the asset stored uncompressed in the APK;
                        // otherwise it throws a FileNotFoundException, which the IOException catch
                        // below handles.
                        copyAssetToFile(getResources().getAssets().openFd(src), dst);

                        // Indexing the new file makes it visible to gallery apps and lets
                        // getMediaStoreUri find its row by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uriDst);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                return uriDst;
            }
        }
        return null;
    }

    /**
     * Resolves a content Uri for a file by matching its absolute path against the DATA column. On
     * a match it appends the row id, so id 42 gives EXTERNAL_CONTENT_URI/42; with no match it
     * inserts a new row for an existing file, and returns null when the file does not exist.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            // The cursor is closed on both branches before returning.
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else return null;
        }
    }

    private static String uniqueFilePath(String filePath, String filename, String ext) {
        String uniqueFilename = filename + ext;
        File file = new File(filePath, uniqueFilename);
        int i = 0;
        while (file.exists()) {
            i++;
            uniqueFilename = filename + i + ext;
            file = new File(filePath, uniqueFilename);
        }
        return "file://" + filePath + File.separator + uniqueFilename;
    }

    /**
     * Applies the wallpaper right away only when storage permission is already granted. Otherwise
     * it asks for permission, and the result arrives in onRequestPermissionsResult, which applies
     * the wallpaper to whatever page is current at that moment.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        // Check Permissions Now
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously*; the permission is
                // requested again once the user confirms.
                String _message = getString(R.string.file_save_permission_request);
                showPermissionRationale(_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK and Cancel share this listener; only OK re-requests, so Cancel drops
                        // the action.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1579325308_08ebcca279_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
                return;
            }
            // Fire off an async request to actually get the permission
            // This will show the standard permission request dialog UI
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
            return;
        }

        // Reached only with permission granted; uses the page showing now.
        int position = viewPager.getCurrentItem();
        applyWallpaper(position);
    }

    /**
     * Sets caption visibility on the fragment at position, skipping out-of-range positions such as
     * position+1 on the last page. It goes through the adapter's instantiateItem, which returns
     * the fragment already held for that position or creates one, and records it in fragmentRefs.
     */
    private void updateFragmentAt(final int position, final boolean newState, final boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(newState, animate);
            }
        }
    }

    /**
     * Streams the asset into outFile through an 8 KB buffer. Errors are printed and rethrown to
     * the caller; the finally block closes the input before the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor inFile, File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(inFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the current page and the one to its right are on screen, so both are
        // kept in step with captionState.
        updateFragmentAt(position, captionState, false); // current
        updateFragmentAt(position + 1, captionState, false); // next
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.activeView = null;
        updateFragmentAt(position, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Supplies one PhotoViewerFragment per photo_files entry and keeps weak references by position
     * so the captions toggle can reach live fragments without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * An entry is cleared in destroyItem and replaced in instantiateItem, so a key may map to
         * a cleared reference; readers must null-check get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Resources r = Photogallery_1579325308_08ebcca279_Content.this.getResources();
            if (r != null) {
                // The three arrays are indexed in parallel; titles and captions need at least as
                // many entries as photo_files, because getCount uses only photo_files' length.
                String[] photoFiles = r.getStringArray(R.array.Photogallery_1579325308_08ebcca279_photo_files);
                String[] photoTitles = r.getStringArray(R.array.Photogallery_1579325308_08ebcca279_photo_titles);
                String[] photoCaptions = r.getStringArray(R.array.Photogallery_1579325308_08ebcca279_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Builds the same asset path as getPhotoPath: the gallery folder, then
                    // gallery_1, then the file name.
                    return PhotoViewerFragment.newInstance("Photogallery_1579325308_08ebcca279" + "/" + "gallery_1" + "/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, fragmentOptions);
                }
            }
            return null;
        }

        @Override
        public final int getCount() {
            // Reads the resource array again on each call, so the count always matches
            // photo_files.
            return Photogallery_1579325308_08ebcca279_Content.this.getResources().getStringArray(R.array.Photogallery_1579325308_08ebcca279_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference ref = fragmentRefs.get(position);
            if (ref != null)
                ref.clear();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The cast assumes every fragment came from getItem, which only creates
            // PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference ref = fragmentRefs.get(position);
                if (ref != null)
                    ref.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    /**
     * The same listener serves both buttons and tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Copies the asset into the app's internal files directory under the current time in
     * milliseconds plus the asset's extension, so a time of 123456789 with .png gives
     * 123456789.png. getUriForFile needs a FileProvider registered under the packageName +
     * ".provider" authority whose paths cover that directory. Any exception, including from
     * getUriForFile, makes this return null.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String src = getPhotoPath(position);
            if (!src.equals("")) {
                String ext = src.substring(src.lastIndexOf("."));
                String newFileName = System.currentTimeMillis() + ext;
                File newFile = new File(getFilesDir(), newFileName);
                byte[] buffer;
                try {
                    InputStream inputStream = getAssets().open(src);
                    buffer = new byte[1024];
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    int len = 0;
                    while ((len = inputStream.read(buffer, 0, 1024)) > 0) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    Uri imageFileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                    return shareIntent;
                } catch (Exception ex) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when sharing is off or the copy failed; both callers check for null before
     * startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for an out-of-range position or a blank array entry; every caller treats "" as no
     * photo.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1579325308_08ebcca279_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return "Photogallery_1579325308_08ebcca279" + "/" + "gallery_1" + "/" + photoFiles[position];
        }
        return "";
    }

    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            // Below GINGERBREAD, unless the helper forces the chooser, the wallpaper is
            // set directly from the asset stream. Otherwise the image is saved to Pictures and
            // offered to other apps through ATTACH_DATA.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                String src = getPhotoPath(position);
                if (!src.equals("")) {
                    try {
                        InputStream input = getResources().getAssets().open(src);
                        // Set before the call so that the receiver, which checks the flag, shows
                        // the success toast when the change broadcast arrives.
                        wallpaperSetPending = true;
                        WallpaperManager.getInstance(this).setStream(input);
                        input.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            openSetAsWallpaper(position);
        }
    }

    /**
     * Saves a copy under the wallpaper name, looks up its MediaStore content Uri and offers it
     * through an ATTACH_DATA chooser with read and write grants. If no activity can handle the
     * chooser, it falls back to the system wallpaper picker, or, failing that, sets the asset
     * directly through WallpaperManager.
     */
    private void openSetAsWallpaper(int position) {
        if (wallpaperEnabled) {
            String src = getPhotoPath(position);
            if (!src.equals("")) {
                // wallpaperEnabled is always true inside this branch, so the copy takes the
                // wallpaper<n><ext> name.
                Uri savedImageUri = saveImageToPictures(position, wallpaperEnabled);
                File newFile = new File(savedImageUri.getPath());
                Uri wallpaperUri = getMediaStoreUri(this, newFile);
                // Without a MediaStore Uri nothing happens and no message is shown.
                if (wallpaperUri != null) {
                    int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    flags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(flags);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent itself, not to the inner ATTACH_DATA
                    // intent.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            // No app can take the image: set it directly as the wallpaper
                            try {
                                if (!src.equals("")) {
                                    InputStream input = getResources().getAssets().open(src);
                                    wallpaperSetPending = true;
                                    WallpaperManager.getInstance(this).setStream(input);
                                    input.close();
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e) {
                                wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1579325308_08ebcca279_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        int themeId = super.getDetailOverridesResId();
        // Swaps each unpinned detail style for its pinned counterpart; UnpinnedNoImage becomes
        // PinnedNoImage and any other id passes through unchanged.
        if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return themeId;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
        // Group 2 is consumed without any action.
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    Intent intent;
                    if (shareEnabled) {
                        intent = createShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1579325308_08ebcca279_activity_title);
        // A missing key in the saved state falls back to true, not to defaultCaptionState.
        captionState = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState);
        fragmentOptions = ViewerSettings.load(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels, so at density 2.0 the gap between pages is 32 px.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginPx);
        viewPager.setAdapter(pagerAdapter);
        // Routes page callbacks to this activity so captions follow swipes.
        viewPager.setOnPageChangeListener(this);
        // An index_position of -1 or no extras leaves the pager on its first page; ViewPager
        // clamps other values into range and jumps without animation.
        if (scrollToIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                index = extras.getInt("index_position", -1);
            if (index != -1)
                viewPager.setCurrentItem(index, false);
        }

        // The ad is loaded at creation and again from onDelayedAdLoad.
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Only the group id tells these entries apart; both use item id 0, and
            // onContextItemSelected switches on the group.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Without captions shown by default, the captions toggle is removed from the menu.
            if (!defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Added in code with R.id.share so onOptionsItemSelected's share case matches it.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                int flags = MenuItem.SHOW_AS_ACTION_ALWAYS;
                shareItem.setShowAsAction(flags);
                if (shareItem != null) {
                    shareItem.setShowAsAction(flags);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.captions) {
            // Flips the shared state, animates the change on the current page and applies it
            // without animation to every other fragment still reachable through fragmentRefs;
            // pages created later read captionState in getItem.
            captionState = !captionState;
            int position = viewPager.getCurrentItem();
            updateFragmentAt(position, captionState, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
                PhotoViewerFragment fragment = (PhotoViewerFragment) (weakRef != null ? weakRef.get() : null);
                if (i != position && fragment != null)
                    fragment.setCaptionVisible(captionState, false);
            }
            return true;
        } else {
            switch (itemId) {
                case R.id.set_as_wallpaper:
                    checkPermissionAndSetWallpaper();
                    return true;
                case R.id.share:
                    Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 2 matches permissionRequestCode; an empty grantResults means the request was
            // cancelled, so nothing happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int position = viewPager.getCurrentItem();
                    applyWallpaper(position);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Mirrors the restore already done in onCreate, with the same default of true.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must provide R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
        // LinearLayout, since onCreate and onDelayedAdLoad cast both.
        setContentView(R.layout.photo_main);
    }
}
