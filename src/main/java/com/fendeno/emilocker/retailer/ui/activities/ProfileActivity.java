/*
 * Displays and edits the retailer's profile, and lets the retailer draw and upload a signature.
 * setupViews reads the login, token and shop id from preferences, wires the buttons and then calls
 * loadProfile, which fills the fields from the first profile record and keeps the records in
 * profileData. updateProfile sends the edited fields together with the UPI id from that stored
 * record. The signature dialog uploads the pad as a data URL through SignatureSaveCallback, which
 * calls showSignature after a successful save. Receivers are registered only between onStart and
 * onStop.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;
import app.brand.PrefKeys;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;

import app.progress.DialogBuilder;
import app.progress.LoadingDialog;
import app.progress.SignatureView;

import app.network.ConnectivityReceiver;

import app.receiver.NewActivityReceiver;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.ProfileDataModel;
import com.fendeno.emilocker.retailer.data.models.ProfileModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String authToken;
    String userLogin;
    int retailerId;
    LoadingDialog progressDialog;
    TextInputEditText shopNameInput, nameInput, emailInput, mobileInput, addressInput;
    TextView changePasswordLink;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver openActivityReceiver = new NewActivityReceiver();

    /**
     * Null until a load returns code 200; updateProfile takes the UPI id from element 0 of this
     * list.
     */
    List<ProfileDataModel> profileData;

    /**
     * The order matters: progressDialog and the preference values must be set before the final
     * loadProfile call, because it shows the dialog and sends userLogin, retailerId and authToken.
     */
    private void setupViews() {
        progressDialog = AlertDialogs.createLoadingDialog(this, getResources().getString(R.string.processing));

        shopNameInput = findViewById(R.id.name_input);
        nameInput = findViewById(R.id.center_name_input);
        emailInput = findViewById(R.id.center_id_input);
        mobileInput = findViewById(R.id.password_input);
        addressInput = findViewById(R.id.aadhaar_input);

        prefs = PrefKeys.getPrefs(this);
        userLogin = PrefKeys.getStringPref(prefs, PrefKeys.mobileNumberKey);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        retailerId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);

        ActionBarHelper.setupToolbar(this, getResources().getString(R.string.profile));

        changePasswordLink = findViewById(R.id.ganrateBt);
        changePasswordLink.setOnClickListener(this::openChangePassword);


        // Mobile is left out of this list, and its value is not among those that updateProfile
        // sends.
        shopNameInput.setEnabled(true);
        nameInput.setEnabled(true);
        emailInput.setEnabled(true);
        addressInput.setEnabled(true);

        Button update = findViewById(R.id.btn_next);
        // Both buttons are looked up with null checks, so a layout that lacks either one still
        // opens; a listener is attached only when the button exists.
        if (update != null) {
            update.setVisibility(View.VISIBLE);
            update.setText("Update Profile");
            update.setOnClickListener(this::onUpdateClick);
        }

        Button signature = findViewById(R.id.btn_signature);
        if (signature != null) signature.setOnClickListener(this::onSignatureClick);

        // Runs once per onCreate; onResume does not reload the profile.
        loadProfile();
    }

    private void openChangePassword(View view) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    private void onUpdateClick(View view) {
        updateProfile();
    }

    private void onSignatureClick(View view) {
        showSignatureDialog();
    }

    // Signature pad dialog
    private static void clearSignature(SignatureView pad, View v)
    {
        // Only wipes the strokes; the dialog stays open so the retailer can draw again.
        pad.clear();
    }

    private void saveSignature(SignatureView pad) {
        // An empty pad stops here with a toast, and no request is sent.
        if (!pad.isSigned()) {
            AppDialogs.showInfoToast(this, "Please sign to continue");
            return;
        }
        // The same data URL goes to the server and to the callback, so a successful save can show
        // the image without fetching it back.
        String dataUrl = pad.toDataUrl();
        Retrofit_Client.getInstance().getApi()
                .setRetailerSignature(retailerId, authToken, dataUrl)
                .enqueue(new SignatureSaveCallback(this, dataUrl));
    }

    private void showSignatureDialog() {
        // Density converts dp to pixels. At density 2.0 the border is 4 px, the pad is 340 px tall
        // and the Clear link gets 16 px of top padding.
        float d = getResources().getDisplayMetrics().density;

        DialogBuilder builder = new DialogBuilder(this)
                .setBadgeText("✍️")
                .setTitle("Your signature")
                .setMessage("Draw below. Used on your agreements & documents.");

        final SignatureView pad = new SignatureView(this);
        FrameLayout wrap = new FrameLayout(this);
        // The grey frame shows only through its padding, so it draws a border around the pad.
        wrap.setBackgroundColor(0xFFE5E7EB);
        int border = Math.round(2 * d);
        wrap.setPadding(border, border, border, border);
        wrap.addView(pad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(170 * d)));
        builder.addCustomView(wrap);

        TextView clear = new TextView(this);
        clear.setText("Clear");
        clear.setTextColor(0xFF2563EB);
        clear.setPadding(0, Math.round(8 * d), 0, 0);
        clear.setOnClickListener(v -> clearSignature(pad, v));
        builder.addCustomView(clear);

        // Save runs saveSignature on the pad drawn in this dialog; Cancel is given no action of
        // its own.
        builder.addActionButton("Save", () -> saveSignature(pad))
                .addTextAction("Cancel", null)
                .show();
    }

    /**
     * Keeps only the text after the first comma, so "data:image/png;base64,XYZ" decodes "XYZ"; a
     * string with no comma is decoded whole. Bad Base64 or decode errors are caught and ignored,
     * and a null bitmap leaves the view unchanged.
     */
    final void showSignature(String dataUrl) {
        try {
            ImageView iv = findViewById(R.id.iv_signature);
            if (iv == null || dataUrl == null) return;
            String b64 = dataUrl.contains(",") ? dataUrl.substring(dataUrl.indexOf(',') + 1) : dataUrl;
            byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bmp != null) {
                iv.setImageBitmap(bmp);
                iv.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignored) {}
    }

    private String getTrimmedText(TextInputEditText input) {
        // Returns "" for a missing field or null text, so callers can test isEmpty without null
        // checks.
        if (input == null || input.getText() == null) return "";
        return input.getText().toString().trim();
    }

    private void updateProfile() {
        String shopName = getTrimmedText(shopNameInput);
        String name = getTrimmedText(nameInput);
        String email = getTrimmedText(emailInput);
        String address = getTrimmedText(addressInput);

        // The UPI id cannot be edited here. It reuses the first loaded record's value, or "" when
        // the profile is not loaded, is empty or has no UPI id.
        String upi = (profileData != null && !profileData.isEmpty() && profileData.get(0).getUpiId() != null)
                ? profileData.get(0).getUpiId() : "";

        // Only store name and retailer name are required; email and address may be sent empty.
        if (shopName.isEmpty() || name.isEmpty()) {
            AppDialogs.showInfoToast(this, "Store name and retailer name are required");
            return;
        }

        // Both callbacks clear this loading state, whether the request fails or returns.
        ActivityInitializer.setLoading(this, true, R.id.card_agreement_container);
        Retrofit_Client.getInstance().getApi().updateProfile(
                shopName, name, email, address, upi, retailerId, authToken
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                progressDialog.dismiss();
                ActivityInitializer.setLoading(ProfileActivity.this, false, R.id.card_agreement_container);
                AppDialogs.showInfoToast(ProfileActivity.this, "Network error, try again");
            }

            @Override
            public void onResponse(Call call, Response response) {
                progressDialog.dismiss();
                ActivityInitializer.setLoading(ProfileActivity.this, false, R.id.card_agreement_container);

                // The stored user name changes only on code 200, using the trimmed value captured
                // before the request was sent.
                if (response.body() != null && ((ProfileModel) response.body()).getCode() == 200) {
                    // Keep the stored user name in sync
                    PrefKeys.putStringPref(prefs, PrefKeys.userNameKey, name);
                    AppDialogs.showInfoToast(ProfileActivity.this, "Profile updated");
                } else {
                    // Falls back to "Update failed" when the body is null or carries no message.
                    String msg = (response.body() != null && ((ProfileModel) response.body()).getMessage() != null)
                            ? ((ProfileModel) response.body()).getMessage() : "Update failed";
                    AppDialogs.showInfoToast(ProfileActivity.this, msg);
                }
            }
        });
    }

    public void loadProfile() {
        // The dialog shown here is dismissed in both callbacks.
        progressDialog.show();
        Retrofit_Client.getInstance().getApi().getProfile(userLogin, retailerId, authToken
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                progressDialog.dismiss();
                ActivityInitializer.setLoading(ProfileActivity.this, false, R.id.card_agreement_container);
            }

            @Override
            public void onResponse(Call call, Response response) {
                progressDialog.dismiss();
                ActivityInitializer.setLoading(ProfileActivity.this, false, R.id.card_agreement_container);
                if (response.body() != null) {
                    switch (((ProfileModel) response.body()).getCode()) {
                        case 200 -> {
                            // The dialog is shown again and then dismissed at the end of this
                            // block; the fields are filled in between on the same thread.
                            progressDialog.show();
                            profileData = ((ProfileModel) response.body()).getProfileData();
                            // Only the first record fills the form; any further records are kept
                            // in profileData but not shown.
                            if (!profileData.isEmpty()) {
                                // First name "A" and last name "B" give "A B"; the combined string
                                // goes back to the server as the single name field in
                                // updateProfile.
                                String fullName = profileData.get(0).getFirstName() + " " + profileData.get(0).getLastName();
                                nameInput.setText(fullName);
                                addressInput.setText(profileData.get(0).getAddress());
                                shopNameInput.setText(profileData.get(0).getShopName());
                                emailInput.setText(profileData.get(0).getEmail());
                                mobileInput.setText(profileData.get(0).getMobile());
                            }
                            progressDialog.dismiss();
                            ActivityInitializer.setLoading(ProfileActivity.this, false, R.id.card_agreement_container);
                        }
                        case 406 -> {
                            String message = ((ProfileModel) response.body()).getMessage();
                            // Code 406 shows the server's message as a notice and leaves the
                            // fields as they were.
                            AlertDialogs.showNoticeOnUiThread(ProfileActivity.this, message);
                            progressDialog.dismiss();
                            ActivityInitializer.setLoading(ProfileActivity.this, false, R.id.card_agreement_container);
                        }
                        case 403 -> {
                            // Code 403 stores the approval-pending flag, opens
                            // ApprovalPendingActivity and finishes this activity, so Back does not
                            // return to the profile.
                            PrefKeys.putBooleanPref(prefs, PrefKeys.approvalPendingKey, Boolean.TRUE);
                            progressDialog.dismiss();
                            ActivityInitializer.setLoading(ProfileActivity.this, false, R.id.card_agreement_container);
                            Intent intent = new Intent(ProfileActivity.this, ApprovalPendingActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        case 401 -> {
                            // Code 401 shows only the dialog; any other code does nothing beyond
                            // the cleanup at the top.
                            AlertDialogs.showSignedInElsewhereDialog(ProfileActivity.this);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ActivityInitializer.setupWindow(this);
        setupViews();
    }

    @Override
    protected void onResume() {
        // Only calls super, so the fields are not refreshed when returning from
        // ChangePasswordActivity.
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Paired with the unregister calls in onStop; a receiver must be registered before Android
        // allows it to be unregistered.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter openActivityIntentFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        ContextCompat.registerReceiver(this, openActivityReceiver, openActivityIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(openActivityReceiver);
        super.onStop();
    }

}
