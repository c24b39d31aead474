/*
 * Launches the app from SplashActivity against the backend replacement and follows each activity
 * it starts by building it from the started intent. On each pass it names the screen from the
 * activity and its visible fragments. The five-second quiet period restarts whenever that name
 * changes. At the end it draws the last activity's decor view into a bitmap and saves it as a PNG.
 */
package com.Prirofen.Prirofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command (not a test: the normal run leaves it out):
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend replacement, launches SplashActivity pointed at it, follows the activities the app starts until
 * its screen has stayed the same for five seconds (or a minute has passed), writes that screen to target/screen.png
 * and prints which screen it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + Run.backend().getBaseUrl());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Starts empty, so the first pass always counts as a change and resets the quiet timer.
        String screen = "";
        long since = System.currentTimeMillis();
        long end = since + 60000;
        // Both limits use wall-clock time. The loop stops after a minute in any case, or as soon
        // as the name has stayed the same for five real seconds.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - since < 5000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off the queue, so each start is followed
            // only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component is not followed.
            if (next != null && next.getComponent() != null) {
                // The new activity receives the started intent with its extras. The previous
                // activity is not finished here.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            if (!screen.equals(name(activity))) {
                screen = name(activity);
                since = System.currentTimeMillis();
            }
            Thread.sleep(100);
        }

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor must already be laid out,
        // here at the configured 360x640 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen + " (target/screen.png)");
    }

    /** The activity and the fragments it shows, the top one last. */
    private static String name(Activity activity) {
        StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) name.append(" > ").append(fragment.getClass().getSimpleName());
        }
        // Only a FragmentActivity has a support fragment manager. For any other activity the list
        // stays null and is skipped.
        List<android.support.v4.app.Fragment> support = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().getFragments() : null;
        if (support != null) { // null while it has none
            for (android.support.v4.app.Fragment fragment : support) {
                // Entries are null-checked because the support list can hold empty slots.
                if (fragment != null && fragment.isVisible()) name.append(" > ").append(fragment.getClass().getSimpleName());
            }
        }
        return name.toString();
    }
}
