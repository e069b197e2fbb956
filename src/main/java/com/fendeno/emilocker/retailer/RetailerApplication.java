package com.fendeno.emilocker.retailer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.brand.SessionGuard;
import app.language.LanguageDialog;

/**
 * The app: tracks the foreground screen for {@link SessionGuard} and shows every screen in the
 * language picked in {@link LanguageDialog}.
 */
public class RetailerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context gets the stored language too, not only the activities.
        LanguageDialog.applyStoredLanguage(this);
        // This is registered ahead of the language callbacks, and callbacks of each kind run in
        // registration order.
        registerActivityLifecycleCallbacks(SessionGuard.lifecycleCallbacks);
        registerActivityLifecycleCallbacks(new LanguageCallbacks());
    }

    /** Applies the stored language to each screen before its onCreate inflates anything. */
    private static final class LanguageCallbacks implements ActivityLifecycleCallbacks {
        /**
         * The platform calls this only on API 29 and later. It runs before the activity's own
         * onCreate, so inflated views pick up the language.
         */
        @Override public void onActivityPreCreated(Activity activity, Bundle state) {
            LanguageDialog.applyStoredLanguage(activity);
        }
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
