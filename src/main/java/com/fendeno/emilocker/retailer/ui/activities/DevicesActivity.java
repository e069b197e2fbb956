/*
 * Lists the devices signed in to the shop's account and lets the user end any session other than
 * the current one. onCreate sets up prefs and views, then calls loadDevices, which sends the shop
 * id, token and this device's label. A 200 reply is drawn by showDevices as one row per session.
 * Tapping a row's Log out calls logoutSession, which calls loadDevices again on success, so the
 * list is rebuilt from the server rather than edited in place. Replies of 401 and 403 go to the
 * signed-in-elsewhere dialog and the approval-pending flow.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;
import app.brand.DeviceLabel;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.ResponseModel;
import com.fendeno.emilocker.retailer.data.models.SessionListModel;
import com.fendeno.emilocker.retailer.data.models.SessionModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The devices signed in to this account; other ones can be logged out. */
public class DevicesActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String authToken;
    int shopId;
    LoadingDialog loadingDialog;
    LinearLayout list;
    TextView summary;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "Signed-in devices");
        prefs = PrefKeys.getPrefs(this);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");
        list = findViewById(R.id.devicesList);
        summary = findViewById(R.id.tvDevicesSummary);
    }

    /**
     * Also serves as the refresh after a logout, so it may run many times; each call shows the
     * loading dialog afresh.
     */
    public void loadDevices() {
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().getSessions(shopId, authToken, DeviceLabel.getDeviceLabel(this))
                .enqueue(new Callback<SessionListModel>() {
            @Override
            public void onResponse(Call<SessionListModel> call, Response<SessionListModel> response) {
                loadingDialog.dismiss();
                SessionListModel body = response.body();
                if (body == null) return;
                switch (body.getCode()) {
                    case 200:
                        showDevices(body);
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(DevicesActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(DevicesActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(DevicesActivity.this, body.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Call<SessionListModel> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(DevicesActivity.this, "Could not reach the server");
            }
        });
    }

    private void showDevices(SessionListModel body) {
        // Old rows are removed first, so each reload replaces the list instead of appending a
        // second copy.
        list.removeAllViews();
        int count = body.getDevices() == null ? 0 : body.getDevices().size();
        // For example, 2 sessions and a max of 3 read "2 of 3 devices signed in"; a null devices
        // list counts as 0.
        summary.setText(count + " of " + body.getMax() + " devices signed in");
        // With no sessions only the summary remains, and the loop below never sees a null list.
        if (count == 0) return;
        // The screen density converts dp values to pixels for the padding of each Log out link.
        float d = getResources().getDisplayMetrics().density;
        for (SessionModel session : body.getDevices()) {
            LinearLayout row = ListRows.add(list, LinearLayout.HORIZONTAL, 0xFFFFFFFF);
            LinearLayout texts = ListRows.texts(row);
            texts.addView(ListRows.text(this, session.getDeviceLabel()
                    + (session.isCurrent() ? "  \u00b7  This device" : ""), 0xFF1A1A1A, 16));
            texts.addView(ListRows.text(this, "Last seen "
                    + (session.getLastSeen() == null ? "-" : session.getLastSeen()), 0xFF6B7280, 14));

            // Only other sessions get a Log out link, so the current one cannot be ended from this
            // list.
            if (!session.isCurrent()) {
                TextView logout = ListRows.text(this, "Log out", 0xFFDC2626, 14);
                // The tag names the link by session id, e.g. "logout_42", so a given row's link
                // can be found with findViewWithTag.
                logout.setTag("logout_" + session.getId());
                // At density 2.0 this gives 24 px of padding on the left and 16 px on the top and
                // bottom, with none on the right.
                logout.setPadding(Math.round(12 * d), Math.round(8 * d), 0, Math.round(8 * d));
                // The id is copied into a local, so the click lambda captures just that value.
                int sessionId = session.getId();
                logout.setOnClickListener(v -> logoutSession(sessionId));
                row.addView(logout);
            }
        }
    }

    private void logoutSession(int sessionId) {
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().logoutSession(shopId, authToken, sessionId).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                loadingDialog.dismiss();
                ResponseModel body = response.body();
                if (body == null) return;
                Integer code = body.getCode();
                switch (code == null ? 0 : code) {
                    case 200:
                        AppDialogs.showSuccessToast(DevicesActivity.this, body.getMessage());
                        // A successful logout reloads the list from the server, so the removed
                        // session disappears and the summary count drops.
                        loadDevices();
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(DevicesActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(DevicesActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(DevicesActivity.this, body.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(DevicesActivity.this, "Could not reach the server");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        ActivityInitializer.setupWindow(this);
        initViews();
        // Loading starts after initViews, because the request needs the shop id, token and dialog
        // that initViews sets.
        loadDevices();
    }

    @Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter openActivityFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        // Pairs with onStop like the connectivity receiver: registered here as not exported and
        // released there.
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
