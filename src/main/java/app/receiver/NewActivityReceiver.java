/*
 * Starts NotificationActivity when it receives the OPEN_NEW_ACTIVITY action, and ignores a null
 * intent or any other action.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendeno.emilocker.retailer.ui.activities.NotificationActivity;

/**
 * Opens the notification list on the "OPEN_NEW_ACTIVITY" broadcast that a push sends.
 */
public class NewActivityReceiver extends BroadcastReceiver {

    public static final String ACTION = "OPEN_NEW_ACTIVITY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) return;
        Intent open = new Intent(context, NotificationActivity.class);
        // A receiver's context need not be an activity, so the new-task flag lets startActivity
        // launch from it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
