/*
 * Runs the retailer sign-up screen. It collects shop, personal, contact, address and password
 * fields, fills two spinners with states and cities from the API, checks an optional referral code
 * as it is typed, and posts the form. onCreate calls initViews, which binds views and wires
 * listeners; choosing a state fires a city request, and the chosen GeoModel ids are kept in
 * stateId and cityId. Tapping register runs validateForm, which copies the trimmed field text into
 * the String fields that submitRegistration then sends, so validation must come before submission.
 * A connectivity receiver is registered in onStart and unregistered in onStop.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.BrandConfig;

import app.network.ConnectivityReceiver;

import app.language.LanguageDialog;
import app.language.SupportContacts;
import app.language.AlertDialogs;

import app.progress.LoadingDialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.GeoModel;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.ReferralLookupModel;
import com.fendeno.emilocker.retailer.data.models.ResponseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;

public class RegisterActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Shown by submitRegistration before the request and dismissed on every response and failure
     * path.
     */
    LoadingDialog progressDialog;
    /**
     * Main-thread handler used to debounce referral lookups; afterTextChanged clears all its
     * pending callbacks before posting a new one.
     */
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Code of the last lookup started; checkReferralCode skips repeats, and the value is reset to
     * empty on short input or network failure so the same code can be checked again.
     */
    private String lastReferralCode = "";
    private EditText referralInput;
    private TextView referralStatus;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    Button registerButton;


    /**
     * Filled by validateForm from the inputs after trimming; submitRegistration reads these, so
     * they only hold current values right after validation.
     */
    String firstName;
    String lastName;
    String email;
    String phone;
    String address;
    String password;
    String confirmPassword;


    String pincode;
    String shopName;


    TextInputEditText firstNameInput, lastNameInput, emailInput, phoneInput, addressInput;
    TextInputEditText confirmPasswordInput, passwordInput;
    TextInputEditText pincodeInput,  shopNameInput;
    /**
     * Ids of the chosen city and state; they stay 0 until a spinner selection lands on a loaded
     * entry, and 0 is what gets sent if none does.
     */
    int cityId=0;
    int stateId = 0;

    TextView loginLink, versionText;

    /**
     * Binds views, builds the language sheet and loading dialog, attaches adapters and listeners,
     * and starts the state request; onCreate calls it after setContentView, and every findViewById
     * here depends on that layout.
     */
    private void initViews() {
        final com.google.android.material.bottomsheet.BottomSheetDialog languageSheet = LanguageDialog.createLanguageSheet(this);
        progressDialog = AlertDialogs.createLoadingDialog(this, getResources().getString(R.string.please_wait));

         firstNameInput = findViewById(R.id.edt_firstname);
        lastNameInput = findViewById(R.id.edt_last_name);
        emailInput = findViewById(R.id.edt_email);
        phoneInput = findViewById(R.id.mobile);
        addressInput = findViewById(R.id.edt_address);
        loginLink = findViewById(R.id.text_login);
        versionText = findViewById(R.id.version_text);
        registerButton = findViewById(R.id.button_register);

        confirmPasswordInput = findViewById(R.id.confirm_password);
         passwordInput = findViewById(R.id.password);
         Spinner citySpinner = findViewById(R.id.cities);
         Spinner stateSpinner = findViewById(R.id.states);

         pincodeInput = findViewById(R.id.pincode);
         shopNameInput = findViewById(R.id.shop_name);
        // This can start a referral lookup at once, and it binds referralStatus itself before any
        // lookup code touches that view.
        setupReferralField();

        // The adapters wrap the stateNames and cityNames lists directly, so the callbacks refill
        // those same lists and call notifyDataSetChanged instead of building new adapters.
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this,R.layout.spinner_item,stateNames);
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this,R.layout.spinner_item,cityNames);
        stateAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        stateSpinner.setAdapter(stateAdapter);
        citySpinner.setAdapter(cityAdapter);
        int dropdownBg = ContextCompat.getColor(this, R.color.color_edittext_background_blue);
        stateSpinner.setPopupBackgroundDrawable(new ColorDrawable(dropdownBg));
        citySpinner.setPopupBackgroundDrawable(new ColorDrawable(dropdownBg));
        // States are fetched asynchronously for the admin id from BrandConfig; both spinners stay
        // empty until the response arrives.
        Retrofit_Client.getInstance().getApi().geo_states(BrandConfig.getAdminId(this)).enqueue(new Callback<List<GeoModel>>() {
            @Override
            public void onResponse(Call<List<GeoModel>> call, retrofit2.Response<List<GeoModel>> response) {
                // Both lists are cleared even when the body is null, which keeps states and
                // stateNames index-aligned; a spinner position is used directly as an index into
                // states.
                states.clear();
                stateNames.clear();
                if(response.body() != null) {
                  states.addAll(response.body());
                    for (GeoModel s : states) {
                        stateNames.add(s.getName());
                    }
                }
                stateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<GeoModel>> call, Throwable t) {
                // Concatenating with an empty string turns a null message into the text null
                // instead of passing null on.
                AlertDialogs.showNoticeOnUiThread(RegisterActivity.this, "" + t.getMessage());
            }
        });


        versionText.setText("Version 2.1.323");
        // The version label doubles as a link that opens the portal in a browser.
        versionText.setOnClickListener(view -> openWebsite(view));
        loginLink.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        stateSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps an out-of-range position from being read, for example
                // position 0 while states is still empty.
                if (position >= 0 && position < states.size()) {
                    stateId = states.get(position).getId();
                    // Each state selection replaces the whole city list; cityId changes only in
                    // the city spinner's own listener, not here.
                    Retrofit_Client.getInstance().getApi().geo_cities(stateId).enqueue(new Callback<List<GeoModel>>() {
                        @Override
                        public void onResponse(Call<List<GeoModel>> call, retrofit2.Response<List<GeoModel>> response) {
                            // Same clearing rule as for states, so cities and cityNames stay
                            // aligned by index.
                            cities.clear();
                            cityNames.clear();
                            if(response.body() != null) {
                                cities.addAll(response.body());
                                for (GeoModel s : cities) {
                                    cityNames.add(s.getName());
                                }
                            }
                            cityAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<List<GeoModel>> call, Throwable t) {
                            AlertDialogs.showNoticeOnUiThread(RegisterActivity.this, "" + t.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        citySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Same bounds rule as the state listener; cityId becomes the id of the GeoModel at
                // the selected position.
                if (position >= 0 && position < cities.size()) {
                    cityId = cities.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        ImageView phoneButton = findViewById(R.id.button_phone);
        ImageView langButton = findViewById(R.id.button_language);
        phoneButton.setOnClickListener(view -> callSupport(view));
        // The sheet built at the start of initViews is reused for every tap.
        langButton.setOnClickListener(view -> showLanguageSheet(languageSheet, view));




    }

    /**
     * Names and models are kept in parallel lists: entry i of stateNames is the name of
     * states.get(i), and that is how a spinner position maps back to an id.
     */
    private final List<String> stateNames = new ArrayList<>();
    private final List<String> cityNames = new ArrayList<>();
    private final List<GeoModel> states = new ArrayList<>();
    private final List<GeoModel> cities = new ArrayList<>();

    /**
     * Reads every input into the String fields, then checks them in a fixed order and stops at the
     * first failure, focusing that field and setting its error. It returns true only when every
     * check passes; with an empty shop name and a bad email, only the shop name error appears.
     */
    private boolean validateForm() {
        boolean valid = false;

        // requireNonNull throws NullPointerException if an input returns null text, so a missing
        // Editable stops validation instead of producing a blank value.
        firstName = Objects.requireNonNull(firstNameInput.getText()).toString().trim();
        lastName = Objects.requireNonNull(lastNameInput.getText()).toString().trim();
        email = Objects.requireNonNull(emailInput.getText()).toString().trim();
        address = Objects.requireNonNull(addressInput.getText()).toString().trim();
        phone = Objects.requireNonNull(phoneInput.getText()).toString().trim();
        password = Objects.requireNonNull(passwordInput.getText()).toString().trim();
        confirmPassword = Objects.requireNonNull(confirmPasswordInput.getText()).toString().trim();
        pincode = Objects.requireNonNull(pincodeInput.getText()).toString().trim();
        shopName = Objects.requireNonNull(shopNameInput.getText()).toString().trim();


        if (shopName.isEmpty()) {
            shopNameInput.requestFocus();
            shopNameInput.setError("Shop name can't be empty.");
        } else if (firstName.isEmpty()) {
            firstNameInput.requestFocus();
            firstNameInput.setError("First name can't be empty.");
        } else if (lastName.isEmpty()) {
            lastNameInput.requestFocus();
            lastNameInput.setError("Last name can't be empty.");
        } else if (email.isEmpty()) {
            emailInput.requestFocus();
            emailInput.setError("Email id can't be empty.");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.requestFocus();
            emailInput.setError("Enter valid email address.");
        } else if (phone.isEmpty()) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.mobile_number_required));
        } else if (phone.length() != 10) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.invalid_mobile_number));
        } else if (!isValidMobile(phone)) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.invalid_mobile_number));
        }

        else if (address.isEmpty()) {
            addressInput.requestFocus();
            addressInput.setError("Address can't be empty.");
        } else if (pincode.isEmpty()) {
            pincodeInput.requestFocus();
            pincodeInput.setError("Pincode can't be empty.");
        } else if (password.isEmpty()) {
            passwordInput.requestFocus();
            passwordInput.setError(getResources().getString(R.string.password_is_required));
        } else if (confirmPassword.isEmpty()) {
            confirmPasswordInput.requestFocus();
            confirmPasswordInput.setError(getResources().getString(R.string.confirm_password_is_required));
        } else if (!password.equals(confirmPassword)) {
            confirmPasswordInput.requestFocus();
            confirmPasswordInput.setError(getResources().getString(R.string.validation_password_does_not_match));
        } else {
            if (isValidPassword(password)) {
                valid = true;
            } else {
                passwordInput.requestFocus();
                passwordInput.setError("A minimum 8 characters password contains a combination of uppercase and lowercase letter and number.");
            }
        }

        return valid;
    }

    /**
     * Returns true only for exactly ten digits. find takes the first ten-digit run, and comparing
     * that run with the whole input rejects any extra characters: "12345678901" finds
     * "1234567890", which does not equal the input.
     */
    public static boolean isValidMobile(String phone) {
        //matching the number pattern
        Pattern p = Pattern.compile("\\d{10}");
        Matcher m = p.matcher(phone);
        return (m.find() && m.group().equals(phone));
    }

    /**
     * The lookaheads require at least one digit, one uppercase letter, one of the characters
     * @#$%^&+=! and no whitespace, with a length of four or more. "Ab1!" passes; "abc1!" fails
     * because it has no uppercase letter.
     */
    public static boolean isValidPassword(String password) {
        String pattern = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * Sends an ACTION_VIEW intent for the fixed portal address to whichever app handles it.
     */
    private void openWebsite(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://retailer-portal.example"));
        startActivity(browserIntent);
    }

    /**
     * ACTION_DIAL opens the dialer with the support number filled in but does not place the call,
     * so no call permission is needed.
     */
    private void callSupport(View view) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + SupportContacts.getPrimaryPhone(getApplicationContext())));
        startActivity(intent);
    }

    private static void showLanguageSheet(com.google.android.material.bottomsheet.BottomSheetDialog languageSheet, View view) {
        LanguageDialog.show(languageSheet);
    }

    /**
     * Looks up a referral code on the server and shows the result in referralStatus; a second call
     * with the same code does nothing until lastReferralCode is reset.
     */
    private void checkReferralCode(final String code) {
        if (code.equals(lastReferralCode)) return;
        lastReferralCode = code;
        referralStatus.setVisibility(View.VISIBLE);
        referralStatus.setText("Checking…");
        referralStatus.setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
        Retrofit_Client.getInstance().getApi().referralLookup(code).enqueue(new Callback<ReferralLookupModel>() {
                @Override
                public void onResponse(Call<ReferralLookupModel> call, retrofit2.Response<ReferralLookupModel> response) {
                    // A reply can arrive after the user has typed more, so it is dropped unless
                    // the field still holds the same normalized code. A reply for "AB1234" that
                    // arrives while the field reads "AB12345" is ignored.
                    if (referralInput == null) return;
                    if (!code.equals(referralInput.getText().toString().trim().toUpperCase())) return;
                    ReferralLookupModel body = response.body();
                    // A null body, such as from an HTTP error, and a body with ok false both show
                    // the not-found message.
                    if (body != null && body.ok) {
                        referralStatus.setText("✓ Referred by " + body.shopName);
                        referralStatus.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.green));
                    } else {
                        referralStatus.setText("Referral code not found");
                        referralStatus.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red));
                    }
                }
                @Override
                public void onFailure(Call<ReferralLookupModel> call, Throwable t) {
                    // Clearing lastReferralCode after a network failure lets the same code be
                    // looked up again on the next edit.
                    lastReferralCode = "";
                    if (referralStatus != null) referralStatus.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Sends the values captured by validateForm along with the state and city ids, so it must
     * follow a successful validateForm. Two referral values are read from different views:
     * referralBy as typed from edt_referral_code, and ref uppercased from referral_code_input.
     * Each becomes empty if its view is absent or reading it throws.
     */
    private void submitRegistration() {
        progressDialog.show();
        String referralBy = ""; String ref = "";
        try { EditText et = findViewById(R.id.edt_referral_code); referralBy = et != null ? et.getText().toString().trim() : ""; } catch (Throwable e) {}
        try { android.widget.EditText et = findViewById(R.id.referral_code_input); ref = et != null ? et.getText().toString().trim().toUpperCase() : ""; } catch (Throwable e) {}
        Retrofit_Client.getInstance().getApi().registerRetailer(
                firstName, lastName, email, phone, address, cityId, stateId, pincode, ref, password, shopName, "", "", referralBy
        ).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, retrofit2.Response<ResponseModel> response) {
                if (response.body() != null) {
                    // The branch depends on the application code inside the body, not on the HTTP
                    // status.
                    switch (response.body().getCode()) {
                        case 200:
                            progressDialog.dismiss();
                            // On success a non-cancelable dialog is shown for 2800 ms. The dialog
                            // then closes, the login screen opens and this activity finishes.
                            final android.app.Dialog welcome = new android.app.Dialog(RegisterActivity.this);
                            welcome.setContentView(R.layout.dialog_account_created);
                            if (welcome.getWindow() != null)
                                welcome.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
                            welcome.setCancelable(false);
                            welcome.show();
                            // A Handler built without a looper uses the current thread's looper;
                            // Retrofit on Android runs these callbacks on the main thread.
                            new android.os.Handler().postDelayed(() -> {
                                try { welcome.cancel(); } catch (Throwable t) {}
                                Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(loginIntent);
                                finish();
                            }, 2800);
                            break;
                        // 406 shares the default branch: the server message is shown and the user
                        // stays on the form.
                        case 406:
                        default:
                            progressDialog.dismiss();
                            AlertDialogs.showNoticeOnUiThread(RegisterActivity.this, response.body().getMessage());
                            break;
                    }
                } else {
                    // Without a body, for example on an HTTP error status, only the HTTP status
                    // code is reported.
                    progressDialog.dismiss();
                    AlertDialogs.showNoticeOnUiThread(RegisterActivity.this, "Server error " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                progressDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(RegisterActivity.this, "" + t.getMessage());
            }
        });
    }

    /**
     * Binds the referral field and its status view, fills the field from the clipboard, installs
     * the debounced watcher and looks up any code already present. If the layout has no referral
     * field, it returns before doing any of this.
     */
    private void setupReferralField() {
        referralInput = findViewById(R.id.edt_referral_code);
        referralStatus = findViewById(R.id.referral_status);
        if (referralInput == null) return;
        // Auto-paste a referral code found on the clipboard
        try {
            android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            // The clipboard is read only when the field is empty, so a typed code is never
            // overwritten; any exception here is swallowed, so a clipboard error does not block
            // the screen.
            if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
                if (referralInput.getText().toString().trim().isEmpty()) {
                    CharSequence clip = cm.getPrimaryClip().getItemAt(0).coerceToText(this);
                    if (clip != null) {
                        // Upper-cases the clipboard text and takes the first whole word made of
                        // two to five letters followed by four or more digits, so "code ab1234
                        // now" yields "AB1234".
                        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b([A-Z]{2,5}\\d{4,})\\b").matcher(clip.toString().toUpperCase());
                        // This setText runs before the watcher is added, so no debounce starts;
                        // the prefill check at the end of this method looks up the code.
                        if (m.find()) referralInput.setText(m.group(1));
                    }
                }
            }
        } catch (Throwable ignore) {}
        // Debounced lookup as user types
        referralInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(android.text.Editable s) {
                final String code = s.toString().trim().toUpperCase();
                // Each edit cancels the pending lookup, so a code is checked only after it stays
                // unchanged for 450 ms; codes shorter than four characters hide the status and
                // reset lastReferralCode.
                handler.removeCallbacksAndMessages(null);
                if (code.length() < 4) { referralStatus.setVisibility(View.GONE); lastReferralCode = ""; return; }
                handler.postDelayed(() -> checkReferralCode(code), 450);
            }
        });
        // Auto-lookup if pre-filled
        String prefill = referralInput.getText().toString().trim().toUpperCase();
        // Uses the same four-character minimum as the watcher, so a code pasted from the clipboard
        // is checked at once.
        if (prefill.length() >= 4) checkReferralCode(prefill);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // One handler serves both the login link and the register button, told apart by view id.
        switch (view.getId()) {
            case R.id.text_login:
                Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                // Calling finish after starting login removes this form, so Back does not return
                // to it.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RegisterActivity.this.startActivity(loginIntent);
                finish();
                break;

            case R.id.button_register:
                // Registration goes ahead only when validateForm returns true, and that call also
                // fills the fields submitRegistration sends.
                if (validateForm()) {
                    // Validate user and call Api.
                    submitRegistration();

                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Immersive full-screen flags hide the status and navigation bars before the views are set
        // up.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        initViews();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, and only by writing a log line.
        switch (requestCode) {
            case 100:
                Log.e("PERMISSION_STORAGE", "Done");

                break;
        }
    }

    @Override
    protected void onStart() {
        /* register connectivity status listener */
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_NOT_EXPORTED stops other apps from sending broadcasts to this receiver, while
        // system connectivity broadcasts still arrive.
        ContextCompat.registerReceiver(this, connectivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    /**
     * Unregisters the receiver registered in onStart; the two calls must stay paired because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onStop() {
        /* unregister connectivity status listener */
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }
}
