/*
 * Shows the shop's key balance and its list of key credits and debits, loaded once in onCreate.
 * loadAccount sends the shop id and login token as a parameter map. On a 200 reply it writes the
 * balance and passes the "entries" array to showEntries, which rebuilds the list with ListRows.
 * The 401 and 403 codes go to the sign-in and approval screens, and any other code shows the
 * reply's message. The connectivity and new-activity receivers are registered in onStart and
 * removed in onStop.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.array;
import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.str;
import static com.fendeno.emilocker.retailer.ui.activities.JsonFields.intOf;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The shop's key balance and its credits / debits. */
public class KeyAccountActivity extends AppCompatActivity {

    /**
     * Kept as a field because initViews reads both the token and the shop id from it.
     */
    SharedPreferences prefs;
    String authToken;
    int shopId;
    LoadingDialog loadingDialog;
    /**
     * The container that showEntries clears and refills. Rows appear in the same order as the
     * reply's array.
     */
    LinearLayout list;
    TextView balanceText, emptyText;

    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    private void initViews() {
        ActionBarHelper.setupToolbar(this, "Key account");
        prefs = PrefKeys.getPrefs(this);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this, "Please wait...");
        list = findViewById(R.id.entriesList);
        balanceText = findViewById(R.id.tvBalance);
        emptyText = findViewById(R.id.tvEmpty);
    }

    private void loadAccount() {
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string form value, so shopId 42 becomes "42".
        params.put("shop_id", String.valueOf(shopId));
        params.put("login_token", authToken);
        loadingDialog.show();
        Retrofit_Client.getInstance().getApi().keyAccount(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingDialog.dismiss();
                JsonObject body = response.body();
                // A null body only closes the loading dialog and leaves the screen blank; Retrofit
                // gives null for a non-2xx status. No notice is shown.
                if (body == null) return;
                // intOf yields 0 when "code" is missing or not a number. That case falls to the
                // default branch and shows the reply's message.
                switch (intOf(body, "code")) {
                    case 200:
                        // An absent or null balance shows as "0" instead of an empty label. Any
                        // other text is shown exactly as sent.
                        balanceText.setText(str(body, "balance").isEmpty() ? "0" : str(body, "balance"));
                        // array() returns an empty array when "entries" is missing, so showEntries
                        // then shows the empty note.
                        showEntries(array(body, "entries"));
                        break;
                    case 401:
                        AlertDialogs.showSignedInElsewhereDialog(KeyAccountActivity.this);
                        break;
                    case 403:
                        SupportContacts.openApprovalPending(KeyAccountActivity.this);
                        break;
                    default:
                        AlertDialogs.showNoticeOnUiThread(KeyAccountActivity.this, str(body, "message"));
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                AlertDialogs.showNoticeOnUiThread(KeyAccountActivity.this, "Could not reach the server");
            }
        });
    }

    private void showEntries(JsonArray entries) {
        // Clearing first keeps a repeated load from adding the same rows twice.
        list.removeAllViews();
        // The empty note is visible only when the array has no items and is hidden otherwise.
        emptyText.setVisibility(entries.size() == 0 ? View.VISIBLE : View.GONE);
        for (JsonElement item : entries) {
            JsonObject entry = item.getAsJsonObject();
            // Only "credit" in any letter case counts as a credit. Any other type, including a
            // missing one, is treated as a debit.
            boolean credit = "credit".equalsIgnoreCase(str(entry, "type"));

            // A white card. ListRows.add has already attached it under the previous rows, so only
            // its contents are filled in here.
            LinearLayout row = ListRows.add(list, LinearLayout.HORIZONTAL, 0xFFFFFFFF);
            LinearLayout texts = ListRows.texts(row);
            // The note is the row title. Without a note the title falls back to the kind: an entry
            // with no note and type "CREDIT" is titled "Credit".
            texts.addView(ListRows.text(this, str(entry, "note").isEmpty() ? (credit ? "Credit" : "Debit") : str(entry, "note"), 0xFF1A1A1A, 15));
            texts.addView(ListRows.text(this, str(entry, "date"), 0xFF6B7280, 12));
            // The quantity is shown with a sign and a color. For example, qty "5" gives green "+5"
            // on a credit and red "-5" on a debit. The value is used as text and never parsed.
            row.addView(ListRows.text(this, (credit ? "+" : "-") + str(entry, "qty"), credit ? 0xFF16A34A : 0xFFDC2626, 16));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_account);
        ActivityInitializer.setupWindow(this);
        initViews();
        loadAccount();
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
