/*
 * Shows one external device. initViews first fills the fields from the AllUserModel passed in the
 * intent, then onCreate fetches the current record with extlockSingle and redraws the same fields
 * from the reply's data object. The reply is read as a raw JsonObject, so the code and message are
 * pulled out with JsonFields helpers and only the data part is mapped to AllUserModel through
 * Gson. Codes 401 and 403 go to the signed-in-elsewhere dialog and the approval-pending flow, and
 * other codes show the server message.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.intOf;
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
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.AllUserModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** An external (DLC / iPhone) device, loaded with extlockSingle. */
public class ExtlockDetailActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String authToken, userId;
    int shopId;
    LoadingDialog loadingDialog;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "Device details");
        prefs = PrefKeys.getPrefs(this);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");
        // The id comes from the intent as a string and is sent as the request's id field.
        userId = getIntent().getStringExtra("userId");

        // The list's copy shows until the server answers.
        AllUserModel user = (AllUserModel) getIntent().getSerializableExtra("userData");
        // Without a passed copy, the fields keep their layout text until the server reply arrives.
        if (user != null) showUser(user);
    }

    private void loadDevice() {
        // The request takes a map of strings, so the int shop id is turned into text first.
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", String.valueOf(shopId));
        params.put("login_token", authToken);
        // A missing id is sent as an empty string rather than leaving the key out.
        params.put("id", userId == null ? "" : userId);
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().extlockSingle(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingDialog.dismiss();
                JsonObject body = response.body();
                if (body == null) return;
                // The code is pulled out of the raw JSON with intOf, since no typed model wraps
                // this reply.
                switch (intOf(body, "code")) {
                    case 200:
                        // A 200 reply whose data is absent or not an object leaves the intent's
                        // copy on screen.
                        if (body.has("data") && body.get("data").isJsonObject()) {
                            showUser(new Gson().fromJson(body.get("data"), AllUserModel.class));
                        }
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(ExtlockDetailActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(ExtlockDetailActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(ExtlockDetailActivity.this, str(body, "message"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(ExtlockDetailActivity.this, "Could not reach the server");
            }
        });
    }

    private void showUser(AllUserModel user) {
        setText(R.id.tvName, nz(user.getName()));
        setText(R.id.tvMobile, "Mobile: " + nz(user.getMobile()));
        setText(R.id.tvImei, "IMEI: " + nz(user.getImei()));
        setText(R.id.tvInstallType, "Installation: " + user.getInstallationType());
        // "Status: -" shows when the status is empty.
        setText(R.id.tvStatus, "Status: " + (user.getExtStatus().isEmpty() ? "-" : user.getExtStatus()));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Trims as well as replacing null, so " abc " shows as "abc" and null shows as an empty
     * string.
     */
    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extlock_detail);
        ActivityInitializer.setupWindow(this);
        initViews();
        // The fetch comes after initViews, which sets the shop id, token, user id and dialog that
        // the request uses.
        loadDevice();
    }

    @Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter openActivityFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        // While started, the OPEN_NEW_ACTIVITY broadcast from this app opens the notification
        // list; onStop releases both receivers.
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
