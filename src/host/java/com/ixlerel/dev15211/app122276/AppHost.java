/*
 * Runs as a JUnit test so that Robolectric can start one of the app's screens with native
 * graphics, then writes a PNG of that screen. The screen's class comes from the screen property,
 * or MainActivity if none is given, and an index property becomes the index_position extra. After
 * setup the main looper runs for two seconds of virtual time so that delayed work has happened.
 * Then the window's decor view is drawn into a bitmap, written to the png path, and the screen's
 * title and the file's absolute path are printed.
 */
package com.ixlerel.dev15211.app122276;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here, and writes a PNG of what the screen shows:
 * <pre>mvn -q test -Dtest=AppHost [-Dscreen=&lt;activity class&gt;] [-Dindex=&lt;photo&gt;] [-Dpng=&lt;file&gt;]</pre>
 * The screen is the start unless one is named; index is a gallery's index_position extra.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        // A named screen must be a simple class name without its package, because the next line
        // puts this package in front of it.
        String screen = System.getProperty("screen", MainActivity.class.getSimpleName());
        // An unknown name throws ClassNotFoundException, and a class that isn't an Activity throws
        // ClassCastException; either one ends the run with no PNG.
        Class<? extends Activity> activityClass =
                Class.forName(AppHost.class.getPackage().getName() + "." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        String index = System.getProperty("index");
        if (index != null) {
            // A value that isn't a number throws NumberFormatException; for example -Dindex=3 puts
            // the int 3 under index_position.
            intent.putExtra("index_position", Integer.parseInt(index));
        }
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is attached and laid out before anything is drawn.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs tasks posted up to two seconds ahead, such as AndromoActivity's one-second delayed
        // ad load, so the picture shows what they did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screenView = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException on a zero width or height, so this depends
        // on the layout done during setup.
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and its folder must already
        // exist or FileOutputStream throws FileNotFoundException.
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getTitle() + ": " + png.getAbsolutePath());
    }
}
