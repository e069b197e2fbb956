package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fendeno.emilocker.retailer.data.api.Connection;

import app.brand.AppDialogs;

/**
 * Tells the user when a connectivity change leaves the device without internet.
 * Screens register it for {@link ConnectivityManager#CONNECTIVITY_ACTION} while started.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so only connectivity changes react.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        // Only loss is reported; regaining the connection shows nothing. Each change that finds no
        // connection shows another toast.
        if (!Connection.checkConnection(context)) {
            AppDialogs.showErrorToast(context, "No internet connection");
        }
    }
}
