/*
 * Holds the launch routine and two helpers the gallery tests share: thumbnailsLoaded checks the
 * grid's laid-out cells, and idleUntil drives the main looper while background loads finish.
 */
package com.Telsalor.owl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test; the build's test run leaves it out): launches the manifest's
 * launcher activity under Robolectric, the Android host here, prints what the screen shows and
 * saves a picture of its window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The launcher activity is looked up from the manifest through the package manager.
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();

        // Assumes the launcher screen has a grid with id recycler; otherwise the wait below throws
        // NullPointerException.
        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        idleUntil(() -> thumbnailsLoaded(recycler));
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails: " + recycler.getAdapter().getItemCount() + " in "
                + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount() + " columns");

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory; without a target folder there,
        // FileOutputStream throws FileNotFoundException.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/screen.png");
    }

    static boolean thumbnailsLoaded(RecyclerView recycler) {
        // Only the cells the grid has laid out are checked.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid never counts as loaded, so the wait runs out instead of passing early.
        return recycler.getChildCount() > 0;
    }

    // Runs the main looper until done holds, giving background loads up to five seconds.
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // When time runs out it returns quietly and the caller's next assertion reports the
        // failure; a condition that already holds costs no idle.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives ImageCache's loader thread time to decode before the next pass.
            Thread.sleep(10);
        }
    }
}
