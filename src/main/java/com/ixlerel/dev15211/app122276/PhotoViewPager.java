/*
 * A ViewPager that only the photo_main layout's inflater builds, through the two-argument
 * constructor, and that holds a package-visible activeView for the galleries to clear.
 */
package com.ixlerel.dev15211.app122276;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The galleries' pager, as the photo_main layout inflates it.
 */
public class PhotoViewPager extends ViewPager {

    /** Cleared by the galleries whenever a page is selected. */
    View activeView;

    /**
     * This is the only constructor, so the pager can only be made from XML or with an
     * AttributeSet.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
