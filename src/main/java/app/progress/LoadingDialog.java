/*
 * Builds a white, rounded dialog with an indeterminate spinner beside a line of text, to show
 * while a request runs. The activity is kept so that show can refuse when the screen is finishing
 * or destroyed. Both show and dismiss check isShowing first, so repeated calls do nothing.
 */
package app.progress;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a text, shown while a request runs.
 */
public class LoadingDialog {

    private final Activity activity;
    private final Dialog dialog;

    public LoadingDialog(Activity activity, String text) {
        this.activity = activity;
        float dp = activity.getResources().getDisplayMetrics().density;
        int pad = Math.round(20 * dp);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        // The spinner is 36 dp square, which is 108 px at density 3.0.
        layout.addView(progress, new LinearLayout.LayoutParams(Math.round(36 * dp), Math.round(36 * dp)));

        TextView message = new TextView(activity);
        // A null text is shown as empty.
        message.setText(text == null ? "" : text);
        message.setTextSize(15f);
        message.setTextColor(0xFF1F2937);
        message.setPadding(Math.round(16 * dp), 0, 0, 0);
        layout.addView(message);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A touch outside does not close the dialog; back can still cancel it, because cancelable
        // keeps its default.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(14 * dp);
            window.setBackgroundDrawable(background);
        }
    }

    /** Shows the dialog, unless it already shows or the screen is going away. */
    public void show() {
        // Showing is skipped for a screen that is finishing or gone, and for a dialog that is
        // already up, which keeps it to a single window.
        if (activity.isFinishing() || activity.isDestroyed() || dialog.isShowing()) return;
        dialog.show();
    }

    /** Hides the dialog when it shows. */
    public void dismiss() {
        if (!dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // The window was already gone with its screen.
        }
    }
}
