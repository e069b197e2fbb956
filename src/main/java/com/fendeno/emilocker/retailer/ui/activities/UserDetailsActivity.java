/*
 * Shows one customer's record and lets the shop open KYC documents and build NOC and warranty
 * certificates. initViews reads the login from preferences and the customer id, IMEI and optional
 * serialized record from the intent. onCreate then shows that record at once or, when it is
 * absent, loadUser fetches it by IMEI and id. showUser fills the labels, hides empty ones, and
 * shows the NOC button only for a closed loan. The NOC is built from the record alone, while the
 * warranty is first looked up on the server. Both certificates take the shop name and number from
 * preferences.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.str;
import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.intOf;

import app.brand.AppDialogs;
import app.brand.PrefKeys;

import app.certificate.NocCertificate;
import app.certificate.WarrantyCertificate;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;
import app.language.ImagePreviewDialog;
import app.language.SupportContacts;

import app.network.ConnectivityReceiver;

import app.progress.LoadingDialog;

import app.receiver.NewActivityReceiver;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Connection;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.AllUserListModel;
import com.fendeno.emilocker.retailer.data.models.AllUserModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One customer: data, device labels, KYC documents, NOC and warranty certificates. */
public class UserDetailsActivity extends AppCompatActivity {

    SharedPreferences prefs;
    String authToken, userId, userImei;
    int shopId;
    LoadingDialog loadingDialog;
    /**
     * Null until the intent supplies it or loadUser succeeds. The click handlers check for null,
     * so a tap before loading either does nothing or previews an empty path.
     */
    AllUserModel user;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "Customer details");
        prefs = PrefKeys.getPrefs(this);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");

        userId = getIntent().getStringExtra("userId");
        userImei = getIntent().getStringExtra("userImei");
        // Optional: when present it replaces the network load in onCreate.
        user = (AllUserModel) getIntent().getSerializableExtra("userData");

        // The lambda reads user when tapped, not when it is set, so it also sees a record that
        // loadUser fills in later.
        findViewById(R.id.imgProfile).setOnClickListener(v -> preview(user == null ? "" : user.getProfileImg()));
        findViewById(R.id.rowAadhaarDoc).setOnClickListener(v -> preview(user == null ? "" : user.getAadhaarDoc()));
        findViewById(R.id.rowPanDoc).setOnClickListener(v -> preview(user == null ? "" : user.getPanDoc()));
        findViewById(R.id.btnNoc).setOnClickListener(this::onNocClick);
        findViewById(R.id.btnWarranty).setOnClickListener(this::onWarrantyClick);
    }

    // A push gives only the id and IMEI: load the customer.
    private void loadUser() {
        // A missing or non-numeric id, such as null or "abc", is sent as 0.
        int id = 0;
        try {
            // trim lets " 15 " parse as 15.
            id = Integer.parseInt(userId == null ? "" : userId.trim());
        } catch (NumberFormatException ignored) {
        }
        loadingDialog.show();
        // A null IMEI is sent as an empty string rather than null.
        Retrofit_Client.getInstance().getApi().SingleUser(userImei == null ? "" : userImei, shopId, id, authToken)
                .enqueue(new Callback<AllUserListModel>() {
            @Override
            public void onResponse(Call<AllUserListModel> call, Response<AllUserListModel> response) {
                loadingDialog.dismiss();
                AllUserListModel body = response.body();
                // A null body only closes the dialog, and the labels stay as the layout defines
                // them.
                if (body == null) return;
                switch (body.getCode()) {
                    case 200:
                        List<AllUserModel> list = body.getAllUserModels();
                        // Only the first match is used. A null or empty list leaves the screen as
                        // it was.
                        if (list != null && !list.isEmpty()) {
                            user = list.get(0);
                            showUser();
                        }
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(UserDetailsActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(UserDetailsActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(UserDetailsActivity.this, body.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Call<AllUserListModel> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(UserDetailsActivity.this, "Could not reach the server");
            }
        });
    }

    private void showUser() {
        setText(R.id.tvName, nz(user.getName()));
        setText(R.id.tvMobile, "Mobile: " + nz(user.getMobile()));
        // A second IMEI is appended only when it is present. For example, "111" and "222" give
        // "IMEI: 111 / 222".
        String imei = nz(user.getImei()) + (nz(user.getImei2()).isEmpty() ? "" : " / " + user.getImei2());
        setText(R.id.tvImei, "IMEI: " + imei);
        // trim drops the joining space when one part is missing. With no brand and no model the
        // text is "", which setText hides.
        String device = (nz(user.getBrand()) + " " + nz(user.getModel())).trim();
        setText(R.id.tvModel, device.isEmpty() ? "" : "Device: " + device);
        // Built from the raw strings: amount "1500" and duration "6" give "EMI: ₹1500 x 6 months".
        setText(R.id.tvEmiAmount, "EMI: \u20b9" + nz(user.getEmiAmount()) + " x " + nz(user.getEmiDuration()) + " months");
        setText(R.id.tvAmountPaid, "Amount paid: \u20b9" + nz(user.getAmountPaid()));
        setText(R.id.tvStatus, "Status: " + statusOf(user));
        setText(R.id.tvProtection, user.protectionLabel());
        setText(R.id.tvLastSeen, user.lastSeenLabel());
        setText(R.id.tvVersion, user.versionLabel(AllUserModel.MIN_REMOVEPASS_VC));
        setText(R.id.tvInstallType, user.getInstallationType());

        TextView aadhaar = findViewById(R.id.rowAadhaarDoc);
        aadhaar.setText("Aadhaar " + user.getAadhaarNumber() + "  \u00b7  View document");
        // Each document row is hidden when its document path is empty, so its preview cannot be
        // opened.
        aadhaar.setVisibility(user.getAadhaarDoc().isEmpty() ? View.GONE : View.VISIBLE);
        TextView pan = findViewById(R.id.rowPanDoc);
        pan.setText("PAN " + user.getPanNumber() + "  \u00b7  View document");
        pan.setVisibility(user.getPanDoc().isEmpty() ? View.GONE : View.VISIBLE);

        // The same loan-closed test as the status label decides whether a NOC can be made.
        findViewById(R.id.btnNoc).setVisibility(isLoanClosed(user) ? View.VISIBLE : View.GONE);

        String photo = fullUrl(user.getProfileImg());
        // An empty photo path skips Glide and keeps the layout's image. The loading drawable
        // covers both the wait and a failed load.
        if (!photo.isEmpty()) {
            Glide.with(this).load(photo)
                    .apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.loading))
                    .into((ImageView) findViewById(R.id.imgProfile));
        }
    }

    // Empty labels are hidden.
    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // Null or whitespace-only text hides the view, which is how the empty device and
        // install-type labels disappear.
        view.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The order sets precedence. A closed loan reads "Loan closed" even if the customer is also
     * deactivated or locked, and "Deactivated" beats "Locked".
     */
    private static String statusOf(AllUserModel u) {
        if (isLoanClosed(u)) return "Loan closed";
        if ("1".equals(u.getIsDeleted())) return "Deactivated";
        if ("1".equals(u.getIsLock())) return "Locked";
        return "Active";
    }

    private static boolean isLoanClosed(AllUserModel u) {
        // Either condition alone is enough: the status "closed" in any letter case, or a non-empty
        // closing time.
        return "closed".equalsIgnoreCase(u.getLoanStatus()) || !u.getLoanClosedAt().isEmpty();
    }

    /**
     * Also trims, so surrounding spaces never reach labels or certificates.
     */
    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    // Relative paths are on the portal.
    private static String fullUrl(String path) {
        String p = nz(path);
        // Values starting with "http" are used as they are, and empty stays empty.
        if (p.isEmpty() || p.startsWith("http")) return p;
        // One leading slash is dropped before joining, so "/docs/a.jpg" becomes SERVER_IMAGE_URL +
        // "docs/a.jpg".
        return Connection.SERVER_IMAGE_URL + (p.startsWith("/") ? p.substring(1) : p);
    }

    private void preview(String path) {
        // An empty path resolves to "" and is passed on unchanged.
        ImagePreviewDialog.showFullscreenImage(this, fullUrl(path));
    }

    private void onNocClick(View view) {
        // Does nothing until a record is available.
        if (user == null) return;
        NocCertificate.NocData data = new NocCertificate.NocData();
        data.storeName = PrefKeys.getStringPref(prefs, PrefKeys.shopNameKey);
        data.contactNumber = PrefKeys.getStringPref(prefs, PrefKeys.mobileNumberKey);
        data.customerName = nz(user.getName());
        data.imei = nz(user.getImei());
        data.model = nz(user.getModel());
        data.brand = nz(user.getBrand());
        data.totalAmount = nz(user.getMobileAmount());
        data.amountPaid = nz(user.getAmountPaid());
        data.purchaseDate = nz(user.getPurchaseDate());
        data.emiClearedDate = user.getLoanClosedAt();
        // The number comes from the customer id, so id "15" gives "NOC-15".
        data.nocNumber = "NOC-" + nz(user.getId());
        data.date = today();
        NocCertificate.saveAndOpen(this, data);
    }

    private void onWarrantyClick(View view) {
        if (user == null) return;
        // The dialog stays up until one of the callbacks closes it.
        loadingDialog.show();
        // The warranty is looked up by the trimmed IMEI and mobile number.
        Retrofit_Client.getInstance().getApi().warrantyLookup(nz(user.getImei()), nz(user.getMobile()))
                .enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingDialog.dismiss();
                JsonObject body = response.body();
                // A missing body is reported as no warranty found, not as a server error.
                if (body == null) {
                    AppDialogs.showErrorToast(UserDetailsActivity.this, "No warranty found");
                    return;
                }
                // Unlike loadUser there is no 403 case. A 403 or a missing code, which reads as 0,
                // shows the reply's message as a toast.
                switch (intOf(body, "code")) {
                    case 200:
                        // The certificate uses only the reply's "data" object.
                        saveWarranty(body.getAsJsonObject("data"));
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(UserDetailsActivity.this);
                        break;
                    default:
                        AppDialogs.showErrorToast(UserDetailsActivity.this, str(body, "message"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                AppDialogs.showErrorToast(UserDetailsActivity.this, "Could not reach the server");
            }
        });
    }

    private void saveWarranty(JsonObject d) {
        WarrantyCertificate.WarrantyData data = new WarrantyCertificate.WarrantyData();
        data.storeName = PrefKeys.getStringPref(prefs, PrefKeys.shopNameKey);
        data.contactNumber = PrefKeys.getStringPref(prefs, PrefKeys.mobileNumberKey);
        // Every field goes through str, so a missing key prints blank instead of failing.
        data.warrantyNumber = str(d, "warranty_number");
        data.customerName = str(d, "customer_name");
        data.mobile = str(d, "mobile");
        data.imei = str(d, "imei");
        data.plan = str(d, "plan");
        data.premiumPaid = str(d, "premium");
        data.validFrom = str(d, "valid_from");
        data.validTill = str(d, "valid_till");
        data.date = today();
        WarrantyCertificate.saveAndOpen(this, data);
    }

    private static String today() {
        // Locale.US keeps the digits Western. The result is always a two-digit day, a two-digit
        // month and a four-digit year joined by dashes.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        ActivityInitializer.setupWindow(this);
        initViews();
        // A record passed in the intent is shown without any request; otherwise it is fetched.
        if (user != null) showUser();
        else loadUser();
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
