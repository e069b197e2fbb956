package app.brand;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fendeno.emilocker.retailer.ui.activities.LoginActivity;

import java.lang.ref.WeakReference;

import app.language.SupportContacts;

/**
 * Sends the open screen to login when the server says the session is no longer valid (401).
 * Knows the foreground screen from the activity lifecycle callbacks that the Application registers.
 */
public abstract class SessionGuard {

    /**
     * Weak, so this field never keeps a screen alive. It is written by lifecycle callbacks and
     * read in the posted task, both on the main thread.
     */
    private static WeakReference<Activity> foreground = new WeakReference<>(null);

    /** Tracks the resumed activity; register once with Application.registerActivityLifecycleCallbacks. */
    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle state) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) {
                    foreground = new WeakReference<>(activity);
                }
                @Override public void onActivityPaused(Activity activity) {
                    // Only the tracked screen is cleared. A pause or destroy of any other activity
                    // leaves the current one in place.
                    if (foreground.get() == activity) foreground = new WeakReference<>(null);
                }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) {
                    if (foreground.get() == activity) foreground = new WeakReference<>(null);
                }
            };

    /** Called from any thread (OkHttp's, for a 401 reply): on the main thread, sends the foreground screen to login. */
    public static void requestLoginRedirect() {
        // The lookup runs inside the posted task, so it sees the screen in front when the task
        // runs, not when the 401 arrived.
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = foreground.get();
            // No redirect between a pause and the next resume (no foreground), from the login
            // screen itself, or for a screen already closing.
            if (activity == null || activity instanceof LoginActivity
                    || activity.isFinishing() || activity.isDestroyed()) return;
            SupportContacts.redirectToLogin(activity);
        });
    }
}
