/*
 * Shows a swipeable, full-screen gallery of images stored in the app's assets, one page per entry
 * in the photo file string-array, with titles and captions taken by the same index from parallel
 * arrays. Caption visibility lives in captionsVisible, survives recreation through the saved-state
 * bundle, and is pushed into page fragments on scroll, page selection and the captions toggle,
 * which reaches live pages through the adapter's weak references. Setting a wallpaper first passes
 * a storage-permission gate, then either streams the asset straight into WallpaperManager or
 * copies it to public Pictures, registers it in MediaStore and offers an ACTION_ATTACH_DATA
 * chooser. Sharing copies the asset into internal storage and sends it through a FileProvider URI.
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
import android.support.v7.app.AlertDialog;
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

/**
 * Registered as its own pager listener in onCreate, so the three page-change callbacks below run
 * for every swipe.
 */
public class Photogallery_1579325466_69414b9504_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ensure caption visibility synced (even when nav actions are far apart)
		// During a drag the page after position can be partly on screen, so both pages get the
		// current caption state. At the last page, position + 1 is out of range and
		// updatePageState ignores it.
		updatePageState(position, captionsVisible, false);
		updatePageState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int index) {
		// The pager's activeView is cleared before the newly selected page gets the current
		// caption state.
		pager.activeView = null;
		updatePageState(index, captionsVisible, false);
	}

	/**
	 * instantiateItem on a FragmentStatePagerAdapter returns the fragment already held for the
	 * position or builds one through getItem, and the override below also records it in
	 * fragmentRefs. An index outside 0 to count minus one is ignored, which is what makes the
	 * position + 1 call on the last page harmless.
	 */
	private void updatePageState(int index, boolean captionVisible, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionVisible(captionVisible, animate);
			}
		}
	}

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int lastIndex = -1;

	/**
	 * Set to 2 by setWallpaperChecked and read later by the rationale dialog's callback;
	 * onRequestPermissionsResult only acts on code 2.
	 */
	private int permissionRequestCode;

	// overrides
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned counterparts so this screen always
		// uses a pinned variant; any other style passes through unchanged.
		int overrides = super.getDetailOverridesResId();
		if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (overrides == R.style.DetailOverrides_UnpinnedNoImage) {
			overrides = R.style.DetailOverrides_PinnedNoImage;
		}
		return overrides;
	}

	/**
	 * Static, so one helper serves every instance of this activity.
	 */
	private static ActivityHelper parentChecker = new ActivityHelper();

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1579325466_69414b9504_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * When true, onCreate opens the pager at the "index_position" extra from the launching intent.
	 */
	private boolean useIntentIndex = true;

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	// captions & wallpaper
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	/**
	 * Gates both the share menu item and the share context-menu entry, and is checked again inside
	 * the share builders.
	 */
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set true just before a direct WallpaperManager set so the receiver's next broadcast shows
	 * one success toast; cleared on failure or after that toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only the starting value; onCreate overwrites it from saved state or captionsDefault.
	 */
	private boolean captionsVisible = captionsDefault;

	private ViewerSettings viewerSettings = null;

	// main entry point for starting OnCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Photogallery_1579325466_69414b9504_activity_title);

		// A restored bundle missing the key falls back to visible captions, while a fresh launch
		// uses captionsDefault.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		// Loaded before the adapter exists because getItem passes these settings into every page
		// fragment.
		viewerSettings = ViewerSettings.load(this);

		IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, iFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);

		// Converts 16dp to pixels for the gap between pages; at a density of 2.0 this gives 32,
		// and the cast drops any fraction.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(margin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
			Bundle bundle = getIntent().getExtras();
			int index = -1;
			if (bundle != null) {
				index = bundle.getInt("index_position", -1);
			}
			// -1 marks a missing extra, leaving the pager on its first page; a real index jumps
			// there without the slide animation.
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		// load ads
		AdLoader.load(
				this,
				(LinearLayout)findViewById(R.id.contentAdLayout),
				AdConfig.Placement.CONTENT
		);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Same "CaptionState" key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Repeats the onCreate read of the same key, before the superclass restores its own
			// state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	public void onDelayedAdLoad() {
		// Loads the same content ad placement into the same layout as onCreate.
		super.onDelayedAdLoad();

		// load ads
		AdLoader.load(
				this,
				(LinearLayout)findViewById(R.id.contentAdLayout),
				AdConfig.Placement.CONTENT
		);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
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
	public void onDestroy() {
		super.onDestroy();

		// Matches the registerReceiver call in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Fires on any wallpaper change, but only toasts while a direct set is pending, and clears the
	 * flag so each attempt yields at most one toast.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// just assume this signals a wallpaper was set as intended
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	};

	/**
	 * Page count and content come from resource string-arrays, so adding a photo means adding an
	 * entry to each array at the same index.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Maps position to a weak reference of its fragment, letting the caption toggle reach live
		 * pages without keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		@Override
		public final int getCount() {
			// The title and caption arrays are read at the same position in getItem, so each must
			// be at least this long.
			return getResources().getStringArray(R.array.Photogallery_1579325466_69414b9504_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res == null) { return null; }

			String[] assetArray = res.getStringArray(R.array.Photogallery_1579325466_69414b9504_photo_files);
			String[] titleArray = res.getStringArray(R.array.Photogallery_1579325466_69414b9504_photo_titles);
			String[] captionArray = res.getStringArray(R.array.Photogallery_1579325466_69414b9504_photo_captions);

			if (assetArray == null || titleArray == null || captionArray == null) {
				return null;
			}
			// The asset path is the fixed folder prefix plus the file entry, the same form
			// getPhotoAssetPath builds; an entry "a.jpg" becomes the prefix followed by "a.jpg".
			// The fragment is created with the current caption state so newly built pages match
			// the toggle.
			return PhotoViewerFragment.newInstance(
					"Photogallery_1579325466_69414b9504/gallery_2/" + assetArray[position],
					titleArray[position],
					captionArray[position],
					captionsVisible,
					viewerSettings
			);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Any older reference for this position is cleared before the new fragment's reference
			// replaces it.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment)object;

				WeakReference<Fragment> oldRef = fragmentRefs.get(position);
				if (oldRef != null) {
					oldRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(frag));
			}
			return object;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The cleared reference stays in the map; later lookups get null from it and the
			// caption loop skips that position.
			WeakReference<Fragment> oldRef = fragmentRefs.get(position);
			if (oldRef != null) {
				oldRef.clear();
			}
		}
	}

	/**
	 * Only for the direct path: below Gingerbread the asset stream goes to WallpaperManager and
	 * the receiver confirms success.
	 */
	private void setWallpaperForPage(int item) {
		if (wallpaperEnabled) {
			// if we don't support attach, fallback to direct set
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			// WallpaperManager is used directly only below Gingerbread when the chooser is not forced;
			// every other case goes through ACTION_ATTACH_DATA.
			if (sdkVersion < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
				String resName = getPhotoAssetPath(item);
				// getPhotoAssetPath returns the empty string for an invalid index or an empty file
				// entry, and nothing is set in that case.
				if (resName != "") {
					try {
						// Set before setStream so the broadcast triggered by the change finds the
						// flag already raised.
						wallpaperPending = true;
						Resources resources = getResources();
						InputStream stream = resources.getAssets().open(resName);
						WallpaperManager wManager = WallpaperManager.getInstance(this);
						wManager.setStream(stream);
						stream.close();

						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				setWallpaperViaAttach(item);
			}
		}
	}

	/**
	 * Returns null when sharing is off or the copy failed, so both callers check for null before
	 * starting it.
	 */
	private Intent createShareChooser(int photoIndex) {
		if (shareEnabled) {
			Intent intent = buildShareIntent(photoIndex);
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	private Intent buildShareIntent(int item) {
		if (shareEnabled) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");

			String resName = getPhotoAssetPath(item);
			if (resName != "") {
				// The extension runs from the last dot, so "a.jpg" gives ".jpg"; asset names must
				// contain a dot because this call sits outside the try.
				String ext = resName.substring(resName.lastIndexOf("."));

				// Each share writes a new copy named by the current time in milliseconds plus the
				// extension, such as 12345.jpg, in internal files storage.
				String targetName = System.currentTimeMillis() + ext;
				File outputFile = new File(this.getFilesDir(), targetName);
				try {
					InputStream inStream = this.getAssets().open(resName);
					byte[] buffer = new byte[1024];
					FileOutputStream output = new FileOutputStream(outputFile);
					int readBytes = 0;
					while ((readBytes = inStream.read(buffer, 0, buffer.length)) > 0) {
						output.write(buffer, 0, readBytes);
					}
					output.close();
					inStream.close();

					// The authority is the package name plus ".provider" and must match a
					// FileProvider whose paths cover the files directory; otherwise getUriForFile
					// throws and the catch below returns null.
					Uri uri = FileProvider.getUriForFile(
							this.getApplicationContext(),
							getPackageName() + ".provider",
							outputFile
					);

					// Lets the receiving app read the content URI without any storage permission
					// of its own.
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					return share;
				}
				catch (Exception ex) {
					return null;
				}
			}
		}
		return null;
	}

	private String getPhotoAssetPath(int item) {
		Resources res = getResources();
		String[] assetArray = res.getStringArray(R.array.Photogallery_1579325466_69414b9504_photo_files);
		String resName;
		// With three entries, index 3 or -1 yields the empty string, as does an empty entry at a
		// valid index.
		if (item >= 0 && item < assetArray.length && !"".equals(assetArray[item])) {
			String fileName = assetArray[item];
			String assetPath = "Photogallery_1579325466_69414b9504/gallery_2/";
			resName = assetPath + fileName;
		}
		else {
			resName = "";
		}
		return resName;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// The captions item is dropped when captions start hidden, and the wallpaper item when
			// the device does not support wallpapers.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Added in code rather than inflated; its id R.id.share is the one
			// onOptionsItemSelected handles.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context items are told apart by group id as added in onCreateContextMenu: group 1 sets
		// the wallpaper and group 3 shares. Group 2 is consumed with no action.
		int currentItem = pager.getCurrentItem();
		if (currentItem != -1) {
			switch (item.getGroupId()) {

				case 1:
					if (wallpaperEnabled) {
						setWallpaperChecked();
					}
					return true;

				case 2:
					return true;

				case 3:
					if (shareEnabled) {
						Intent shareChooser = createShareChooser(currentItem);
						if (shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					return true;

				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Group ids 1 and 3 must match the cases in onContextItemSelected.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * WRITE_EXTERNAL_STORAGE is needed because the attach path writes a copy to public Pictures.
	 * With the permission held the wallpaper is set at once; otherwise a request with code 2 is
	 * made and onRequestPermissionsResult continues the work. When a rationale is due, only the
	 * dialog's OK button triggers the request, so Cancel ends the attempt.
	 */
	private void setWallpaperChecked() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(
									Photogallery_1579325466_69414b9504_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode
							);
						}
					}
				});
			}
			else {
				ActivityCompat.requestPermissions(
						this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2
				);
			}
		}
		else {
			setWallpaperForPage(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty result array, as from an interrupted request, is treated like a denial
				// and nothing happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaperForPage(pager.getCurrentItem());
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * One listener serves both buttons and must tell them apart by the which argument.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message)
			.setPositiveButton(android.R.string.ok, onClickListener)
			.setNegativeButton(android.R.string.cancel, onClickListener)
			.create().show();
	}

	private Uri saveImageForWallpaper(int item, boolean isWallpaper) {
		String resName = getPhotoAssetPath(item);
		if (resName != "") {
			Uri assetUri = Uri.parse(resName);
			if (assetUri == null) {
				return null;
			}

			String fileName = assetUri.getLastPathSegment();
			File outputFile = null;
			String extension = fileName.substring(fileName.lastIndexOf("."));
			if (isWallpaper) {
				if (fileName == null || "".equals(fileName)) {
					fileName = "wallpaper";
					extension = ".jpg";
				}
				else {
					extension = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				}
			}
			else {
				if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
			}

			File dir;
			// Froyo and later ask the platform for the public Pictures directory; older builds
			// compose the same path from the external storage root.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				dir = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator +
						"Wallpaper Craft WallCraft HD"
				);
			}
			else {
				dir = new File(
						Environment.getExternalStorageDirectory() + File.separator +
						"Pictures" +
						File.separator +
						"Wallpaper Craft WallCraft HD");
			}

			if (!dir.exists()) {
				dir.mkdirs();
			}
			String parentName = dir.getAbsolutePath();
			String outputFileName = null;
			if (parentName != null) {
				outputFileName = uniqueFilePath(parentName, fileName, extension);
			}

			Uri outputUri = null;
			if (outputFileName != null) {
				outputUri = Uri.parse(outputFileName);
				if (outputUri != null) {
					outputFile = new File(outputUri.getPath());
				}
			}

			Resources resources = getResources();
			if (outputFile != null) {
				try {
					AssetFileDescriptor asset = resources.getAssets().openFd(resName);
					copyAssetToFile(asset, outputFile);
					// Tells the media scanner about the new file so it can appear in gallery apps.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			return outputUri;
		}
		return null;
	}

	/**
	 * Saves a copy, looks up or creates its MediaStore content URI and offers it through an
	 * ACTION_ATTACH_DATA chooser, which lets the user pick the app that sets the wallpaper.
	 */
	private void setWallpaperViaAttach(final int item) {
		if (wallpaperEnabled) {
			String resName = getPhotoAssetPath(item);
			if (resName != "") {
				Uri wallpaperUri = saveImageForWallpaper(item, wallpaperEnabled);
				File wallpaperFile = new File(wallpaperUri.getPath());
				// The chooser is handed the MediaStore content URI rather than the file URI,
				// together with read and write grants.
				Uri scannedUri = findOrInsertMediaUri(this, wallpaperFile);
				if (scannedUri != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(scannedUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");

					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent setAsChooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// Added because the chooser is started as a new task.
					setAsChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(setAsChooser);
					} catch (android.content.ActivityNotFoundException ex) {
						// When no app handles ACTION_ATTACH_DATA, the system wallpaper picker is
						// opened if available; otherwise the asset is set directly.
						if (WallpaperHelper.hasWallpaperPicker()) {
							WallpaperHelper.openWallpaperPicker(this);
						}
						// fallback to direct set
						else {
							try {
								if (resName != "") {
									try {
										wallpaperPending = true;
										Resources resources = getResources();
										InputStream stream = resources.getAssets().open(resName);
										WallpaperManager wManager = WallpaperManager.getInstance(this);
										wManager.setStream(stream);
										stream.close();

										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) { }
						}
					}
				}
			}
		}
	}

	// helper functions

	private static Uri findOrInsertMediaUri(Context aContext, File aFile) {
		// Queries MediaStore for a row whose DATA column equals the absolute path and returns its
		// content URI built from the _ID. With no row but an existing file, it inserts a row
		// holding only the path and returns the insert's URI; with neither it returns null.
		String filePath = aFile.getAbsolutePath();
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
		// Match on the file path
		String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
		String[] selectionArgs = new String[] { filePath };
		Cursor c = aContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, selection, selectionArgs, null);
		if (c != null && c.moveToFirst()) {
			// We found the ID.
			int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			c.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else {
			if (c != null) {
				c.close();
			}
			if (aFile.exists()) {
				// We found the file on the SD card, but not in MediaStore.
				// Let's fix that:
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, filePath);
				return aContext.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						values);
			}
		}

		// Not in MediaStore, and not on SD card - return null.
		return null;
	}

	/**
	 * Tries the base name first, then appends 1, 2 and so on; with wallpaper.jpg and
	 * wallpaper1.jpg present it returns wallpaper2.jpg. Uniqueness is checked only at call time,
	 * before any file is written.
	 */
	private static String uniqueFilePath(String folderName, String baseName, String extension) {
		String fileName = baseName + extension;
		File file = new File(folderName, fileName);
		int counter = 0;

		while (file.exists()) {
			counter++;
			fileName = baseName + counter + extension;
			file = new File(folderName, fileName);
		}

		return "file://" + folderName + File.separator + fileName;
	}

	static private void copyAssetToFile(AssetFileDescriptor asset, File outputFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// create output file if it does not exist
			byte[] buffer = new byte[8192];
			// Both streams are buffered and copied in 8192-byte chunks until read returns -1;
			// FileOutputStream creates the file or truncates an existing one.
			inputStream = new BufferedInputStream(asset.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			int c;
			while ((c = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, c);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// The error is logged and rethrown, so saveImageForWallpaper's catch sees it.
			throw e;
		} finally {
			try {
				// Closing in finally runs on both success and failure, and closing the buffered
				// output flushes its last chunk to the file.
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handles the captions toggle, the wallpaper item and the share action bar item; any other
		// id goes to the superclass.
		switch (item.getItemId()) {
		case R.id.captions:
			// The current page is updated with animation. The other live pages are updated without
			// it, through the weak references, and cleared references are skipped.
			captionsVisible = !captionsVisible;
			int currentItem = pager.getCurrentItem();
			updatePageState(currentItem, captionsVisible, true);
			// Visits every position in the gallery, not only those near the current page.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
				if (fragmentRef != null) {
					fragment = fragmentRef.get();
				}
				PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
				if (i != currentItem && frag != null) {
					frag.setCaptionVisible(captionsVisible, false);
				}
			}
			return true;

		case R.id.set_as_wallpaper:
			// Goes through the same permission gate as the wallpaper context-menu entry.
			setWallpaperChecked();
			return true;

		case R.id.share:
			// Shares whichever page is on screen when the item is tapped.
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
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
}
