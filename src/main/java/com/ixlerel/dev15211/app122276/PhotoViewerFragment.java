/*
 * Shows one gallery photo with its title and caption, all taken from the fragment's arguments.
 * newInstance packs the asset path, texts, caption visibility and ViewerSettings into a Bundle,
 * and onCreateView builds a vertical layout of photo, bold title and caption. The photo is decoded
 * with a sample size from ViewerSettings, so a large asset is never decoded at full size. Caption
 * visibility lives in the arguments rather than a field, so it outlives view recreation and
 * fragment restore. setCaptionVisible updates both the arguments and, once it exists, the shown
 * caption.
 */
package com.ixlerel.dev15211.app122276;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a gallery: a photo from the app's assets, its title and its caption. A long press
 * on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";
    private static final String ARG_SETTINGS = "settings";
    /**
     * The fade lasts 300 ms.
     */
    private static final long CAPTION_FADE_MS = 300;

    /**
     * Null until onCreateView runs; setCaptionVisible checks for that.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ViewerSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        // ViewerSettings is Serializable, which is what allows it to sit in the Bundle.
        args.putSerializable(ARG_SETTINGS, settings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        // Arguments are kept by the FragmentManager when the fragment is recreated, unlike fields,
        // which is why every value lives here.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = inflater.getContext();
        // Converts 8 dp to pixels, truncated: a density of 2.0 gives 16 px and 1.5 gives 12 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        ImageView photoView = new ImageView(context);
        // decodePhoto returns null when the asset can't be read, and then the page shows no image.
        photoView.setImageBitmap(decodePhoto(args.getString(ARG_ASSET_PATH), (ViewerSettings) args.getSerializable(ARG_SETTINGS)));
        // Registering the photo with the activity sends a long press to the activity's context
        // menu, so the fragment must already be attached.
        getActivity().registerForContextMenu(photoView);

        TextView titleView = new TextView(context);
        titleView.setText(args.getString(ARG_TITLE));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(padding, padding, padding, 0);

        captionView = new TextView(context);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setPadding(padding, 0, padding, padding);
        // GONE takes the caption out of the layout, so the photo's weighted height grows to fill
        // the space.
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the photo all the height left over after the title and
        // caption.
        page.addView(photoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        page.addView(titleView);
        page.addView(captionView);
        return page;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. Before the page's view is made,
     * the state is kept for onCreateView.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written first so that a page whose view is not built yet still starts in the new state;
        // this needs arguments, which newInstance always sets.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Nothing to do before the view exists, or when the caption is already in the wanted
        // state.
        if (captionView == null || captionView.getVisibility() == visibility) {
            return;
        }
        if (animate) {
            // Alpha goes from 0 to 1 when showing and from 1 to 0 when hiding.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(CAPTION_FADE_MS);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visibility);
    }

    /** Decodes the asset at a sample size that fits the screen, or answers null when it can't be read. */
    private Bitmap decodePhoto(String assetPath, ViewerSettings settings) {
        AssetManager assets = getResources().getAssets();
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            InputStream in = assets.open(assetPath);
            // The bounds pass reads only the size into outWidth and outHeight; no pixels are
            // decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            // A read stream can't be rewound, so the asset is opened again for the real decode.
            in.close();
            // With a 1080x1920 screen, a 4320x7680 photo gives 4, because quartering leaves
            // 1080x1920 and halving again would fall short.
            options.inSampleSize = settings.sampleSizeFor(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            in = assets.open(assetPath);
            try {
                // BitmapFactory returns null if the data is not an image it can decode.
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // The finally block closes the second stream whether the decode returns or throws.
                in.close();
            }
        } catch (IOException e) {
            // A missing asset or a read error leaves the page without a bitmap.
            return null;
        }
    }
}
