/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: the stack
 * of open activities, kept through the application's lifecycle callbacks from the first
 * getInstance() on (App.onCreate calls it), and closed all at once when the user leaves the app.
 */
package com.commonlibrary.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private final Application application;

    private AppManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static synchronized AppManager getInstance() {
        // a new Application (each Robolectric test makes one) gets its own stack
        Application application = currentApplication();
        if (instance == null || instance.application != application) {
            instance = new AppManager(application);
        }
        return instance;
    }

    /** 关闭所有打开的界面，退出应用 */
    public void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
