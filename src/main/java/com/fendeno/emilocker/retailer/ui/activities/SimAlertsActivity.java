/*
 * Lists the shop's SIM-change alerts, then tells the server they were seen. loadAlerts fetches
 * them in onCreate with the shop id and login token. On a 200 reply, showAlerts rebuilds the list
 * from the "data" array, collects each alert's id along the way, and ends with one markSeen call
 * carrying those ids. Row tinting uses the seen state from this load, so new alerts look unseen on
 * the first view. The receivers are registered in onStart and removed in onStop.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.array;
import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.str;
import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.intOf;

import app.brand.PrefKeys;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;
import app.language.SupportContacts;

import app.network.ConnectivityReceiver;

import app.progress.LoadingDialog;

import app.receiver.NewActivityReceiver;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** SIM-change alerts from customers' phones; listed, then marked seen. */
public class SimAlertsActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String authToken;
    int shopId;
    LoadingDialog loadingDialog;
    LinearLayout list;
    /**
     * Shown only when a 200 reply has no alerts.
     */
    TextView emptyText;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "SIM alerts");
        prefs = PrefKeys.getPrefs(this);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");
        list = findViewById(R.id.alertsList);
        emptyText = findViewById(R.id.tvEmpty);
    }

    private void loadAlerts() {
        loadingDialog.show();
        // Sent once per screen creation; a reload only happens when the activity is recreated.
        Retrofit_Client.getInstance().getApi().simAlerts(shopId, authToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingDialog.dismiss();
                JsonObject body = response.body();
                // A null body leaves the list untouched after the dialog is closed.
                if (body == null) return;
                // A missing or non-numeric "code" reads as 0 and goes to the default branch, which
                // shows the reply's message.
                switch (intOf(body, "code")) {
                    case 200:
                        showAlerts(array(body, "data"));
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(SimAlertsActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(SimAlertsActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(SimAlertsActivity.this, str(body, "message"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(SimAlertsActivity.this, "Could not reach the server");
            }
        });
    }

    private void showAlerts(JsonArray data) {
        // Clearing first means each load replaces the list instead of adding to it.
        list.removeAllViews();
        emptyText.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        // With no alerts there is nothing to mark, so markSeen is not called at all.
        if (data.size() == 0) return;
        // Ids are gathered while the rows are built, so the mark covers exactly the alerts put on
        // screen by this load.
        JsonArray ids = new JsonArray();
        for (JsonElement item : data) {
            JsonObject alert = item.getAsJsonObject();
            // Each id is added as its raw JSON element, so the ids keep their JSON form. For
            // example, ids 7 and 9 give [7,9] in the string sent to markSeen.
            ids.add(alert.get("id"));

            LinearLayout row = ListRows.add(list, LinearLayout.VERTICAL,
                    "0".equals(str(alert, "seen")) ? 0xFFFFF7E6 : 0xFFFFFFFF);
            row.addView(ListRows.text(this, str(alert, "name"), 0xFF1A1A1A, 16));
            row.addView(ListRows.text(this, "IMEI " + str(alert, "imei"), 0xFF6B7280, 14));
            // The old and new SIM are joined with an arrow. A missing value leaves that side of
            // the arrow blank.
            row.addView(ListRows.text(this, str(alert, "old_sim") + " \u2192 " + str(alert, "new_sim"), 0xFF1A1A1A, 14));
            row.addView(ListRows.text(this, str(alert, "created_at"), 0xFF6B7280, 12));
        }
        // Called once per load, after every row has been added.
        markSeen(ids.toString());
    }

    // The result is not shown: the alerts are already on screen.
    private void markSeen(String idsJson) {
        // Both callbacks are empty. A failed request or an error reply is therefore silent, and
        // the server does not record these alerts as seen from this call.
        Retrofit_Client.getInstance().getApi().markSimAlertsSeen(shopId, authToken, idsJson).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_alerts);
        ActivityInitializer.setupWindow(this);
        initViews();
        loadAlerts();
    }

    @Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter openActivityFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        ContextCompat.registerReceiver(this, newActivityReceiver, openActivityFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(newActivityReceiver);
        super.onStop();
    }
}
