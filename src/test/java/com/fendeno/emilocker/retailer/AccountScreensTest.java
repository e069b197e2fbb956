/*
 * Runs the account screens against the test backend and checks both what they show and what the
 * backend recorded. Each test signs in, starts one activity, waits until its asynchronous reply
 * reaches the views, and then checks view text, dialogs, toasts or backend state. post sends form
 * requests straight to the backend over OkHttp. The tests use it to open a second session or to
 * confirm server-side results apart from the screens.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import app.brand.PrefKeys;

import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.ui.activities.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AccountScreensTest extends AppTestBase {

    /** Posts form fields (name, value, ...) to the backend and returns its JSON reply. */
    private String post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come in name/value pairs. An odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        // A synchronous call, so the reply is known before the next assertion runs.
        return new OkHttpClient().newCall(new Request.Builder().url(Retrofit_Client.getBaseUrl() + path)
                .post(form.build()).build()).execute().body().string();
    }

    private String change(ChangePasswordActivity c, String current, String password, String confirm) {
        ((EditText) c.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) c.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) c.findViewById(R.id.etConfirmPassword)).setText(confirm);
        // Clears earlier dialogs so that dialogTexts reflects only this attempt.
        ShadowDialog.reset();
        c.findViewById(R.id.btnChangePassword).performClick();
        // Waits for either a Notice dialog, which means an error, or the activity finishing, which
        // means success.
        waitFor(() -> dialogTexts().contains("Notice") || c.isFinishing());
        return dialogTexts();
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        signIn();
        ChangePasswordActivity c = start(ChangePasswordActivity.class);
        change(c, PASSWORD, "NewPass@1", "NewPass@1");
        assertEquals("Password changed", toast());
        // The new password must log in and the old one must no longer do so.
        assertTrue(post("Retailer/loginRetailer", "mobile", MOBILE, "password", "NewPass@1").contains("\"code\":200"));
        assertFalse(post("Retailer/loginRetailer", "mobile", MOBILE, "password", PASSWORD).contains("\"code\":200"));
    }

    @Test
    public void changePasswordErrors() throws Exception {
        signIn();
        ChangePasswordActivity c = start(ChangePasswordActivity.class);
        // The screen itself rejects these three attempts. The assertion after them checks that no
        // changePassword request ever reached the backend.
        assertTrue(change(c, PASSWORD, "", "").contains("All fields are required"));
        assertTrue(change(c, PASSWORD, "NewPass@1", "NewPass@2").contains("Passwords do not match"));
        assertTrue(change(c, PASSWORD, "password1", "password1").contains("A minimum 8 characters"));
        assertNull(backend.lastRequest("Retailer/changePassword"));
        // A wrong current password does reach the server, which refuses it and keeps the stored
        // password.
        assertTrue(change(c, "Wrong@123", "NewPass@1", "NewPass@1").contains("Current password is incorrect"));
        assertEquals(PASSWORD, backend.shop(shopId).get("password"));
    }

    @Test
    public void devicesListedAndAnotherLoggedOut() throws Exception {
        signIn();
        // A second login named "Shop tablet" makes two sessions. Storing its token makes the app
        // that session, so the screen labels it "This device".
        post("Retailer/loginRetailer", "mobile", MOBILE, "password", PASSWORD, "device_name", "Shop tablet");
        PrefKeys.putStringPref(prefs(), PrefKeys.loginTokenKey, backend.currentToken(shopId));
        DevicesActivity d = start(DevicesActivity.class);
        View list = d.findViewById(R.id.devicesList);
        waitFor(() -> texts(list).contains("Shop tablet  \u00b7  This device\n"));
        assertTrue(texts(list).contains("Test device\n"));
        assertEquals("2 of 3 devices signed in", text(d, R.id.tvDevicesSummary));
        List<Object> tags = all(list, View.class, null).stream().map(View::getTag).filter(Objects::nonNull)
                .collect(Collectors.toList());
        // Exactly one tagged view is expected: the logout control for the other session.
        assertEquals(1, tags.size());
        list.findViewWithTag(tags.get(0)).performClick();
        waitFor(() -> !texts(list).contains("Test device"));
        // The control's tag is "logout_" plus the session id the backend received in the logout
        // request.
        assertEquals(tags.get(0), "logout_" + backend.lastRequest("Retailer/logoutSession").get("session_id"));
        assertEquals("1 of 3 devices signed in", text(d, R.id.tvDevicesSummary));
    }

    @Test
    public void simAlertsListedThenMarkedSeen() throws Exception {
        signIn();
        backend.addSimAlert(shopId, "Ravi Kumar", "356789012345678");
        SimAlertsActivity s = start(SimAlertsActivity.class);
        waitFor(() -> texts(s.findViewById(R.id.alertsList)).contains("Ravi Kumar\nIMEI 356789012345678\n"));
        String token = backend.currentToken(shopId);
        // markSeen gives the screen no result, so the test waits until the backend has seen the
        // request.
        waitFor(() -> backend.lastRequest("Retailer/markSimAlertsSeen") != null);
        // A direct fetch with the shop's token must now report the alert as seen.
        assertTrue(post("Retailer/simAlerts", "shop_id", "" + shopId, "login_token", token).contains("\"seen\":\"1\""));
    }

    @Test
    public void keyAccountShowsBalanceAndEntries() throws Exception {
        signIn();
        // Setting 5 keys and then 3 should record a credit of 5 and a debit of 2, leaving a
        // balance of 3.
        backend.setKeys(shopId, 5);
        backend.setKeys(shopId, 3);
        KeyAccountActivity k = start(KeyAccountActivity.class);
        waitFor(() -> text(k, R.id.tvBalance).equals("3"));
        String entries = texts(k.findViewById(R.id.entriesList));
        // (?s) lets .* span the date line between each title and its quantity.
        assertTrue(entries, entries.matches("(?s)Keys added\n.*\n\\+5\nKeys removed\n.*\n-2\n"));
    }

    @Test
    public void frpAccountShowsConfig() throws Exception {
        signIn();
        backend.setConfig("frp_email", "frp@asha.example");
        FrpAccountActivity f = start(FrpAccountActivity.class);
        waitFor(() -> text(f, R.id.tvFrpEmail).equals("frp@asha.example"));
        // The label reads "Enabled" only when the reply's frp_enabled is "1".
        assertEquals("Enabled", text(f, R.id.tvFrpEnabled));
    }
}
