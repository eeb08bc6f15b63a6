/*
 * Gives Robolectric tests one way to launch activities: controller builds an activity from an
 * intent, drives it through setup, drains the main looper and remembers the controller so that
 * destroyScreens can destroy it after the test. start and next wrap controller, and next takes the
 * intent that the app last passed to startActivity. The static helpers read what a WebView last
 * loaded, fetch its "Hybrid" bridge, and poll for work done on other threads.
 */
package kr.co.pelmetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.pelmetec.bridge.AndroidBridge;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app's screens as the system would, and destroys them after each test so that none
 * stays registered on the app-wide bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same "pref" preferences file that the app's screens and fragments read, so tests can
     * seed it and check it.
     */
    protected final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    /**
     * Every controller built during a test, kept for destroyScreens.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        // setup runs create, start, postCreate, resume and visible, and idle then runs what those
        // steps posted to the main looper.
        controller.setup();
        idle();
        return controller;
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** Starts the screen that the app asked for last; fails when it asked for none. */
    @SuppressWarnings("unchecked")
    protected Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call starts
        // the next screen the app asked for.
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work that the app does on other threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, idling the main looper
        // between checks so that callbacks posted from other threads run; it returns without
        // failing if the condition never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected static String page(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static AndroidBridge bridge(WebView webView) {
        return (AndroidBridge) shadowOf(webView).getJavascriptInterface("Hybrid");
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : controllers) {
            // Screens that a test already destroyed are skipped, so each controller is destroyed
            // once; destroying runs onDestroy, where Menu unregisters from the bus.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }
}
