/*
 * Shows the photos listed in a string-array resource as swipeable pages, one PhotoViewerFragment
 * per asset, with caption toggling, sharing and setting a photo as wallpaper. PhotoPagerAdapter
 * builds each page from three parallel arrays (files, titles, captions) and keeps weak references
 * to live fragments, so the activity can push the shared captionsVisible state to every page.
 * Sharing copies the asset into private storage and sends a FileProvider Uri. Setting wallpaper
 * first checks storage write permission under request code 2, which onRequestPermissionsResult
 * resumes. It then either streams the asset straight into WallpaperManager or exports it to public
 * Pictures, registers it in the media store and offers a "set as" chooser. A wallpaper-changed
 * receiver toasts success only while wallpaperSetPending is set by the direct path, and caption
 * state survives recreation under the "CaptionState" key.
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

public class Photogallery_1579325911_3c71b10c8f_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
   /**
    * Shared by every instance and used only to answer isParentReachable.
    */
   private static AndromoActivity.ActivityHelper parentChecker;
   Photogallery_1579325911_3c71b10c8f_Content.PhotoPagerAdapter pagerAdapter;
   PhotoViewPager pager;
   int currentIndex = -1;
   /**
    * When true, onCreate opens the pager at the page given by the launching intent's
    * "index_position" extra.
    */
   private boolean restoreIndexFromIntent = true;
   /**
    * False on devices DeviceCapabilities reports as unsupported. It hides both wallpaper menu
    * entries and turns applyWallpaper and setWallpaperViaChooser into no-ops.
    */
   private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
   private boolean shareEnabled = true;
   /**
    * Caption state for a fresh launch; when false, onCreateOptionsMenu also removes the captions
    * toggle.
    */
   private boolean captionsDefault = true;
   /**
    * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
    * activity.
    */
   private final BroadcastReceiver wallpaperReceiver = new Photogallery_1579325911_3c71b10c8f_Content.WallpaperSetReceiver();
   /**
    * Set just before a direct WallpaperManager.setStream and cleared on IOException or by the
    * receiver's success toast. The chooser path never sets it, so no toast follows a "set as" from
    * another app.
    */
   private boolean wallpaperSetPending = false;
   /**
    * Single caption state applied to every page: seeded from captionsDefault, overwritten on
    * create and restore, and flipped by the captions option.
    */
   private boolean captionsVisible = this.captionsDefault;
   /**
    * Loaded once in onCreate before the adapter exists, then handed to every fragment getItem
    * creates.
    */
   private ViewerSettings viewerSettings = null;
   /**
    * Always 2 once set. It must match the literal 2 used by the direct request and checked in
    * onRequestPermissionsResult.
    */
   private int permissionRequestCode;

   static {
      parentChecker = new AndromoActivity.ActivityHelper();
   }

   private Uri exportPhotoToPictures(int position, boolean forWallpaper) {
      String assetPath = this.getPhotoAssetPath(position);
      File targetFile = null;
      if(assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);
         if(assetUri != null) {
            String baseName = assetUri.getLastPathSegment();
            // The extension keeps its dot and comes from the last one only: "a.b.jpg" gives
            // ".jpg".
            String extension = baseName.substring(baseName.lastIndexOf("."));
            if(forWallpaper) {
               if(baseName != null && !"".equals(baseName)) {
                  extension = baseName.substring(baseName.lastIndexOf("."));
                  baseName = "wallpaper";
               } else {
                  baseName = "wallpaper";
                  extension = ".jpg";
               }
            } else if(baseName == null || "".equals(baseName)) {
               baseName = "image";
               extension = ".jpg";
            }

            File directory;
            // FROYO and later ask the platform for the public Pictures folder; older builds
            // assemble the same path by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Craft WallCraft HD");
            } else {
               directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Craft WallCraft HD");
            }

            if(!directory.exists()) {
               // mkdirs also creates any missing parent folders, so the copy below has somewhere
               // to write.
               directory.mkdirs();
            }

            String targetPath = directory.getAbsolutePath();
            if(targetPath != null) {
               targetPath = buildUniqueFileUri(targetPath, baseName, extension);
            }

            Uri targetUri;
            if(targetPath != null) {
               targetUri = Uri.parse(targetPath);
               if(targetUri != null) {
                  targetFile = new File(targetUri.getPath());
               }
            } else {
               targetUri = null;
            }

            if(targetFile != null) {
               try {
                  copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                  // The scan request makes the new file appear in gallery apps and lets
                  // getOrInsertMediaUri find its row later.
                  this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            return targetUri;
         }
      }

      return null;
   }

   private static Uri getOrInsertMediaUri(Context context, File file) {
      String absolutePath = file.getAbsolutePath();
      Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
      if(cursor != null && cursor.moveToFirst()) {
         int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
         cursor.close();
         return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      }

      if(cursor != null) {
         cursor.close();
      }

      if(file.exists()) {
         ContentValues values = new ContentValues();
         values.put(MediaStore.Images.Media.DATA, absolutePath);
         return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }

      return null;
   }

   // Appends a counter to the name until no file with that name exists in the directory.
   private static String buildUniqueFileUri(String directory, String baseName, String extension) {
      String fileName = baseName + extension;
      File file = new File(directory, fileName);
      int counter = 0;

      for(; file.exists(); file = new File(directory, fileName)) {
         counter++;
         fileName = baseName + counter + extension;
      }

      return "file://" + directory + File.separator + fileName;
   }

   /**
    * Both wallpaper menu actions enter here. With write access already granted, it applies the
    * wallpaper for the current page at once. Otherwise it requests the permission, after a
    * rationale dialog when the system asks for one, and onRequestPermissionsResult finishes the
    * job on grant.
    */
   private void checkWallpaperPermission() {
      // The dialog callback reads this field, while the direct request below passes the literal;
      // both equal 2.
      this.permissionRequestCode = 2;
      // Any result other than PERMISSION_GRANTED means write access to shared storage is still
      // missing.
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         // True when the user has refused before without choosing not to be asked again.
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.showPermissionRationale(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // Any other button leaves the permission unrequested.
                  if(which == DialogInterface.BUTTON_POSITIVE) {
                     ActivityCompat.requestPermissions(Photogallery_1579325911_3c71b10c8f_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Photogallery_1579325911_3c71b10c8f_Content.this.permissionRequestCode);
                  }

               }
            });
         } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
         }
      } else {
         this.applyWallpaper(this.pager.getCurrentItem());
      }

   }

   /**
    * Pushes caption visibility to the page at position and ignores positions outside the adapter,
    * such as position + 1 while on the last page. It goes through the adapter's instantiateItem,
    * which also refreshes that position's entry in fragmentRefs.
    */
   private void updatePhotoFragment(int position, boolean captionVisible, boolean animate) {
      if(position >= 0 && position < this.pagerAdapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
         if(fragment != null) {
            fragment.setCaptionVisible(captionVisible, animate);
         }
      }

   }

   /**
    * Streams the asset into file through an 8 KB buffer until read returns -1. Exceptions are
    * printed and rethrown to the caller, and the finally block closes input before output.
    */
   private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
      InputStream input = null;
      OutputStream output = null;
      try {
         byte[] buffer = new byte[8192];
         input = new BufferedInputStream(descriptor.createInputStream());
         output = new BufferedOutputStream(new FileOutputStream(file));
         while(true) {
            int read = input.read(buffer);
            if(read == -1) {
               break;
            }
            output.write(buffer, 0, read);
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         try {
            if(input != null) {
               input.close();
            }
            if(output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      }
   }

   /**
    * One listener serves both buttons; the caller tells them apart by the which argument.
    */
   private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
      (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
   }

   /**
    * Copies the asset into the app's private files folder as "<current millis><extension>", for
    * example "<millis>.jpg", and returns an ACTION_SEND intent carrying a FileProvider Uri whose
    * authority is the package name plus ".provider". It returns null when sharing is off, the
    * position has no asset, or any step throws. getUriForFile throws unless the provider's
    * configured paths cover getFilesDir.
    */
   private Intent buildShareIntent(int position) {
      if(this.shareEnabled) {
         Intent intent = new Intent(Intent.ACTION_SEND);
         intent.setType("image/*");
         String assetPath = this.getPhotoAssetPath(position);
         if(assetPath != "") {
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + extension;
            File file = new File(this.getFilesDir(), fileName);

            try {
               InputStream input = this.getAssets().open(assetPath);
               byte[] buffer = new byte[1024];
               FileOutputStream output = new FileOutputStream(file);
               while(true) {
                  int read = input.read(buffer, 0, 1024);
                  // Reading stops at end of stream (-1), and at a zero-length read too.
                  if(read <= 0) {
                     break;
                  }
                  output.write(buffer, 0, read);
               }
               output.close();
               input.close();
               Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
               // The read grant lets the receiving app read the Uri.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               intent.putExtra(Intent.EXTRA_STREAM, uri);
               return intent;
            } catch (Exception e) {
               return null;
            }
         }
      }

      return null;
   }

   /**
    * Wraps the share intent in the system chooser; a null intent passes through, so callers skip
    * startActivity.
    */
   private Intent createShareChooser(int position) {
      if(this.shareEnabled) {
         Intent intent = this.buildShareIntent(position);
         if(intent != null) {
            return Intent.createChooser(intent, this.getString(R.string.share_using));
         }
      }

      return null;
   }

   /**
    * Maps a page position to its path inside the gallery's asset folder. It returns "" for an
    * out-of-range position or a blank entry, which every caller treats as no photo.
    */
   private String getPhotoAssetPath(int position) {
      String[] files = this.getResources().getStringArray(R.array.Photogallery_1579325911_3c71b10c8f_photo_files);
      if(position >= 0 && position < files.length && !"".equals(files[position])) {
         return "Photogallery_1579325911_3c71b10c8f/gallery_5/" + files[position];
      }

      return "";
   }

   /**
    * Does nothing when wallpaper is disabled. Below GINGERBREAD, unless WallpaperHelper forces the
    * chooser, it streams the asset straight into WallpaperManager and relies on the
    * wallpaper-changed broadcast for the success toast; an IOException toasts failure instead. All
    * other cases go to setWallpaperViaChooser.
    */
   private void applyWallpaper(int position) {
      if(this.wallpaperEnabled) {
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
            String assetPath = this.getPhotoAssetPath(position);
            if(assetPath != "") {
               try {
                  // Set before setStream so the flag is already true when the wallpaper-changed
                  // broadcast reaches the receiver.
                  this.wallpaperSetPending = true;
                  InputStream input = this.getResources().getAssets().open(assetPath);
                  WallpaperManager.getInstance(this).setStream(input);
                  input.close();
                  this.getActivityTitleForAnalytics();
                  return;
               } catch (IOException e) {
                  this.wallpaperSetPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
               }
            }
            return;
         }

         this.setWallpaperViaChooser(position);
      }

   }

   /**
    * Exports the photo, looks up its media store content Uri, and offers an ACTION_ATTACH_DATA
    * chooser so another app can set it. Nothing happens when no media store Uri is found. If no
    * activity can take the chooser, it opens the system wallpaper picker when one exists, and
    * otherwise sets the wallpaper directly exactly as applyWallpaper does.
    */
   private void setWallpaperViaChooser(int position) {
      if(this.wallpaperEnabled) {
         String assetPath = this.getPhotoAssetPath(position);
         if(assetPath != "") {
            // forWallpaper is true here, because this method only runs with wallpaper enabled, so
            // the exported file is named "wallpaper" plus the asset's extension.
            Uri exportedUri = this.exportPhotoToPictures(position, this.wallpaperEnabled);
            Uri mediaUri = getOrInsertMediaUri(this, new File(exportedUri.getPath()));
            if(mediaUri != null) {
               Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
               attachIntent.setDataAndType(mediaUri, "image/*");
               attachIntent.putExtra("mimeType", "image/*");
               // The read and write grants let the chosen app open the image.
               attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               this.getActivityTitleForAnalytics();

               try {
                  this.startActivity(chooser);
                  return;
               } catch (ActivityNotFoundException e) {
                  if(WallpaperHelper.hasWallpaperPicker()) {
                     WallpaperHelper.openWallpaperPicker(this);
                     return;
                  }

                  // Fall back to setting the wallpaper directly.
                  try {
                     if(assetPath != "") {
                        try {
                           this.wallpaperSetPending = true;
                           InputStream input = this.getResources().getAssets().open(assetPath);
                           WallpaperManager.getInstance(this).setStream(input);
                           input.close();
                           this.getActivityTitleForAnalytics();
                           return;
                        } catch (IOException ioException) {
                           this.wallpaperSetPending = false;
                           Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           return;
                        }
                     }
                     return;
                  } catch (NullPointerException nullPointerException) {
                     return;
                  }
               }
            }
         }
      }
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float offset, int offsetPixels) {
      // While dragging, both the page leaving and the page entering (position + 1) are on screen,
      // so both get the current caption state without animation.
      this.updatePhotoFragment(position, this.captionsVisible, false);
      this.updatePhotoFragment(position + 1, this.captionsVisible, false);
   }

   @Override
   public final void onPageSelected(int position) {
      this.pager.activeView = null;
      this.updatePhotoFragment(position, this.captionsVisible, false);
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Photogallery_1579325911_3c71b10c8f_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   /**
    * Swaps each of the two unpinned detail styles for its pinned counterpart and returns any other
    * style unchanged.
    */
   @Override
   protected int getDetailOverridesResId() {
      int resId = super.getDetailOverridesResId();
      if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
         resId = R.style.DetailOverrides_PinnedNoImage;
      }

      return resId;
   }

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   @Override
   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected boolean isDetailActivity() {
      return true;
   }

   @Override
   protected boolean isParentReachable() {
      return parentChecker.isParentReachable(this, "material");
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Dispatches on the group ids that onCreateContextMenu adds: 1 is wallpaper and 3 is share,
    * each acting on the pager's current item. Group 2 is consumed without action, and any other
    * group goes to the superclass.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      int currentItem = this.pager.getCurrentItem();
      if(currentItem != -1) {
         switch(item.getGroupId()) {
         case 1:
            if(this.wallpaperEnabled) {
               this.checkWallpaperPermission();
            }
            break;
         case 2:
            break;
         case 3:
            if(this.shareEnabled) {
               Intent intent = this.createShareChooser(currentItem);
               if(intent != null) {
                  this.startActivity(intent);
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

   /**
    * The order matters. Caption state and viewerSettings must be ready before the adapter creates
    * pages, because getItem reads both. The adapter must be attached before setCurrentItem can
    * jump to the intent's index.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setToolbarTitle(R.string.Photogallery_1579325911_3c71b10c8f_activity_title);
      if(savedInstanceState != null) {
         // Defaults to captions shown when the key is absent.
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         this.captionsVisible = this.captionsDefault;
      }

      this.viewerSettings = ViewerSettings.load(this);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      this.registerReceiver(this.wallpaperReceiver, filter);
      this.pagerAdapter = new Photogallery_1579325911_3c71b10c8f_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
      this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
      // A 16dp gap between pages, for example 32 px at density 2.0.
      this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
      this.pager.setAdapter(this.pagerAdapter);
      this.pager.setOnPageChangeListener(this);
      if(this.restoreIndexFromIntent) {
         Bundle extras = this.getIntent().getExtras();
         int index;
         if(extras != null) {
            // A missing extra yields -1, which leaves the pager on its first page.
            index = extras.getInt("index_position", -1);
         } else {
            index = -1;
         }

         if(index != -1) {
            // Jumps without a scroll animation.
            this.pager.setCurrentItem(index, false);
         }
      }

      // onDelayedAdLoad repeats this load into the same layout.
      AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
   }

   /**
    * The group ids used here (1 wallpaper, 3 share) must match the switch in
    * onContextItemSelected.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflates the static menu, removes the captions and wallpaper items by id when those
      // features are off, and adds the share item at runtime with an icon.
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      MenuItem shareItem;
      if(menu != null) {
         if(!this.captionsDefault) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      if(this.shareEnabled && (shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share)) != null) {
         // Always shown as an action, keeping share in the toolbar.
         shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Unregistered after super, pairing with the registration in onCreate.
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   /**
    * The captions item flips the shared state and animates the change on the current page. It then
    * walks fragmentRefs to switch every other live page without animation. Pages not yet created
    * pick up the new state from captionsVisible in getItem. Handled items return true, and unknown
    * ids go to the superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if(itemId != R.id.captions) {
         switch(itemId) {
         case R.id.share:
            Intent shareChooser = this.createShareChooser(this.pager.getCurrentItem());
            if(shareChooser != null) {
               this.startActivity(shareChooser);
            }
            break;
         case R.id.set_as_wallpaper:
            this.checkWallpaperPermission();
            break;
         default:
            return super.onOptionsItemSelected(item);
         }
      } else {
         this.captionsVisible = !this.captionsVisible;
         int currentItem = this.pager.getCurrentItem();
         this.updatePhotoFragment(currentItem, this.captionsVisible, true);

         // Pages other than the current one switch captions without animation.
         for(int index = 0; index < this.pagerAdapter.getCount(); index++) {
            Fragment fragment = null;
            // Positions whose fragment was destroyed hold cleared references, which yield null and
            // are skipped below.
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(index);
            if(reference != null) {
               fragment = reference.get();
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if(index != currentItem && photoFragment != null) {
               photoFragment.setCaptionVisible(this.captionsVisible, false);
            }
         }
      }

      return true;
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only request code 2 is handled here. An empty result array, as from a cancelled request,
      // or a denial does nothing.
      if(requestCode != 2) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.applyWallpaper(this.pager.getCurrentItem());
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         // Defaults to captions shown when the key is absent.
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
      if(outState != null) {
         // Written under the same key that onCreate and onRestoreInstanceState read back.
         outState.putBoolean("CaptionState", this.captionsVisible);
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
      this.setContentView(R.layout.photo_main);
   }

   /**
    * Reacts to every ACTION_WALLPAPER_CHANGED broadcast. It shows the success toast only when this
    * activity started a direct set, then clears the flag so later changes made elsewhere stay
    * silent.
    */
   final class WallpaperSetReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         if(Photogallery_1579325911_3c71b10c8f_Content.this.wallpaperSetPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Photogallery_1579325911_3c71b10c8f_Content.this.wallpaperSetPending = false;
         }

      }
   }

   /**
    * The page count is the length of the photo files array. fragmentRefs maps each position to a
    * weak reference to its latest fragment, so the activity can reach live pages without keeping
    * destroyed ones in memory.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

      public PhotoPagerAdapter(FragmentManager manager) {
         super(manager);
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         // The map entry stays in place with a cleared reference, which later reads treat as no
         // fragment.
         WeakReference<Fragment> reference = this.fragmentRefs.get(position);
         if(reference != null) {
            reference.clear();
         }

      }

      @Override
      public final int getCount() {
         return Photogallery_1579325911_3c71b10c8f_Content.this.getResources().getStringArray(R.array.Photogallery_1579325911_3c71b10c8f_photo_files).length;
      }

      @Override
      public final Fragment getItem(int position) {
         Resources resources = Photogallery_1579325911_3c71b10c8f_Content.this.getResources();
         if(resources != null) {
            // All three arrays are indexed by the same position, so titles and captions must be at
            // least as long as files. Each new fragment receives the current captionsVisible and
            // viewerSettings.
            String[] files = resources.getStringArray(R.array.Photogallery_1579325911_3c71b10c8f_photo_files);
            String[] titles = resources.getStringArray(R.array.Photogallery_1579325911_3c71b10c8f_photo_titles);
            String[] captions = resources.getStringArray(R.array.Photogallery_1579325911_3c71b10c8f_photo_captions);
            if(files != null && titles != null && captions != null) {
               return PhotoViewerFragment.newInstance("Photogallery_1579325911_3c71b10c8f/gallery_5/" + files[position], titles[position], captions[position], Photogallery_1579325911_3c71b10c8f_Content.this.captionsVisible, Photogallery_1579325911_3c71b10c8f_Content.this.viewerSettings);
            }
         }

         return null;
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         // The superclass returns the page's existing or newly created fragment. Any older
         // reference for this position is cleared before being replaced.
         Object item = super.instantiateItem(container, position);
         if(item != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)item;
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
               reference.clear();
            }

            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
         }

         return item;
      }
   }
}
