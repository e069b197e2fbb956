/*
 * Signs a retailer in by mobile number and password. On success it stores the returned profile and
 * token in preferences and opens the dashboard as a fresh task. initViews routes every clickable
 * view to the shared onClick, applies the brand name and colour when branding is configured, and
 * signs out any Firebase session each time the screen is created. A login click first runs
 * validateInputs, which fills the mobile and password fields that performLogin then sends together
 * with the brand admin id and a device label. The self-registration row is shown or hidden from a
 * stored flag on creation and again on every resume.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.BrandConfig;
import app.brand.DeviceLabel;
import app.brand.PrefKeys;

import app.network.ConnectivityReceiver;

import app.language.AlertDialogs;
import app.language.LanguageDialog;
import app.language.SupportContacts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.progress.LoadingDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.LoginModel;
import com.fendeno.emilocker.retailer.data.models.LoginModelList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText mobileInput, passwordInput;
    CheckBox termsCheckBox;
    Button loginButton;
    /**
     * These three, the two icons and the login button all send taps to the activity's onClick,
     * which dispatches on the view id.
     */
    TextView registerText, versionText, infoText;
    ImageView helpIcon, contactIcon;
    LoadingDialog loadingDialog;
    Intent registerIntent;
    Dialog dialog;
    /**
     * Filled by validateInputs, already trimmed, just before performLogin reads them.
     */
    String mobile, password;
    com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;

    /**
     * Registered in onStart and unregistered in onStop, so it is active only while the screen is
     * visible.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /* Shows the self-registration row only when the stored flag is "1". */
    private void applyFeatureVisibility() {
        // Any error, including a row missing from the layout, leaves the visibility unchanged; a
        // stored value other than exactly "1", or no value at all, hides the row.
        try {
            View reg = findViewById(R.id.rowSelfRegister);
            if (reg == null) return;
            boolean on = "1".equals(PrefKeys.getStringPref(
                    PrefKeys.getPrefs(this), PrefKeys.appSelfRegisterKey));
            reg.setVisibility(on ? View.VISIBLE : View.GONE);
        } catch (Throwable ignored) { }
    }

    private void initViews() {
        // Created once here and reused by every help tap.
        bottomSheet = LanguageDialog.createLanguageSheet(this);
        helpIcon = findViewById(R.id.help);
        contactIcon = findViewById(R.id.contact);
        mobileInput = findViewById(R.id.mobile);
        passwordInput = findViewById(R.id.password);
        termsCheckBox = findViewById(R.id.termsCheckBox);
        loginButton = findViewById(R.id.loginButton);
        registerText = findViewById(R.id.register);
        versionText = findViewById(R.id.version);
        infoText = findViewById(R.id.info);

        /* Version label; the brand name is appended when branding is enabled,
           otherwise tapping the label opens the website. */
        int brandPrimary = BrandConfig.getStatusBarColor(this, 0);
        // With branding on, the label gets a second line holding the brand name, which falls back
        // to empty text; only the unbranded label opens the website on tap.
        if (BrandConfig.isEnabled(this)) {
            versionText.setText("Version 2.1.323"
                    + "\n" + BrandConfig.getBrandName(this, ""));
        } else {
            versionText.setText("Version 2.1.323");
            versionText.setOnClickListener(this::openWebsite);
        }
        /* Apply the brand color (if set) as the login button background. */
        if (brandPrimary != 0) {
            try { loginButton.setBackgroundColor(brandPrimary); } catch (Throwable ignored) {}
            BrandConfig.applyStatusBarColor(this);
        }

        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        applyFeatureVisibility();
        helpIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        infoText.setOnClickListener(this);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.terms_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Shown by performLogin and dismissed on every reply and failure path.
        loadingDialog = AlertDialogs.createLoadingDialog(this,getResources().getString(R.string.processing));

        // Any earlier Firebase sign-in is cleared whenever this screen is created, so each visit
        // starts signed out there.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing that field and
     * showing its error. Example: an empty mobile reports only the missing number, even when the
     * password is also empty, and "98765" fails the length check because the trimmed mobile must
     * be exactly 10 characters. The terms box is checked only after all fields pass, and an
     * unchecked box shows a notice instead of a field error.
     */
    private boolean validateInputs() {
        mobile = mobileInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (mobile.isEmpty()) {
            mobileInput.requestFocus();
            mobileInput.setError(getResources().getString(R.string.phone_number_required));
            return false;
        } else if (mobile.length() != 10) {
            mobileInput.requestFocus();
            mobileInput.setError(getResources().getString(R.string.phone_field));
            return false;
        } else if (password.isEmpty()) {
            passwordInput.requestFocus();
            passwordInput.setError(getResources().getString(R.string.password_required));
            return false;
        } else if (!termsCheckBox.isChecked()) {
            AlertDialogs.showNoticeOnUiThread(this,getResources().getString(R.string.accept_terms));
            return false;
        }
        return true;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The lint suppression is needed because resource ids are compared in a switch; every id
        // handled here must belong to a view that initViews gave this listener.
        switch (view.getId()) {
            case R.id.loginButton:
                if (validateInputs()) performLogin();
                break;
            case R.id.help:
                LanguageDialog.show(bottomSheet);
                break;
            case R.id.contact:
                SupportContacts.showSupportDialog(this);
                break;
            case R.id.info:
                // A new dialog is built on each tap and closed by its OK button; this local
                // variable shadows the field of the same name.
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.activity_privacy_policy);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                Button ok = dialog.findViewById(R.id.okButton);
                ok.setOnClickListener(view1 -> dialog.dismiss());
                dialog.show();
                break;
            case R.id.register:
                registerIntent = new Intent(this, RegisterActivity.class);
                registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(registerIntent);
                break;
        }
    }

    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://appvendor.example"));
        startActivity(intent);
    }

    /**
     * Shows the loading dialog and sends the entered mobile and password with the brand admin id
     * and a device label. A 200 body saves the session and opens the dashboard. Any other code,
     * 406 included, shows the server's message. A null body shows "Server error" followed by the
     * HTTP status, such as "Server error 500".
     */
    private void performLogin() {
        loadingDialog.show();
        int brandAdminId = BrandConfig.getAdminId(this);
        String deviceName = DeviceLabel.getDeviceLabel(this);
        Retrofit_Client.getInstance().getApi().loginRetailer(mobile, password, brandAdminId, deviceName).enqueue(new Callback<LoginModelList>() {
            @Override
            public void onResponse(Call<LoginModelList> call, Response<LoginModelList> response) {
                 if (response.body() != null) {

                     switch (response.body().getCode()) {
                         case 200:
                             List<LoginModel> loginModelList = response.body().getLoginModelList();
                             saveLoginSession(loginModelList);
                             loadingDialog.dismiss();
                             Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                             // NEW_TASK plus CLEAR_TOP, followed by finish, keeps the login screen
                             // out of the back stack once the user is signed in.
                             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                             startActivity(intent);
                             finish();
                             break;
                         case 406:
                         default:
                             loadingDialog.dismiss();
                             AlertDialogs.showNoticeOnUiThread(LoginActivity.this,response.body().getMessage());
                             break;
                     }

                 } else {
                     loadingDialog.dismiss();
                     AlertDialogs.showNoticeOnUiThread(LoginActivity.this, "Server error " + response.code());
                 }

            }

            @Override
            public void onFailure(Call<LoginModelList> call, Throwable t) {
                // The empty-string prefix turns a null message into the text "null" instead of
                // failing.
                AlertDialogs.showNoticeOnUiThread(LoginActivity.this,""+t.getMessage());
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Stores only the first account in the list, so the list must not be empty. The id must be
     * decimal integer text, because parseInt throws on anything else, which stops the dashboard
     * from opening. A null shop name is saved as an empty string, other values are stored as
     * returned, and the user name joins the first and last name with one space.
     */
    private void saveLoginSession(List<LoginModel> list) {
        SharedPreferences preferences = PrefKeys.getPrefs(LoginActivity.this);
        PrefKeys.putBooleanPref(preferences,PrefKeys.isUserLoginKey,true);
        PrefKeys.putStringPref(preferences,PrefKeys.userNameKey,list.get(0).getFirstName()+" "+list.get(0).getLastName());
        PrefKeys.putStringPref(preferences,PrefKeys.shopNameKey,list.get(0).getShopName() == null ? "" : list.get(0).getShopName());
        PrefKeys.putStringPref(preferences,PrefKeys.mobileNumberKey,list.get(0).getMobile());
        PrefKeys.putStringPref(preferences,PrefKeys.loginKeyKey,list.get(0).getLoginKey());
        PrefKeys.putIntPref(preferences,PrefKeys.shopIdKey,Integer.parseInt(list.get(0).getId()));
        PrefKeys.putStringPref(preferences,PrefKeys.affiliateIdKey,list.get(0).getAffilicant_id());
        PrefKeys.putStringPref(preferences,PrefKeys.bypassMailKey,list.get(0).getBypass_mail());
        PrefKeys.putStringPref(preferences,PrefKeys.emailKey,list.get(0).getEmail());
        PrefKeys.putStringPref(preferences,PrefKeys.loginTokenKey,list.get(0).getLogin_token());
        PrefKeys.putStringPref(preferences,PrefKeys.mpinKey,list.get(0).getMpin());
        PrefKeys.putStringPref(preferences,PrefKeys.showReleaseKey,list.get(0).getShow_release());
        PrefKeys.putStringPref(preferences,PrefKeys.profileImageKey, list.get(0).getProfile_image());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        /* Best-effort: set the version label, never crash here. */
        try {
            // initViews runs afterwards and sets this label again with its own text.
            TextView vt = findViewById(R.id.version);
            if (vt != null) vt.setText("v 2.1.323");
        } catch (Throwable ignored) {}
        SupportContacts.syncSupportConfigFromServer(getApplicationContext());
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the default handling; this screen does nothing of its own with
        // permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* Refresh the self-register row visibility. */
        applyFeatureVisibility();
    }

    @Override
    protected void onStart() {
        // Paired with the unregister in onStop; an unmatched unregister there would throw.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver,filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }
}
