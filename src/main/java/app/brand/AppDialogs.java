/*
 * Shows toast notices through one helper that sets the duration by kind: info and success use the
 * short duration, errors the long one. The helper ignores calls with no context and shows a null
 * message as empty text.
 */
package app.brand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short notices shown as toasts; safe to call from any thread.
 */
public abstract class AppDialogs {

    public static void showInfoToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showSuccessToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, String message, int duration) {
        if (context == null) return;
        String text = message == null ? "" : message;
        // On the main thread the toast is made at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
        }
    }
}
