/*
 * Base class for the gallery screens, and it fixes the order of their setup in onCreate. The
 * detail style is applied to the theme before super.onCreate, then the application is handed to
 * WallpaperHelper, then the subclass's setContentView() runs, and only then is the toolbar looked
 * up and made the action bar. A one-second delayed call to onDelayedAdLoad is posted at the end.
 * An Up press restarts the first parent class that can be loaded, clearing the screens above it,
 * and finishes this one. The abstract hooks supply the per-screen answers that these steps read.
 */
package com.ixlerel.dev15211.app122276;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens. It applies the screen's detail style, lets the screen set its
 * content, makes the layout's toolbar the action bar with Up to the parent screen, and calls
 * onDelayedAdLoad a short while after the screen is up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * One second. The tests idle the looper for two seconds so that they pass it.
     */
    private static final long AD_LOAD_DELAY_MS = 1000;

    /**
     * Answers whether a screen's parent can be reached, that is, whether the app holds one of
     * the classes that the screen names as its parent. The theme names the caller's look; this
     * app has one look, so the answer does not depend on it.
     */
    public static class ActivityHelper {
        public boolean isParentReachable(AndromoActivity activity, String theme) {
            // The theme argument is ignored; the answer is true as soon as any class named by the
            // screen can be loaded.
            return activity.getParentClass() != null;
        }
    }

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Called from onCreate after super.onCreate. When isToolbarEnabled() is true, it must put a
     * Toolbar with id toolbar on screen, because onCreate looks that view up right afterwards.
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    /**
     * Read twice: to decide whether the Up arrow is shown, and to decide whether a home press is
     * handled in onOptionsItemSelected.
     */
    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    /**
     * Read before super.onCreate, so an override must not depend on anything the screen sets up
     * later.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Runs on the main thread about AD_LOAD_DELAY_MS after onCreate; subclasses override it to
     * load their ad.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so that views made during creation already see the
        // overridden attributes; force=true lets the style replace attributes that the theme
        // already set.
        getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        // Every screen's creation hands over the application again, so the picker lookup works
        // from the first gallery opened.
        WallpaperHelper.attach(this);
        setContentView();
        if (isToolbarEnabled()) {
            // The cast throws ClassCastException if the view with id toolbar is not an AppCompat
            // Toolbar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // After setSupportActionBar the action bar exists, and the Up arrow appears only when
            // a parent class can be loaded.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // A Handler made on the main thread posts to the main looper, so onDelayedAdLoad runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, AD_LOAD_DELAY_MS);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id an Up arrow press arrives with; without a reachable parent
        // the press goes on to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // CLEAR_TOP removes the screens above the parent if the parent is already in the task,
            // so repeated Up presses don't pile up copies of it.
            startActivity(new Intent(this, getParentClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // Finishing also covers the case where the parent was not in the task and was started
            // fresh.
            finish();
            return true;
        }
        // Items this class doesn't handle go to AppCompat's default handling.
        return super.onOptionsItemSelected(item);
    }

    /** The first class named in getParentClassNamesArray() that the app holds, or null. */
    private Class<?> getParentClass() {
        // Names are tried in array order and the first one that loads wins; for example, a missing
        // class followed by MainActivity gives MainActivity. An empty array gives null.
        for (String name : getParentClassNamesArray()) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // try the next name
            }
        }
        return null;
    }
}
