/*
 * Changes the shop's password. The click handler trims the three fields and rejects empty ones, a
 * mismatch or a weak new password locally, and only then sends the current and new password with
 * the stored shop id. The reply finishes the screen on 200, opens the signed-in-elsewhere dialog
 * on 401 or the approval-pending flow on 403, and shows the server message otherwise. While
 * started, the screen listens for connectivity changes and for the OPEN_NEW_ACTIVITY broadcast
 * that opens the notification list.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;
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
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Current / new / confirm password, checked here and then by the server. */
public class ChangePasswordActivity extends AppCompatActivity {

    SharedPreferences prefs;
    int shopId;
    LoadingDialog loadingDialog;
    EditText currentInput, newInput, confirmInput;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "Change password");
        prefs = PrefKeys.getPrefs(this);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");
        currentInput = findViewById(R.id.etCurrentPassword);
        newInput = findViewById(R.id.etNewPassword);
        confirmInput = findViewById(R.id.etConfirmPassword);
        findViewById(R.id.btnChangePassword).setOnClickListener(this::onChangeClick);
    }

    private void onChangeClick(View view) {
        // Trimming means surrounding spaces never count, so " Abc12345 " is checked and sent as
        // "Abc12345".
        String current = currentInput.getText().toString().trim();
        String password = newInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        // The checks run in order and stop at the first failure, so a blank field is reported
        // before a mismatch even when both apply.
        if (current.isEmpty() || password.isEmpty() || confirm.isEmpty()) {
            AlertDialogs.showNoticeOnUiThread(this, "All fields are required");
        } else if (!password.equals(confirm)) {
            AlertDialogs.showNoticeOnUiThread(this, "Passwords do not match");
        } else if (!RegisterActivity.isValidPassword(password)) {
            AlertDialogs.showNoticeOnUiThread(this, "A minimum 8 characters password contains a combination of uppercase and lowercase letter and number.");
        } else {
            changePassword(current, password);
        }
    }

    private void changePassword(String current, String password) {
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().changePassword(current, password, shopId).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                loadingDialog.dismiss();
                ResponseModel body = response.body();
                // A reply with no body, as Retrofit gives for an error status, just closes the
                // dialog without any notice.
                if (body == null) return;
                Integer code = body.getCode();
                switch (code == null ? 0 : code) {
                    case 200:
                        AppDialogs.showSuccessToast(ChangePasswordActivity.this, body.getMessage());
                        // Once the server accepts the change, finishing returns the user to the
                        // screen that opened this one.
                        finish();
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(ChangePasswordActivity.this);
                        break;
                    case 403:
                        // A 403 sends the user to the approval-pending flow instead of showing the
                        // message.
                        SupportContacts.openApprovalPending(ChangePasswordActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(ChangePasswordActivity.this, body.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(ChangePasswordActivity.this, "Could not reach the server");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ActivityInitializer.setupWindow(this);
        initViews();
    }

    @Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter openActivityFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        // This receiver opens NotificationActivity only while the screen is started, and the
        // not-exported flag keeps other apps from triggering it.
        ContextCompat.registerReceiver(this, newActivityReceiver, openActivityFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(connectivityReceiver);
        // Both receivers registered in onStart are released here, so each registration is paired
        // with exactly one unregister.
        unregisterReceiver(newActivityReceiver);
        super.onStop();
    }
}
