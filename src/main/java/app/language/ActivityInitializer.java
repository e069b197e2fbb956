package app.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;

/**
 * Window set-up (edge-to-edge drawing with system-bar insets), back to the dashboard,
 * and a loading indicator over a screen's view.
 */
public abstract class ActivityInitializer {

    /**
     * Prefix plus view id gives one spinner per view; view id 42 gets the tag "loading:42".
     */
    private static final String LOADING_TAG = "loading:";

    /** Draws edge-to-edge and keeps the whole content clear of the status and navigation bars. */
    public static void setupWindow(Activity activity) {
        drawBehindSystemBars(activity);
        padForInsets(activity.findViewById(android.R.id.content), true, true);
    }

    /** Draws edge-to-edge; the content keeps clear of the navigation bar, the top is left to {@link #applyTopInset}. */
    public static void applyEdgeToEdge(Activity activity) {
        drawBehindSystemBars(activity);
        padForInsets(activity.findViewById(android.R.id.content), false, true);
    }

    /** Pads the given view's top by the status bar's height (for a toolbar drawn under it). */
    public static void applyTopInset(Activity activity, int id) {
        padForInsets(activity.findViewById(id), true, false);
    }

    /** Edge-to-edge with the given app bar taking the status bar's inset. */
    public static void setupAppBar(Activity activity, int id) {
        applyEdgeToEdge(activity);
        applyTopInset(activity, id);
    }

    /** Back goes to the dashboard, as the toolbar's back button does. */
    public static void handleBack(Activity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK removes every screen in the task. The dashboard becomes the
        // only one, so Back from it leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** Shows (on) or ends (off) a loading spinner for the view: the view is dimmed and a spinner sits over the screen. */
    public static void setLoading(Activity activity, boolean on, int viewId) {
        // Returns early for callbacks that arrive after the screen is gone.
        if (activity == null || activity.isDestroyed()) return;
        View view = activity.findViewById(viewId);
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        // Looked up by tag, so a repeated "on" adds no second spinner, and "off" without "on" does
        // nothing.
        View spinner = content.findViewWithTag(LOADING_TAG + viewId);
        if (on) {
            // The view is only dimmed; it still receives touches.
            if (view != null) view.setAlpha(0.4f);
            if (spinner == null) {
                ProgressBar progress = new ProgressBar(activity);
                progress.setTag(LOADING_TAG + viewId);
                progress.setIndeterminate(true);
                content.addView(progress, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        } else {
            if (view != null) view.setAlpha(1f);
            if (spinner != null) content.removeView(spinner);
        }
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    @SuppressWarnings("deprecation")
    private static void drawBehindSystemBars(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) return;
        // From API 30 setDecorFitsSystemWindows takes over from the deprecated layout flags. Both
        // let the content draw under the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /** Adds the system bars' top and/or bottom inset to the view's own padding whenever insets arrive. */
    @SuppressWarnings("deprecation")
    private static void padForInsets(View view, boolean top, boolean bottom) {
        if (view == null) return;
        // The base padding is captured once, so every inset pass sets base + inset instead of
        // adding to the previous result.
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int baseTop = view.getPaddingTop();
        int baseBottom = view.getPaddingBottom();
        // A view holds one such listener. Calling this again on the same view replaces the earlier
        // top/bottom choice and captures padding that may already include insets.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            int insetTop;
            int insetBottom;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // systemBars covers the status, navigation and caption bars. Display cutouts and
                // the keyboard are not included.
                android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                insetTop = bars.top;
                insetBottom = bars.bottom;
            } else {
                insetTop = insets.getSystemWindowInsetTop();
                insetBottom = insets.getSystemWindowInsetBottom();
            }
            // Base bottom 8px with a 48px navigation bar gives 56px. A later pass with no bar
            // gives 8px again.
            v.setPadding(left, baseTop + (top ? insetTop : 0), right, baseBottom + (bottom ? insetBottom : 0));
            // The insets are returned unconsumed, so they still reach this view's children.
            return insets;
        });
        // A view that is already attached gets no new insets until something changes, so a pass is
        // requested now.
        view.requestApplyInsets();
    }
}
