/*
 * Keeps a static handle on the running Application and counts started activities through lifecycle
 * callbacks. The count crossing from 0 to 1 tells every registered listener backToForeground, and
 * falling from 1 to 0 tells them toBackground. The last resumed activity is held only weakly, so
 * it does not keep a destroyed activity alive. Listeners sit in a copy-on-write list, so one may
 * register or unregister while a notification loop runs without disturbing that loop.
 */
package com.syvatro.xhwx.comm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application: a static handle on it, and whether any of its activities is visible,
 * told to the registered {@link ForegroundListener}s as it changes.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getApplication returns null if called before the Application is created.
     */
    private static BaseApplication application;

    private final List<ForegroundListener> backgroundObservers = new CopyOnWriteArrayList<>();
    private int startedActivities;
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so only the start that lifts the
                // count from 0 notifies; further starts just count up.
                if (startedActivities++ == 0) {
                    for (ForegroundListener listener : backgroundObservers) {
                        listener.backToForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going below 0 on a stop with no matching start.
                // Listeners fire only when the count drops to 0.
                if (startedActivities > 0 && --startedActivities == 0) {
                    for (ForegroundListener listener : backgroundObservers) {
                        listener.toBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A pause does not clear this, so a paused or stopped activity is still returned
                // until it is collected or another one resumes.
                resumedActivity = new WeakReference<>(activity);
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
        });
    }

    /** The activity resumed last, while it is alive; null before any. */
    public Activity getResumedActivity() {
        return resumedActivity.get();
    }

    public boolean isAppForeground() {
        return startedActivities > 0;
    }

    /**
     * The contains check keeps a listener from being added twice and so told twice per change.
     */
    public void registerBackgroundObserver(ForegroundListener listener) {
        if (!backgroundObservers.contains(listener)) {
            backgroundObservers.add(listener);
        }
    }

    public void unregisterBackgroundObserver(ForegroundListener listener) {
        backgroundObservers.remove(listener);
    }
}
