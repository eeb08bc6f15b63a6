/*
 * Registers itself for the application's activity lifecycle callbacks and counts activities that
 * are between onStart and onStop. Listeners added with addListener hear onBecameForeground when
 * the count rises from zero and onBecameBackground when it falls back to zero; the other callbacks
 * do nothing.
 */
package kr.co.pelmetec.detector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities: the first one to start brings the app to the front, the
 * last one to stop sends it to the back.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();
        void onBecameBackground();
    }

    /**
     * A copy-on-write list lets a listener be added while a callback is iterating the list,
     * without a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    public ForegroundDetector(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value: with no activity started, the first start sees 0
        // and notifies, while a second start sees 1 and does not.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new value, so only the stop that takes the count from 1 to 0
        // notifies; Android starts the next activity before stopping the previous one, so moving
        // between screens keeps the count above zero.
        if (--started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
