/*
 * Shows a swipeable gallery of image assets, one page fragment per entry, built from three
 * parallel string arrays of file names, titles and captions under one fixed asset folder. A
 * caption-visibility flag held by the activity is pushed to each page as it scrolls into view,
 * toggled from the options menu, and saved across recreation. The menus lead to sharing, which
 * copies the current asset into private storage and offers it through a file provider, and to
 * setting a wallpaper, which first checks write-storage permission. Wallpaper setting then either
 * exports the asset to public pictures storage and offers a "set as" chooser, or streams it
 * straight to the wallpaper manager. A receiver registered in onCreate and unregistered in
 * onDestroy toasts when a streamed wallpaper change is reported.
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

public class Photogallery_1579325587_157e9e6cdc_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance; only isParentReachable uses it.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
    PhotoViewPager pager;
    /**
     * Creates pages on demand and records each live page by position with a weak reference, so the
     * caption toggle can reach pages the pager still holds without keeping destroyed pages in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; entries are cleared but never removed, so a key can stay with an
         * empty reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int i) {
            // Returns null if resources are unavailable or any array is null; otherwise all three
            // arrays are indexed by the same position, so the title and caption arrays must be at
            // least as long as the file array that getCount uses.
            Fragment photoViewerFragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Photogallery_1579325587_157e9e6cdc_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1579325587_157e9e6cdc_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1579325587_157e9e6cdc_photo_captions);
                if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                    return photoViewerFragment;
                }
                // For a file entry "a.jpg" the asset path becomes
                // "Photogallery_1579325587_157e9e6cdc/gallery_3/a.jpg", the same form getPhotoPath
                // builds; the current captionsVisible is passed so a new page starts in the shared
                // state.
                photoViewerFragment = PhotoViewerFragment.newInstance("Photogallery_1579325587_157e9e6cdc" + "/" + "gallery_3" + "/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionsVisible, viewerSettings);
            }
            return photoViewerFragment;
        }

        @Override
        public final int getCount() {
            // The page count comes from the file array only.
            return getResources().getStringArray(R.array.Photogallery_1579325587_157e9e6cdc_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // The superclass returns the fragment it already holds for this position or creates
            // one through getItem; any older weak reference is cleared first so only the latest
            // instance is tracked.
            Object item = super.instantiateItem(viewGroup, i);
            if (item != null) {
                // The cast relies on getItem creating a PhotoViewerFragment for every position.
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = fragmentRefs.get(i);
                if (weakReference != null) {
                    weakReference.clear();
                }
                fragmentRefs.put(i, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            // After clearing, the caption loop in onOptionsItemSelected skips this position until
            // the page is instantiated again.
            WeakReference<Fragment> weakReference = fragmentRefs.get(i);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

	/**
	 * Receives every wallpaper-changed broadcast but toasts only while wallpaperPending is set by
	 * the direct stream path; resetting the flag limits the toast to one per attempt and ignores
	 * changes made elsewhere.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private boolean restoreIndex = true;
	/**
	 * Computed once per instance; gates the wallpaper menu entries and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct setStream call, cleared on failure or by WallpaperSetReceiver after
	 * its toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsDefault; onCreate and onRestoreInstanceState overwrite it from saved
	 * state.
	 */
	private boolean captionsVisible = captionsDefault;
	private ViewerSettings viewerSettings = null;
	/**
	 * Always set to 2 before a request; onRequestPermissionsResult matches the literal 2.
	 */
	private int permissionRequestCode;

	@Override
	protected boolean isDetailActivity() { return true; }

	/**
	 * Positions outside the adapter range are ignored, for example position + 1 while on the last
	 * page; instantiateItem here returns the page the adapter already holds or creates it, and
	 * also refreshes its weak-reference entry.
	 */
	private void setCaptionVisible(int position, boolean captionVisible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captionVisible, animate);
			}
		}
	}

	// page scroll state changed
	@Override
	public void onPageScrollStateChanged(int state) {}

	// page scrolled
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, position is the left page and position + 1 the page coming in, so both
		// get the current flag before they are fully visible, without animation.
		setCaptionVisible(position, captionsVisible, false);
		setCaptionVisible(position + 1, captionsVisible, false);
	}

	// page selected
	@Override
	public void onPageSelected(int position) {
		pager.activeView = null;
		setCaptionVisible(position, captionsVisible, false);
    }

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean isParentReachable() { return parentChecker.isParentReachable(this, "material"); }

    @Override
	public void onStart() { super.onStart(); }

	@Override
	public void onStop() { super.onStop(); }

	@Override
	public void onBackPressed() { super.onBackPressed(); }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1579325587_157e9e6cdc_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    @Override
	public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected void setContentView() { setContentView(R.layout.photo_main); }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1579325587_157e9e6cdc_activity_title);
		// get captions state
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		viewerSettings = ViewerSettings.load(this);
		// listen for successful wallpaper set
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregister call in onDestroy; unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, intentFilter);
		// initialize the pager adapter
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen density, e.g. 32 px of gap between pages
        // at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// Without this listener the scroll and selection callbacks that keep captions in sync
		// would never run.
		pager.setOnPageChangeListener(this);
		// try restoring the index position
		if (restoreIndex) {
			Bundle extras = getIntent().getExtras();
			// -1 means the extra is absent; any other value is used as the starting page, with no
			// smooth-scroll animation.
			int newPos = (extras != null) ? extras.getInt("index_position", -1) : -1;
			if (newPos != -1) {
				pager.setCurrentItem(newPos, false);
			}
		}
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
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
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Same key and default as onCreate; the key must match the one written in
			// onSaveInstanceState.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/**
	 * The group id carries the action (1 wallpaper, 3 share) while the item id is always 0, since
	 * onContextItemSelected switches on the group.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	private Uri exportImage(int pos, boolean asWallpaper) {
		// generate file name
		String path = getPhotoPath(pos);
		if (path != "") {
			Uri uri = Uri.parse(path);
			if (uri != null) {
				String filename = uri.getLastPathSegment();
				// The ending keeps the dot, e.g. ".png".
				String ending = filename.substring(filename.lastIndexOf("."));
				if (asWallpaper) {
					if (filename != null && !("".equals(filename))) {
						ending = filename.substring(filename.lastIndexOf("."));
						// As a wallpaper, the copy is named "wallpaper" plus the original ending.
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						ending = ".jpg";
					}
				} else if (filename == null || "".equals(filename)) {
					filename = "image";
					ending = ".jpg";
				}
				// determine dir
				final File fileDir;
				// API 8 and later use the platform's public pictures directory; older builds build
				// the same location from the external storage root plus "Pictures".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Craft WallCraft HD");
				} else {
					fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Craft WallCraft HD");
				}
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				String dir = fileDir.getAbsolutePath();
				Uri scanUri = null;
				File file = null;
				if (dir != null) {
					String fullfilename = uniqueFileName(dir, filename, ending);
					if (fullfilename != null) {
						scanUri = Uri.parse(fullfilename);
						if (scanUri != null) {
							file = new File(scanUri.getPath());
						}
					}
				}
				if (file != null) {
					try {
						// copy image
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						copyAsset(afd, file);
						// The scan request puts the file into the media store, where findMediaUri
						// later looks it up.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// return scan uri
				return scanUri;
			}
		}
		return null;
	}

    /**
     * Finds the media store row whose DATA column equals the file's absolute path and builds a
     * content uri from its id; if no row exists but the file does, inserts a row holding only the
     * path and returns the new uri; otherwise returns null. The cursor is closed on both branches.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Uri imageUri = null;
        // find actual image
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cur != null && cur.moveToFirst()) {
            int id = cur.getInt(cur
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            // For example an id of 42 yields EXTERNAL_CONTENT_URI followed by "/42".
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            imageUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cur != null) {
            cur.close();
        }
        return imageUri;
    }

	private static String uniqueFileName(String dir, String filename, String ending) {
		String fullfilename = filename + ending;
		File newFile = new File(dir, fullfilename);
		int count = 0;
		while (newFile.exists()) {
			count++;
			fullfilename = filename + count + ending;
			newFile = new File(dir, fullfilename);
		}
		return "file://" + dir + File.separator + fullfilename;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Maps each unpinned detail style to its pinned counterpart; any other style passes
		// through unchanged.
		int appliedStyleRes = super.getDetailOverridesResId();
		// handle background images
		if(appliedStyleRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			appliedStyleRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(appliedStyleRes == R.style.DetailOverrides_UnpinnedNoImage) {
			appliedStyleRes = R.style.DetailOverrides_PinnedNoImage;
		}
		return appliedStyleRes;
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		// The current page feeds the share action; the wallpaper path reads the current page again
		// on its own.
		int pos = pager.getCurrentItem();
		if (pos != -1) {
			switch (item.getGroupId()) {
				case 1 :
					// set wallpaper
					handled = true;
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					break;
				// Group 2 is consumed with no action and is not added by onCreateContextMenu.
				case 2 :
					// info
					handled = true;
					break;
				case 3 :
					// share
					handled = true;
					if (shareEnabled) {
						Intent intent = createShareChooser(pos);
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default :
					// Groups this activity does not own go to the superclass.
					return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu items from res/menu/photo_viewer_options_menu.xml
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// remove disabled items
		if (menu != null) {
			// With captionsDefault true the captions item stays; it is removed only when the
			// default is false.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// add share action
		if (shareEnabled) {
			// The share item is added here rather than from the menu resource, using R.id.share so
			// onOptionsItemSelected routes it.
			MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (share != null) {
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	// shows the message with the listener on both dialog buttons
	private void showPermissionRationale(String message, DialogInterface.OnClickListener dialogClickListener) {
		// Both buttons share one listener, which tells them apart by the which argument.
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, dialogClickListener)
				.setNegativeButton(android.R.string.cancel, dialogClickListener)
				.create()
				.show();
	}

	/**
	 * If permission is already held, the current page is applied at once; otherwise the rationale
	 * dialog asks first and requests only on OK, or the request is made directly. The result
	 * returns to onRequestPermissionsResult with code 2, which applies the wallpaper; cancel or
	 * denial ends the flow.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;
		int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Photogallery_1579325587_157e9e6cdc_Content.this,
										new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				});
				// Returning here means the request below happens only through the dialog's OK
				// button.
				return;
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		} else {
			int pos = pager.getCurrentItem();
			applyWallpaper(pos);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2:
				// An empty result array comes from an interrupted request; only the first entry is
				// checked because one permission was requested.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					// with permission, continue saving image
					int pos = pager.getCurrentItem();
					applyWallpaper(pos);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			// handle api issues for permissions
			setWallpaperWithPermission();
			break;
		case R.id.captions:
			// Flips the shared flag; the current page animates, other live pages update silently
			// through their weak references, and pages created later pick the flag up in getItem
			// and the scroll callbacks.
			captionsVisible = !captionsVisible;
			// toggle caption
			int pos = pager.getCurrentItem();
			setCaptionVisible(pos, captionsVisible, true);
			// toggle all others when returning to previous
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
				if (reference != null) {
					fragment = reference.get();
				}
				PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
				// The current page was already handled above; cleared or missing references are
				// skipped.
				if (i != pos && frag != null) {
					frag.setCaptionVisible(captionsVisible, false);
				}
			}
			break;
		case R.id.share:
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			break;
		default:
			// Not one of ours. Perform default menu processing
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Returns the asset path, or "" for an out-of-range position or an empty file entry; callers
	 * treat "" as nothing to do. Example: pos 0 with entry "a.jpg" gives
	 * "Photogallery_1579325587_157e9e6cdc/gallery_3/a.jpg".
	 */
	private String getPhotoPath(int pos) {
		String path = "";
		String[] files = getResources()
				.getStringArray(R.array.Photogallery_1579325587_157e9e6cdc_photo_files);
		if (pos >= 0 && pos < files.length && !"".equals(files[pos])) {
			path = "Photogallery_1579325587_157e9e6cdc" + "/" + "gallery_3" + "/" + files[pos];
		}
		return path;
	}


	/**
	 * Copies the asset into the app's private files directory under the current time in
	 * milliseconds plus the asset's extension, then attaches a FileProvider content uri with a
	 * read grant for the receiving app. Any exception, including FileProvider rejecting the
	 * authority, yields null so no share starts.
	 */
	private Intent buildShareIntent(int pos) {
		Intent share = null;
		if (shareEnabled) {
            share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			// generate the file to share
			String path = getPhotoPath(pos);
			if (path != "") {
                // The extension keeps its dot, so a .png asset becomes "<milliseconds>.png".
                String extension = path.substring(path.lastIndexOf("."));
                String uniqueID = System.currentTimeMillis() + extension;
				try {
					File file = new File(getFilesDir(), uniqueID);
					InputStream myInput = getAssets().open(path);
					// open the target file as the output stream
					OutputStream myOutput = new FileOutputStream(file);
					// transfer bytes from the inputfile to the outputfile
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read reports no more bytes.
					while ((length = myInput.read(buffer, 0, buffer.length)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					// Close the streams
					myOutput.close();
					myInput.close();
                    // The authority is the package name plus ".provider"; FileProvider throws
                    // IllegalArgumentException if no provider matches, which the catch below turns
                    // into null.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception e) {
					share = null;
				}
			} else {
				share = null;
			}
		}
		return share;
    }

    /**
     * Null when sharing is disabled or the share intent could not be built; otherwise the intent
     * is wrapped in a chooser titled with share_using.
     */
    private Intent createShareChooser(int pos) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent intent = buildShareIntent(pos);
            if (intent != null) {
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return chooser;
	}

    private void applyWallpaper(int pos) {
        if (wallpaperEnabled) {
            // The chooser is used on Gingerbread and later, or when WallpaperHelper forces it.
            // Direct setStream runs only on older devices where it doesn't.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
				setWallpaperViaChooser(pos);
			} else {
				String path = getPhotoPath(pos);
				if (path != "") {
					try {
						// Set before streaming so WallpaperSetReceiver toasts on the resulting
						// broadcast; the catch clears it and shows a failure toast instead.
						wallpaperPending = true;
						InputStream istr = getResources().getAssets().open(path);
						WallpaperManager.getInstance(this).setStream(istr);
						istr.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
        }
    }

	/**
	 * Exports a wallpaper-named copy, resolves it to a media store content uri, and offers an
	 * ACTION_ATTACH_DATA chooser with read and write grants. If no activity handles the chooser,
	 * it opens the wallpaper picker when WallpaperHelper reports one, or else streams the asset
	 * directly as applyWallpaper does on older devices.
	 */
	private void setWallpaperViaChooser(int pos) {
		// alternative use chooser
		if (wallpaperEnabled) {
			String path = getPhotoPath(pos);
			if (path != "") {
				// wallpaperEnabled is true inside this block, so the export always uses the
				// "wallpaper" file name.
				Uri uri = exportImage(pos, wallpaperEnabled);
				Uri uriImage = findMediaUri(this, new File(uri.getPath()));
				if (uriImage != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uriImage, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen app start in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException anf) {
						if (WallpaperHelper.hasWallpaperPicker()) {
							WallpaperHelper.openWallpaperPicker(this);
						} else {
							try {
								if (path != "") {
									try {
										// Same direct-stream steps as applyWallpaper: the pending
										// flag drives the receiver's toast and is cleared on
										// IOException.
										wallpaperPending = true;
										InputStream istr = getResources().getAssets().open(path);
										WallpaperManager.getInstance(this).setStream(istr);
										istr.close();
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
								// failed
							}
						}
					}
				}
			}
		}
	}

    /**
     * Copy the contents of the given asset descriptor into the given file.
     *
     * @param afd (readable descriptor)
     * @param path  (to file for write)
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor afd, File path) throws IOException {
        // Copies in buffered 8 KB chunks until read returns -1; the finally block closes both
        // streams, and any IOException is logged and rethrown to the caller.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8192];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(path));
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
