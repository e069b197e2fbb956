/*
 * Builds the app's modal dialogs on top of DialogBuilder: a notice with an OK button, a
 * non-cancelable signed-in-elsewhere prompt whose only button logs out, and loading dialogs. The
 * notice path falls back to a toast if building or showing the dialog throws. The logout path
 * dismisses the dialog, clears stored preferences and restarts at the login screen on a new task.
 */
package app.language;

import app.progress.DialogBuilder;
import app.progress.LoadingDialog;

import android.app.Activity;
import android.content.Intent;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.ui.activities.LoginActivity;

import app.brand.AppDialogs;
import app.brand.PrefKeys;

/**
 * Dialog helpers: notices, the signed-in-elsewhere logout dialog and loading dialogs.
 */
public abstract class AlertDialogs {

    // ═══════════════════════════════════════════════════════════════════════
    //  Standard message / notice
    // ═══════════════════════════════════════════════════════════════════════

    /** Standard info / notice with OK button, shown on the UI thread. */
    public static void showNoticeOnUiThread(Activity activity, String message) {
        // Returns early for a null, finishing or destroyed activity, because a window cannot be
        // shown on it; runOnUiThread lets background threads call this.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        activity.runOnUiThread(() -> showNotice(activity, message));
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Custom dialogs
    // ═══════════════════════════════════════════════════════════════════════

    public static void showSignedInElsewhereDialog(Activity activity) {
        DialogBuilder dialog = new DialogBuilder(activity)
                .setBadgeText("\u26a0\ufe0f")
                .setTitle("Signed in elsewhere")
                .setMessage(activity.getResources().getString(
                        R.string.you_have_been_logged_in_on_another_device_so_you_have_been_logs_out));
        // Not cancelable, so back or an outside tap cannot close it; the Logout button is the only
        // way out.
        dialog.getDialog().setCancelable(false);
        dialog.addActionButton("Logout", () -> logoutAndRedirect(dialog, activity)).show();
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Internal helpers
    // ═══════════════════════════════════════════════════════════════════════

    private static void showNotice(Activity activity, String message) {
        try {
            DialogBuilder dialog = new DialogBuilder(activity)
                    .setBadgeText("\u2139\ufe0f").setTitle("Notice").setMessage(message);
            dialog.addActionButton("OK", dialog::dismiss).show();
        } catch (Throwable e) {
            // Any failure while building or showing the dialog falls back to a toast, with a null
            // message shown as an empty string; a failing toast is swallowed too.
            try {
                // Fallback: toast
                AppDialogs.showInfoToast(activity, message == null ? "" : message);
            } catch (Throwable ignored) { }
        }
    }

    private static void logoutAndRedirect(DialogBuilder dialog, Activity activity) {
        dialog.dismiss();
        // Preferences are cleared before LoginActivity starts, so the login screen begins from
        // cleared values; the task flags drop every earlier activity and finish closes this one.
        PrefKeys.clearPrefs(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Creates a project LoadingDialog. */
    public static LoadingDialog createLoadingDialog(Activity activity, String loadingText) {
        return new LoadingDialog(activity, loadingText);
    }
}
