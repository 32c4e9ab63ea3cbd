/*
 * Shows the gallery's photos one per page in a swipeable pager, with menus to toggle captions,
 * share the current photo and set it as wallpaper. Page content comes from resource string arrays
 * that name assets; the adapter builds a fragment per position and keeps weak references, so
 * caption changes can reach pages already created. The captionsVisible flag is shared by the page
 * listeners, the menus, the adapter and the saved instance state. Setting a wallpaper first checks
 * storage permission, then copies the asset to a public Pictures folder, registers it with
 * MediaStore and offers an attach chooser, falling back to writing the asset straight to
 * WallpaperManager. Sharing copies the asset into internal storage and sends it through a
 * FileProvider URI.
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
import android.view.MenuInflater;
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

/**
 * The activity is its own pager listener, registered in onCreate, so page changes drive caption
 * updates on the fragments.
 */
public class Photogallery_1579325753_d825f25048_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Decided once when the activity is constructed; when false, the wallpaper entries are left
     * out of both menus and every wallpaper method returns without acting.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Static, so one helper serves every instance of this activity.
     */
    private static ActivityHelper navigationHelper = new ActivityHelper();
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy; it must
     * stay the same instance so that unregisterReceiver matches the registration.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call and reset on
     * IOException, so the success toast appears only for wallpapers this activity set itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so captionsDefault is already true here;
     * onCreate overwrites this value from saved state or from the default.
     */
    private boolean captionsVisible = this.captionsDefault;
    private ViewerSettings galleryPrefs = null;
    /**
     * When true, onCreate opens the pager at the index_position extra of the launching intent.
     */
    private boolean applyIndexExtra = true;
    int selectedPosition = -1;
    /**
     * Holds the request code checked in onRequestPermissionsResult; it is set to 2 before any
     * request, so the rationale dialog's listener sends the same code as the direct request.
     */
    private int permissionRequestCode;

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts, so this screen keeps
        // a pinned toolbar; any other style id from the parent passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1579325753_d825f25048_activity_title);
    }

    /**
     * Listens for the system wallpaper-changed broadcast; any change made while no direct set is
     * pending, such as one made through the chooser or by another app, is ignored.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Photogallery_1579325753_d825f25048_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1579325753_d825f25048_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Entry point for both wallpaper menu actions. With storage write permission granted, it sets
     * the current page as wallpaper at once; otherwise it asks for permission, and setting
     * continues in onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If the permission is already granted, the wallpaper is set right away.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // True after the user has denied the request before; in that case the reason is
            // explained first, and the request is made only after OK.
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShowRationale) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener is attached to both dialog buttons, so the other
                        // button only closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1579325753_d825f25048_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Photogallery_1579325753_d825f25048_Content.this.permissionRequestCode);
                        }
                    }
                });
            } else {
                // Same code as permissionRequestCode, which was just set to 2.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    /**
     * A plain OK/Cancel dialog; the single listener decides by button which action to take.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener confirmClick) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, confirmClick).setNegativeButton(android.R.string.cancel, confirmClick).create().show();
    }

    private void updateFragmentState(int pos, boolean captionsVisible, boolean animate) {
        // Out-of-range positions are skipped, which covers position + 1 from onPageScrolled on the
        // last page and any negative position.
        if (pos >= 0 && pos < this.pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already attached for this position or creates
            // one through getItem, and in either case records it in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, pos);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeView whenever a new page is selected, then syncs the new page's
        // caption without animation.
        this.viewPager.activeView = null;
        updateFragmentState(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page being scrolled from and the next one can be on screen during a drag, so
        // both get the current caption state without animation.
        updateFragmentState(position, this.captionsVisible, false);
        updateFragmentState(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1579325753_d825f25048_activity_title);
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }
        this.galleryPrefs = ViewerSettings.load(this);
        // Registering here pairs with unregisterReceiver in onDestroy, so the receiver is live for
        // the whole life of the activity, not only while it is visible.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperChangeReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16 dp page margin is converted to pixels, so at density 2.0 this gives 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        // The adapter must be set before setCurrentItem below; ViewPager ignores setCurrentItem
        // while it has no adapter or no pages.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // A missing extra, or a value of -1, leaves the pager on its first page; for example,
        // index_position 3 opens the fourth photo directly, without the page animation.
        if (this.applyIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int selectedIndex = -1;
            if (extras != null) {
                selectedIndex = extras.getInt("index_position", -1);
            }
            if (selectedIndex != -1) {
                this.viewPager.setCurrentItem(selectedIndex, false);
            }
        }
        // The content ad placement is loaded into this container now, and again from
        // onDelayedAdLoad.
        LinearLayout adTargetContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adTargetContainer, AdConfig.Placement.CONTENT);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With no page selected, the item goes to the superclass instead of one of the groups
        // below.
        int currentPos = this.viewPager.getCurrentItem();
        if (currentPos == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    ensureStoragePermission();
                }
                return true;
            // Group 2 is consumed without any action; no item in this menu is added to it.
            case 2:
                return true;
            case 3:
                if (this.shareEnabled) {
                    Intent intent = createShareChooser(currentPos);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // R.id.share is reused so onOptionsItemSelected handles this added item, always shown
            // as an action.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.captions:
                // Only the visible page animates; the other cached pages just take the new flag.
                this.captionsVisible = !this.captionsVisible;
                int selectedPage = this.viewPager.getCurrentItem();
                updateFragmentState(selectedPage, this.captionsVisible, true);
                // Only already created pages are updated; the others pick up the state when created
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    // An entry can be missing, or can hold a reference cleared by destroyItem or
                    // by garbage collection; in either case that page is skipped.
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != selectedPage && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Takes the same permission-first path as the context menu, without the
                // wallpaperEnabled check, because the item was removed from the menu when
                // wallpapers are unsupported.
                ensureStoragePermission();
                return true;
            case R.id.share:
                // Each share makes a new copy of the current photo; a null chooser, from a failed
                // copy, is ignored without a message.
                Intent intent = createShareChooser(this.viewPager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the caption flag under the key read back in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    /**
     * Wraps the share intent in a chooser titled share_using; it returns null when sharing is off
     * or the intent could not be built, and both callers check for that.
     */
    private Intent createShareChooser(int index) {
        Intent shareIntent;
        if (this.shareEnabled && (shareIntent = buildShareIntent(index)) != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    private Intent buildShareIntent(int index) {
        // Copies the asset into the app's files directory so that another app can read it, then
        // hands out a FileProvider content URI with a read grant.
        if (this.shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String path = getPhotoAssetPath(index);
            if (path != "") {
                // The extension keeps its dot, so for an asset ending in .png the copy is named by
                // the current time in milliseconds followed by .png, which keeps the names of
                // successive shares distinct.
                String extension = path.substring(path.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                // Any exception from opening, copying or building the URI returns null, so no
                // share chooser is shown.
                try {
                    InputStream is = getAssets().open(path);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(file);
                    while (true) {
                        // Copies 1024 bytes at a time; a read of 0 or -1 ends the loop.
                        int read = is.read(buffer, 0, 1024);
                        if (read > 0) {
                            fos.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                    // The authority is the package name plus .provider and must match a
                    // FileProvider declared for the app; an unmatched authority or path throws and
                    // is caught below, returning null.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the chosen app read the shared file.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    private String getPhotoAssetPath(int index) {
        // Returns the empty string for an index outside the files array or for an empty entry, and
        // each caller tests for it before opening an asset; otherwise the entry is prefixed with
        // the same gallery asset folder that getItem uses.
        String[] files = getResources().getStringArray(R.array.Photogallery_1579325753_d825f25048_photo_files);
        if (index >= 0 && index < files.length && !"".equals(files[index])) {
            return "Photogallery_1579325753_d825f25048/gallery_4/" + files[index];
        }
        return "";
    }

    private void setAsWallpaper(int index) {
        // Only the direct branch below sets wallpaperPending, so only that branch leads to the
        // success toast.
        if (this.wallpaperEnabled) {
            // On API 9 and above, or when the chooser is forced, it is used. The direct
            // setStream path below runs only when neither holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
                setWallpaperViaIntent(index);
                return;
            }
            // Reached only below API 9 when the chooser is not forced; the asset stream is handed
            // straight to WallpaperManager.
            String path = getPhotoAssetPath(index);
            if (path != "") {
                try {
                    // Set before setStream, so the wallpaper-changed broadcast that follows finds
                    // it true and shows the toast.
                    this.wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setWallpaperViaIntent(int index) {
        // Copies the photo to a public Pictures subfolder, finds or creates its MediaStore entry,
        // then lets the user pick which app should use the image through an ATTACH_DATA chooser.
        if (this.wallpaperEnabled) {
            String path = getPhotoAssetPath(index);
            if (path != "") {
                Uri exportUri = exportWallpaperFile(index, this.wallpaperEnabled);
                // The exported URI has the file scheme, so getPath gives the plain absolute path
                // that MediaStore keeps in its DATA column.
                File file = new File(exportUri.getPath());
                Uri mediaUri = findMediaUri(this, file);
                // When the file is neither known to MediaStore nor present on disk, nothing
                // further happens and no message is shown.
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app gets both read and write URI permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles ATTACH_DATA and there is no wallpaper picker, the
                        // wallpaper is set directly from the asset.
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            // No app handles ATTACH_DATA: set the wallpaper directly
                            try {
                                if (path != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(path);
                                        WallpaperManager.getInstance(this).setStream(is);
                                        is.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    private static Uri findMediaUri(Context context, File file) {
        // Looks up the image by its absolute path in MediaStore's DATA column; a match gives a
        // content URI ending in the row id, so id 42 yields the external images URI followed by
        // /42.
        String filePath = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (c != null) {
            c.close();
        }
        // With no matching row, a file that exists is inserted as a new row holding only its path,
        // and the insert's URI is returned; a missing file gives null.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private Uri exportWallpaperFile(int index, boolean isWallpaper) {
        // The only caller passes wallpaperEnabled, which is true there, so the copy is named
        // wallpaper with the asset's extension: a .png asset becomes wallpaper.png, or
        // wallpaper1.png if that name is taken.
        File destDir;
        String assetPath = getPhotoAssetPath(index);
        File destFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String originalFileName = assetUri.getLastPathSegment();
                String originalExt = originalFileName.substring(originalFileName.lastIndexOf("."));
                String fileName = null;
                String fileExt = null;
                if (isWallpaper) {
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        fileName = "wallpaper";
                        fileExt = originalFileName.substring(originalFileName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if (originalFileName != null && !"".equals(originalFileName)) {
                    fileName = originalFileName;
                    fileExt = originalExt;
                } else {
                    fileName = "image";
                    fileExt = ".jpg";
                }
                // Both branches point at the same subfolder of the shared Pictures directory; the
                // public-directory call exists from API 8, and older versions build the path by
                // hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Craft WallCraft HD");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Craft WallCraft HD");
                }
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                String destDirPath = destDir.getAbsolutePath();
                if (destDirPath != null) {
                    // Turns the folder into a file URI string with a name that no existing file
                    // uses.
                    destDirPath = uniqueFilePath(destDirPath, fileName, fileExt);
                }
                Uri result = destDirPath != null ? Uri.parse(destDirPath) : null;
                if (result != null) {
                    destFile = new File(result.getPath());
                }
                if (destFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, destFile);
                        // Asks the media scanner to index the new copy so that MediaStore can find
                        // it; a failed copy is only logged, and the URI is still returned.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return result;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file of that name exists in the folder
    private static String uniqueFilePath(String filePath, String fileName, String fileExt) {
        // For example, with wallpaper.jpg and wallpaper1.jpg present, the loop tries
        // wallpaper.jpg, then wallpaper1.jpg, then returns a path ending in wallpaper2.jpg.
        String fullName = fileName + fileExt;
        boolean exit = false;
        for (int index = 0; !exit; index++) {
            File destFile = new File(filePath, fullName);
            if (!destFile.exists()) {
                exit = true;
            } else {
                fullName = fileName + (index + 1) + fileExt;
            }
        }
        return "file://" + filePath + File.separator + fullName;
    }

    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        // Streams the asset into dst through 8 KB buffered streams; IOExceptions are logged and
        // rethrown to the caller.
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                in = new BufferedInputStream(afd.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(dst));
                while (true) {
                    int read = in.read(buffer);
                    if (read != -1) {
                        out.write(buffer, 0, read);
                    } else {
                        // Returning here still runs the finally block, whose close on the buffered
                        // output stream flushes the last partial buffer to disk.
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one ensureStoragePermission uses; on a grant, whichever page is
        // current when the result arrives is set as wallpaper.
        switch (requestCode) {
            case 2:
                // An empty grantResults array, from a cancelled request, or a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the content ad into the same container that onCreate used.
        super.onDelayedAdLoad();
        LinearLayout adTargetContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adTargetContainer, AdConfig.Placement.CONTENT);
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for nearby pages and saves the state of the
     * others; fragmentRefs lets the activity reach the live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Reads three parallel arrays, so the titles and captions arrays need an entry at
            // every position of the files array; each new fragment gets the current caption state
            // and the viewer settings loaded in onCreate.
            Resources res = Photogallery_1579325753_d825f25048_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Photogallery_1579325753_d825f25048_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Photogallery_1579325753_d825f25048_photo_titles);
                String[] photoDescriptions = res.getStringArray(R.array.Photogallery_1579325753_d825f25048_photo_captions);
                if (photoFiles == null || photoTitles == null || photoDescriptions == null) {
                    return null;
                }
                return PhotoViewerFragment.newInstance("Photogallery_1579325753_d825f25048/gallery_4/" + photoFiles[position], photoTitles[position], photoDescriptions[position], Photogallery_1579325753_d825f25048_Content.this.captionsVisible, Photogallery_1579325753_d825f25048_Content.this.galleryPrefs);
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, holding a cleared reference, which the caption loop in
            // onOptionsItemSelected treats as no fragment.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already in place for this position or a new one
            // from getItem; any older reference for the position is cleared and replaced.
            Object createdObj = super.instantiateItem(container, position);
            if (createdObj != null) {
                PhotoViewerFragment createdFragment = (PhotoViewerFragment) createdObj;
                WeakReference<Fragment> prevRef = this.fragmentRefs.get(position);
                if (prevRef != null) {
                    prevRef.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(createdFragment));
            }
            return createdObj;
        }

        @Override
        public final int getCount() {
            // The page count is the length of the files array, read afresh from resources on each
            // call.
            Resources res = Photogallery_1579325753_d825f25048_Content.this.getResources();
            return res.getStringArray(R.array.Photogallery_1579325753_d825f25048_photo_files).length;
        }
    }
}
