package com.fendeno.emilocker.retailer.ui.activities;

import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.array;
import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.str;
import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.intOf;

import app.brand.AppDialogs;
import app.brand.PrefKeys;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;
import app.language.SupportContacts;

import app.network.ConnectivityReceiver;

import app.progress.DialogBuilder;
import app.progress.LoadingDialog;

import app.receiver.NewActivityReceiver;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.UpdateRetailerDataModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: customer counts as tiles, and the screens they open. */
public class DashboardActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String authToken;
    int shopId;
    LoadingDialog loadingDialog;
    TextView allCount, lockCount, unlockCount, pendingCount;
    boolean ready;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "Dashboard");
        // prefs is set in onCreate before initViews runs, because this method reads it without
        // assigning it.
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");

        TextView shopName = findViewById(R.id.tvShopName);
        String name = PrefKeys.getStringPref(prefs, PrefKeys.shopNameKey);
        // The user name is the fallback when no shop name is stored, and "Welcome" is the fallback
        // when neither is.
        if (name.trim().isEmpty()) name = PrefKeys.getStringPref(prefs, PrefKeys.userNameKey);
        shopName.setText(name.trim().isEmpty() ? "Welcome" : name.trim());

        allCount = findViewById(R.id.tvAllCount);
        lockCount = findViewById(R.id.tvLockCount);
        unlockCount = findViewById(R.id.tvUnlockCount);
        pendingCount = findViewById(R.id.tvPendingCount);

        // The type strings go out unchanged under "type" and must match the words AllUsersActivity
        // reads.
        findViewById(R.id.tileAll).setOnClickListener(v -> openUsers(""));
        findViewById(R.id.tileLock).setOnClickListener(v -> openUsers("Lock"));
        findViewById(R.id.tileUnlock).setOnClickListener(v -> openUsers("Unlock"));
        findViewById(R.id.tileDue).setOnClickListener(v -> openUsers("Installments"));
        findViewById(R.id.tilePending).setOnClickListener(v -> showPendingCustomers());
        findViewById(R.id.tileEnroll).setOnClickListener(v -> showEnrollForm());
        findViewById(R.id.tileLicense).setOnClickListener(v -> open(LicenseHistoryActivity.class));
        findViewById(R.id.tileNotification).setOnClickListener(v -> open(NotificationActivity.class));
        findViewById(R.id.tileSettings).setOnClickListener(v -> open(AccountActivity.class));
        findViewById(R.id.tileAppInfo).setOnClickListener(v -> open(AppInformationActivity.class));
    }

    private void openUsers(String type) {
        startActivity(new Intent(this, AllUsersActivity.class).putExtra("type", type));
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    // "open_inactive" lists the pending customers, "open_enroll" opens the enroll form.
    private void handleExtras(Intent intent) {
        if (intent == null) return;
        // Each extra is removed once handled, so later onResume calls do not show the dialog
        // again.
        if (intent.getBooleanExtra("open_inactive", false)) {
            intent.removeExtra("open_inactive");
            showPendingCustomers();
        }
        if (intent.getBooleanExtra("open_enroll", false)) {
            intent.removeExtra("open_enroll");
            showEnrollForm();
        }
    }

    /**
     * This runs on every onResume and again after a customer is created. It also reports the FCM
     * token and app version on each call.
     */
    public void loadCounts() {
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().updateRetailerData(
                PrefKeys.getStringPref(prefs, PrefKeys.fcmTokenKey),
                SupportContacts.getAppVersionName(this),
                PrefKeys.getStringPref(prefs, PrefKeys.affiliateIdKey),
                PrefKeys.getStringPref(prefs, PrefKeys.bypassMailKey),
                shopId, authToken
        ).enqueue(new Callback<UpdateRetailerDataModel>() {
            @Override
            public void onResponse(Call<UpdateRetailerDataModel> call, Response<UpdateRetailerDataModel> response) {
                loadingDialog.dismiss();
                UpdateRetailerDataModel body = response.body();
                // An empty body or a null code only closes the spinner.
                if (body == null || body.getCode() == null) return;
                switch (body.getCode()) {
                    case 200:
                        allCount.setText(count(body.getAll()));
                        lockCount.setText(count(body.getLock()));
                        unlockCount.setText(count(body.getUnlock()));
                        pendingCount.setText(count(body.getPending()));
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(DashboardActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(DashboardActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(DashboardActivity.this, body.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Call<UpdateRetailerDataModel> call, Throwable t) {
                // On failure the tiles keep whatever they showed before.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A missing count shows as "0".
     */
    private static String count(Integer value) {
        return String.valueOf(value == null ? 0 : value);
    }

    // Pending customers: created but not yet enrolled on a phone.
    private void showPendingCustomers() {
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().pendingCustomers(shopId, authToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingDialog.dismiss();
                JsonObject body = response.body();
                if (body == null) return;
                switch (intOf(body, "code")) {
                    case 200:
                        JsonArray data = array(body, "data");
                        DialogBuilder dialog = new DialogBuilder(DashboardActivity.this)
                                .setBadgeText("\u23f3")
                                .setTitle("Pending customers")
                                .setMessage(data.size() == 0 ? "No pending customers"
                                        : data.size() + " customer(s) not enrolled yet");
                        // The rows are shown for information only, and tapping one does nothing.
                        for (JsonElement item : data) {
                            JsonObject customer = item.getAsJsonObject();
                            dialog.addMenuItem(str(customer, "name"), str(customer, "mobile"), null);
                        }
                        dialog.addTextAction("Close", null).show();
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(DashboardActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(DashboardActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(DashboardActivity.this, str(body, "message"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(DashboardActivity.this, "Could not reach the server");
            }
        });
    }

    // Enroll form: creates a pending customer.
    private void showEnrollForm() {
        DialogBuilder form = new DialogBuilder(this)
                .setBadgeText("\u2795")
                .setTitle("Enroll customer")
                .setMessage("The customer shows as pending until the phone is enrolled.");
        EditText name = form.addInput("Customer name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        EditText mobile = form.addInput("Mobile number", InputType.TYPE_CLASS_PHONE);
        EditText amount = form.addInput("Mobile amount", InputType.TYPE_CLASS_NUMBER);
        EditText downPayment = form.addInput("Down payment", InputType.TYPE_CLASS_NUMBER);
        EditText processingFee = form.addInput("Processing fee", InputType.TYPE_CLASS_NUMBER);
        EditText duration = form.addInput("EMI duration (months)", InputType.TYPE_CLASS_NUMBER);
        // The array order fixes the indexes createCustomer reads: 0 name, 1 mobile, 2 amount, 3
        // down payment, 4 fee, 5 duration.
        form.addActionButton("Create", () -> createCustomer(form,
                new EditText[]{name, mobile, amount, downPayment, processingFee, duration}));
        form.addTextAction("Cancel", null);
        form.show();
    }

    private void createCustomer(DialogBuilder form, EditText[] fields) {
        String[] v = new String[fields.length];
        for (int i = 0; i < fields.length; i++) v[i] = fields[i].getText().toString().trim();
        // Only name and mobile are required. The other fields may be sent as empty strings.
        if (v[0].isEmpty() || v[1].isEmpty()) {
            AppDialogs.showErrorToast(this, "Name and mobile number are required");
            return;
        }
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().createCustomer(shopId, authToken,
                v[0], v[1], v[2], v[3], v[4], v[5], ""
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingDialog.dismiss();
                JsonObject body = response.body();
                if (body == null) return;
                switch (intOf(body, "code")) {
                    case 200:
                        // The form closes on 200, 401 and 403. Any other code leaves it open with
                        // the typed values.
                        form.dismiss();
                        AppDialogs.showSuccessToast(DashboardActivity.this, str(body, "message"));
                        loadCounts();
                        break;
                    case 401:
                        form.dismiss();
                        AlertDialogs.showSignedInElsewhereDialog(DashboardActivity.this);
                        break;
                    case 403:
                        form.dismiss();
                        SupportContacts.openApprovalPending(DashboardActivity.this);
                        break;
                    default:
                        AppDialogs.showErrorToast(DashboardActivity.this, str(body, "message"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                AppDialogs.showErrorToast(DashboardActivity.this, "Could not reach the server");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set first, because the MPIN reset, the login check and initViews all read
        // it.
        prefs = PrefKeys.getPrefs(this);
        // A fresh start from the launcher asks for the MPIN again.
        if (isTaskRoot() && savedInstanceState == null
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            PrefKeys.putStringPref(prefs, PrefKeys.mpinUnlockedKey, "");
        }
        // The screen closes here before setContentView, and ready stays false, so onStart,
        // onResume and onStop skip their work.
        if (!PrefKeys.getBooleanPref(prefs, PrefKeys.isUserLoginKey)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_dashboard);
        ActivityInitializer.setupWindow(this);
        initViews();
        // ready is set only after the views exist. loadCounts and handleExtras use those views.
        ready = true;

        String mpin = PrefKeys.getStringPref(prefs, PrefKeys.mpinKey);
        // No stored MPIN means no prompt. "1" marks the MPIN as entered since the last fresh
        // launch.
        if (!mpin.trim().isEmpty() && !"1".equals(PrefKeys.getStringPref(prefs, PrefKeys.mpinUnlockedKey))) {
            startActivity(new Intent(this, MpinActivity.class).putExtra("mode", "UNLOCK"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This replaces the intent so that getIntent, used by the posted call and by later
        // onResume calls, sees the new extras.
        setIntent(intent);
        // Runs after onResume, which may already have handled the extras.
        if (ready) getWindow().getDecorView().post(() -> handleExtras(getIntent()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that closed in onCreate has no views to fill.
        if (!ready) return;
        loadCounts();
        handleExtras(getIntent());
    }

    @Override
    protected void onStart() {
        // The receivers are registered only when onCreate got through. onStop tests the same flag,
        // so the two stay paired.
        if (ready) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            IntentFilter openActivityFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
            ContextCompat.registerReceiver(this, newActivityReceiver, openActivityFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (ready) {
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(newActivityReceiver);
        }
        super.onStop();
    }
}
