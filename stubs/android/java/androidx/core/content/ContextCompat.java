/* Stand-in for androidx.core's ContextCompat: hands each call on to the framework's Context. */
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

public class ContextCompat {
    public static final int RECEIVER_EXPORTED = 2;
    public static final int RECEIVER_NOT_EXPORTED = 4;

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver,
                                          IntentFilter filter, int flags) {
        // Flags go straight to the Context; androidx's ContextCompat throws unless exactly one
        // exported flag is set.
        return context.registerReceiver(receiver, filter, flags);
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
