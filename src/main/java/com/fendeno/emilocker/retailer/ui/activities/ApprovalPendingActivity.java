/*
 * Lets a shop that is waiting for approval ask the server on demand. The check-status button sends
 * the stored shop id and login token, and the reply opens the dashboard, shows a notice or opens
 * the signed-in-elsewhere dialog. Prefs, token and shop id are read once in initViews, which
 * onCreate runs after setting the layout, and the click handler relies on them. A connectivity
 * receiver is registered only between onStart and onStop.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.PrefKeys;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;

import app.network.ConnectivityReceiver;

import app.progress.LoadingDialog;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.ApprovalListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Shown while the shop awaits approval; "Check status" goes on once approved. */
public class ApprovalPendingActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String authToken;
    int shopId;
    LoadingDialog loadingDialog;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "Approval pending");
        prefs = PrefKeys.getPrefs(this);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        // The shop id and token come from the stored login and are sent unchanged with each status
        // check.
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");
        findViewById(R.id.btnCheckStatus).setOnClickListener(this::onCheckStatusClick);
    }

    private void onCheckStatusClick(View view) {
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().approvalStatus(shopId, authToken).enqueue(new Callback<ApprovalListModel>() {
            @Override
            public void onResponse(Call<ApprovalListModel> call, Response<ApprovalListModel> response) {
                loadingDialog.dismiss();
                ApprovalListModel body = response.body();
                // A missing body or code ends the call silently, with the loading dialog already
                // dismissed.
                if (body == null || body.getCode() == null) return;
                switch (body.getCode()) {
                    case 200:
                        // Only the first approval in the list counts: an empty or null list, or a
                        // first entry of "0", reads as still pending.
                        boolean approved = body.getApprovals() != null && !body.getApprovals().isEmpty()
                                && "1".equals(body.getApprovals().get(0).getIsApproved());
                        if (approved) {
                            // The stored pending flag is cleared before moving on, so it matches
                            // the approval the server just confirmed.
                            PrefKeys.putBooleanPref(prefs, PrefKeys.approvalPendingKey, false);
                            startActivity(new Intent(ApprovalPendingActivity.this, DashboardActivity.class));
                            // Finishing removes this screen from the back stack, so Back from the
                            // dashboard does not return here.
                            finish();
                        } else {
                            AlertDialogs.showNoticeOnUiThread(ApprovalPendingActivity.this, "Still pending");
                        }
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(ApprovalPendingActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(ApprovalPendingActivity.this, body.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ApprovalListModel> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(ApprovalPendingActivity.this, "Could not reach the server");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_pending);
        ActivityInitializer.setupWindow(this);
        initViews();
    }

    @Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. onStop
        // unregisters the same instance, and unregistering one that is not registered would throw.
        ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }
}
