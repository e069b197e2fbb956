/*
 * Shows the shop's factory-reset protection email and whether protection is enabled, read once
 * when the screen is created. onCreate sets up the window and views, then loadConfig asks the
 * server for the shop's config. A 200 reply fills the two labels from its "settings" object, while
 * 401, 403 and other codes go to the shared dialogs. While started, the screen listens for
 * connectivity changes and the "OPEN_NEW_ACTIVITY" broadcast: onStart registers both receivers and
 * onStop removes them, so the pair stays balanced across each start and stop.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.str;

import app.brand.PrefKeys;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;
import app.language.SupportContacts;

import app.network.ConnectivityReceiver;

import app.progress.LoadingDialog;

import app.receiver.NewActivityReceiver;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The FRP (factory-reset protection) account set for the shop's phones. */
public class FrpAccountActivity extends AppCompatActivity {

    /**
     * Read from preferences in initViews; it is the only argument of the config request.
     */
    int shopId;
    LoadingDialog loadingDialog;
    TextView emailText, enabledText;

    /**
     * Created with the activity and reused on every start and stop: each onStart registers it and
     * the matching onStop unregisters it.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "FRP account");
        shopId = PrefKeys.getIntPref(PrefKeys.getPrefs(this), PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");
        emailText = findViewById(R.id.tvFrpEmail);
        enabledText = findViewById(R.id.tvFrpEnabled);
    }

    private void loadConfig() {
        loadingDialog.show();
        // The reply arrives as a raw ResponseBody and is parsed by hand below, so a body that is
        // not a JSON object fails inside the try rather than in a converter.
        Retrofit_Client.getInstance().getApi().getFrpConfig(shopId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loadingDialog.dismiss();
                try {
                    // If the body is missing, response.body() is null. The resulting exception,
                    // like any parse error, lands in the catch and shows the read-failure notice.
                    JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // A reply with no "code" field counts as success. For example,
                    // {"settings":{...}} goes straight to case 200.
                    int code = body.has("code") ? body.get("code").getAsInt() : 200;
                    switch (code) {
                        case 200:
                            // A 200 reply without a "settings" object makes settings null, and the
                            // str call below then throws into the catch.
                            JsonObject settings = body.getAsJsonObject("settings");
                            // str gives "" for an absent or null field, and that is shown as "Not
                            // set".
                            String email = str(settings, "frp_email");
                            emailText.setText(email.isEmpty() ? "Not set" : email);
                            // Only the exact string "1" means enabled. "0", "", "true" or a
                            // missing field all show Disabled.
                            enabledText.setText("1".equals(str(settings, "frp_enabled")) ? "Enabled" : "Disabled");
                            break;
                        case 401:
                            AlertDialogs.showSignedInElsewhereDialog(FrpAccountActivity.this);
                            break;
                        case 403:
                            SupportContacts.openApprovalPending(FrpAccountActivity.this);
                            break;
                        default:
                            AlertDialogs.showNoticeOnUiThread(FrpAccountActivity.this, str(body, "message"));
                            break;
                    }
                } catch (Exception e) {
                    // One message covers both a missing body and malformed JSON.
                    AlertDialogs.showNoticeOnUiThread(FrpAccountActivity.this, "Could not read the FRP settings");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingDialog.dismiss();
                // Reached when the request never produced an HTTP response. The loading dialog is
                // closed first so it cannot stay on screen.
                AlertDialogs.showNoticeOnUiThread(FrpAccountActivity.this, "Could not reach the server");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frp_account);
        ActivityInitializer.setupWindow(this);
        initViews();
        loadConfig();
    }

    @Override
    protected void onStart() {
        // The receivers are registered before super.onStart, and onStop removes them before
        // super.onStop.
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
