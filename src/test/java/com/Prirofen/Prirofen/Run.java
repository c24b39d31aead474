/*
 * Shared test helpers. backend() clears the app's singletons, puts the shadow connectivity manager
 * on Wi-Fi and starts the backend replacement once, keeping it in a static field for later tests
 * in the same JVM. click, clickItem and press fail the test unless the view is visible and sized.
 * until drives the main looper while it polls a condition. Tests call backend() or newProcess()
 * before they build an activity.
 */
package com.Prirofen.Prirofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.Backend;

/**
 * What the tests share: the backend replacement, started once per JVM (surefire forks one a test class) with the
 * app pointed at it, and a wait that lets the app's worker threads and main looper run.
 */
public final class Run {

    /**
     * Null until the first backend() call. The server property is set in the same step, so the
     * property and the server stay in step.
     */
    private static Backend backend;

    private Run() {
    }

    /**
     * The backend, and this device on Wi-Fi (Robolectric's default mobile network has no subtype name, which a
     * real one always has).
     */
    public static Backend backend() throws Exception {
        // Runs on every call, so a test that reuses the running backend still starts with fresh
        // app singletons.
        newProcess();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo has no public setter for its type name, so its private field is set by
        // reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        if (backend == null) {
            backend = Backend.start(0);
            // The app is pointed at the server through this system property. It is set once,
            // together with the backend, and stays for the JVM's life.
            System.setProperty("prirofen.server", backend.getBaseUrl());
        }
        return backend;
    }

    /**
     * Robolectric keeps the app's classes from test to test, so their singletons would carry the last test's
     * Context and state; a new process starts without them. Tests that need no backend call this alone.
     */
    public static void newProcess() throws Exception {
        // findLoadedClass is protected on ClassLoader, so it is called by reflection. It only
        // reports classes that are already loaded, so asking never loads a class.
        Method findLoadedClass = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        findLoadedClass.setAccessible(true);
        // The path is relative to the working directory, so the tests must run from the module
        // root after the app is compiled.
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes.resolve("com/Prirofen"))) {
            files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            // For example, com/Prirofen/Utils/MyApplication.class under target/classes becomes
            // com.Prirofen.Utils.MyApplication. This relies on '/' as the path separator.
            String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            Class<?> loaded = (Class<?>) findLoadedClass.invoke(Run.class.getClassLoader(), name);
            // A class that is not loaded yet has no state to clear. Application subclasses are
            // skipped, so their statics keep their values.
            if (loaded == null || Application.class.isAssignableFrom(loaded)) {
                continue;
            }
            for (Field field : loaded.getDeclaredFields()) {
                // Only static, non-final fields of the class's own type are cleared, which is the
                // singleton shape. Statics of other types keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == loaded) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * A tap, a second after whatever came before it (the app ignores taps closer than 900 ms apart, counted from
     * the device's start), on a view a device shows: one that is shown and has a width and a height.
     */
    public static void click(View view) {
        // Advancing the main looper's clock by a second runs pending work and also puts this tap
        // past the 900 ms gap from the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tappable(view);
        view.performClick();
    }

    /** A tap on a list's item, shown as click's view must be. */
    public static void clickItem(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getChildAt counts only the children on screen, so the position is shifted by the first
        // visible one. For example, position 12 with 10 first visible is child 2.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        if (item == null) {
            fail("item " + position + " of " + name(list) + " is not on the screen");
        }
        tappable(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /** A finger put down (and held) on a view, shown as click's view must be. */
    public static void press(View view) {
        tappable(view);
        // The event is at the view's centre with times of 0, and no ACTION_UP follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void tappable(View view) {
        if (!view.isShown()) {
            fail(name(view) + " is not shown");
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            fail(name(view) + " has no size: " + view.getWidth() + "x" + view.getHeight());
        }
    }

    private static String name(View view) {
        // getResourceEntryName needs a real id, so a view without one is named by toString.
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    /**
     * The GIF library's decoder, whose native part does not load on this host (as the camera gives no frames here):
     * a GIF file does not open, as one the decoder cannot read. Use with @Config(shadows = Run.NoGifDecoder.class,
     * instrumentedPackages = "pl.droidsonroids.gif").
     */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class NoGifDecoder {
        @Implementation
        protected static long openFile(String filePath) throws IOException {
            throw new IOException("No GIF decoder on this host: " + filePath);
        }
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, or fails after 60 seconds.
     */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time, while idleFor moves the looper's own clock 100 ms
        // per pass. The app's timers can therefore run ahead of real time.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A null result counts as not done yet.
            Boolean done = condition.call();
            if (done != null && done) {
                return;
            }
            // A short real sleep lets the app's worker threads run between passes.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
