/*
 * Tracks whether any of the app's activities is visible, and which one was resumed last, from
 * activity lifecycle callbacks. A resume marks the app foreground at once and notifies listeners
 * only on a background-to-foreground change. A pause schedules a check half a second later that
 * declares background only if no resume arrived in the meantime, so moving between two activities
 * fires no background event. init must be called with the Application before get() returns a
 * non-null instance. The callbacks and the delayed check all run on the main thread.
 */
package com.evvitec.driver.myutil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

//监听应用前后台切换，并记录当前前台的 Activity
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Milliseconds between a pause and the background check.
     */
    private static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;
    private Application application;
    private boolean foreground = false;
    /**
     * Starts true, so the state reads as paused until the first resume arrives.
     */
    private boolean paused = true;
    private Activity currentActivity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The pending background check, kept so that a later pause or resume can cancel it before it
     * runs.
     */
    private Runnable check;

    public static ForegroundCallbacks init(Application application) {
        // A repeat call with the same Application returns the existing instance without
        // registering a second time.
        if (instance == null || instance.application != application) {
            instance = new ForegroundCallbacks();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        paused = false;
        // Captured before foreground is set, so only the first resume after a background period
        // notifies listeners. Later resumes notify nobody.
        boolean wasBackground = !foreground;
        foreground = true;
        // Cancelling the pending check is what makes an activity switch invisible. A resume within
        // 500 ms of a pause leaves the app foreground and fires no callbacks.
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    //延时检查，避免 Activity 之间切换时误判为进入后台
    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Example: activity A pauses at t=0 and B resumes at t=100, so the check is removed and
        // nothing fires. If no resume arrives, then at t=500 foreground and paused are both true
        // and background listeners fire once.
        handler.postDelayed(check = () -> {
            if (foreground && paused) {
                foreground = false;
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clearing only on a match keeps a newer resumed activity from being dropped when an older
        // activity is destroyed afterwards.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
