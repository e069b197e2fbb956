/*
 * Builds a white, rounded, scrolling dialog in code and fills it through chained setters. The
 * constructor lays out fixed slots in order: badge, title and message, then a body for inputs,
 * custom views and menu rows, and last a right-aligned row of buttons. The header slots stay
 * hidden until they get text. Buttons and menu rows send taps through run, which calls the action
 * or, for a null action, dismisses the dialog. Text actions are inserted ahead of filled buttons
 * using a running count, so each kind keeps its group whatever order they are added in.
 */
package app.progress;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendeno.emilocker.retailer.R;

/**
 * The app's dialog, built in code: a badge, a title, a message, then inputs, custom views and
 * menu items in the order they are added, and a row of buttons.
 * An action runs on tap and does not close the dialog by itself; a null action closes it.
 */
public class DialogBuilder {

    private final Activity activity;
    private final Dialog dialog;
    private final float dp;
    private final TextView badge;
    private final TextView title;
    private final TextView message;
    private final LinearLayout body;
    private final LinearLayout buttons;
    /**
     * Counts the text actions added so far. The count is the insertion index for the next text
     * action, which keeps every text action left of the filled buttons.
     */
    private int textActionCount;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
        this.dp = activity.getResources().getDisplayMetrics().density;
        // dp must be assigned before the first px call, since px multiplies by it.
        int pad = px(20);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, px(12));

        badge = new TextView(activity);
        badge.setTextSize(30f);
        badge.setVisibility(View.GONE);
        root.addView(badge);

        title = new TextView(activity);
        title.setTextSize(18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(activity.getColor(R.color.app_text_primary));
        title.setPadding(0, px(6), 0, 0);
        title.setVisibility(View.GONE);
        root.addView(title);

        message = new TextView(activity);
        message.setTextSize(14f);
        message.setTextColor(activity.getColor(R.color.text_secondary));
        message.setPadding(0, px(6), 0, 0);
        message.setVisibility(View.GONE);
        root.addView(message);

        body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(0, px(8), 0, 0);
        root.addView(body);

        buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(0, px(12), 0, 0);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The whole layout sits in a ScrollView, so a long body scrolls inside the dialog.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(root);

        dialog = new Dialog(activity);
        // The no-title feature must be requested before setContentView, because a window feature
        // cannot be requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(scroll);
        Window window = dialog.getWindow();
        if (window != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            // The corners use a 16 dp radius; at density 3.0 that is 48 px.
            background.setCornerRadius(16 * dp);
            window.setBackgroundDrawable(background);
        }
    }

    // ── Header ────────────────────────────────────────────────────────────────

    /** A large emoji / symbol above the title. */
    public DialogBuilder setBadgeText(String text) {
        badge.setText(text);
        // Null or empty text hides the slot again, so a header line takes no space unless it has
        // text.
        badge.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogBuilder setTitle(String text) {
        title.setText(text);
        title.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogBuilder setMessage(String text) {
        message.setText(text);
        message.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    // ── Body ──────────────────────────────────────────────────────────────────

    /** Adds a text field and returns it, to read what was typed. */
    public EditText addInput(String hint, int inputType) {
        EditText input = new EditText(activity);
        input.setHint(hint);
        input.setInputType(inputType);
        input.setSingleLine(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = px(8);
        body.addView(input, params);
        // Returns the field itself instead of the builder, which ends the chain. Callers keep the
        // field to read its text when a button runs.
        return input;
    }

    public DialogBuilder addCustomView(View view) {
        body.addView(view);
        return this;
    }

    /** Adds a tappable row: a label and, when given, a smaller line under it. */
    public DialogBuilder addMenuItem(String label, String subtitle, Runnable action) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, px(12), 0, px(12));

        TextView labelView = new TextView(activity);
        labelView.setText(label);
        labelView.setTextSize(16f);
        labelView.setTextColor(activity.getColor(R.color.app_text_primary));
        row.addView(labelView);

        // The subtitle line is added only when it is non-empty, so a row without one shows just
        // the label.
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView subtitleView = new TextView(activity);
            subtitleView.setText(subtitle);
            subtitleView.setTextSize(13f);
            subtitleView.setTextColor(activity.getColor(R.color.text_secondary));
            row.addView(subtitleView);
        }

        // A tap does not close the dialog unless the action is null, so a non-null action has to
        // call dismiss itself.
        row.setOnClickListener(v -> run(action));
        body.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    // ── Buttons ───────────────────────────────────────────────────────────────

    /** A filled button, after the text actions. */
    public DialogBuilder addActionButton(String label, Runnable action) {
        TextView button = createButton(label, action);
        button.setTextColor(Color.WHITE);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(activity.getColor(R.color.primary_color));
        shape.setCornerRadius(10 * dp);
        button.setBackground(shape);
        // Filled buttons are appended at the end, so they stay to the right of every text action.
        buttons.addView(button);
        return this;
    }

    /** A plain text button, before the filled ones. */
    public DialogBuilder addTextAction(String label, Runnable action) {
        TextView button = createButton(label, action);
        button.setTextColor(activity.getColor(R.color.primary_color));
        // Inserting at the count puts each text action after earlier text actions but before any
        // filled button. Adding filled A, then text B, then text C gives B, C, A.
        buttons.addView(button, textActionCount++);
        return this;
    }

    // ── Dialog ────────────────────────────────────────────────────────────────

    public Dialog getDialog() {
        return dialog;
    }

    /** Shows the dialog, unless its screen is gone. */
    public void show() {
        // A destroyed screen cannot host the window, so the call returns without showing anything.
        if (activity.isDestroyed()) return;
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Sets the width to 90% of the screen width; on a 1080 px wide screen that is 972 px.
            int width = Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        // A dialog that is not showing is left alone, so dismiss can be called more than once.
        if (!dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // The window was already gone with its screen.
        }
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    private TextView createButton(String label, Runnable action) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTextSize(14f);
        button.setGravity(Gravity.CENTER);
        button.setPadding(px(16), px(10), px(16), px(10));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each button gets an 8 dp start margin, which spaces it from the one before.
        params.setMarginStart(px(8));
        button.setLayoutParams(params);
        button.setOnClickListener(v -> run(action));
        return button;
    }

    private void run(Runnable action) {
        // A null action makes the button or row a plain close control.
        if (action == null) dismiss();
        else action.run();
    }

    private int px(int value) {
        // Rounds dp to whole pixels: 20 dp at density 2.625 is 52.5, which rounds to 53.
        return Math.round(value * dp);
    }
}
