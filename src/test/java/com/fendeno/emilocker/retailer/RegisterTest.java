/*
 * Walks shop registration from the login screen. It covers the state and city spinners, the
 * referral-code check, a duplicate mobile, the success dialog and a login with the new account.
 * Other tests cover the server-error notice, per-field validation and the static mobile and
 * password validators. fillForm sets every field to a valid value, so a test can break exactly one
 * field.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;
import com.fendeno.emilocker.retailer.ui.activities.LoginActivity;
import com.fendeno.emilocker.retailer.ui.activities.RegisterActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;

public class RegisterTest extends AppTestBase {

    /**
     * Differs from MOBILE, which the first test registers beforehand through addShop.
     */
    private static final String NEW_MOBILE = "9123456780";

    private void fillForm(RegisterActivity r, String mobile) {
        fill(r, R.id.shop_name, "Ravi Phones");
        fill(r, R.id.edt_firstname, "Ravi");
        fill(r, R.id.edt_last_name, "Shah");
        fill(r, R.id.edt_email, "ravi@shop.example");
        fill(r, R.id.mobile, mobile);
        fill(r, R.id.edt_address, "12 MG Road");
        fill(r, R.id.pincode, "411001");
        fill(r, R.id.password, "Ravi@2024");
        fill(r, R.id.confirm_password, "Ravi@2024");
    }

    /**
     * Types the code, advances the main looper 500 ms so the delayed check can run, then waits
     * until the status no longer starts with "Checking".
     */
    private String referral(RegisterActivity r, String code) {
        TextView status = r.findViewById(R.id.referral_status);
        fill(r, R.id.edt_referral_code, code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !status.getText().toString().startsWith("Checking"));
        return status.getText().toString();
    }

    @Test
    public void registerShopThenItLogsIn() {
        backend.addShop(MOBILE, PASSWORD, "Asha", "Asha Mobiles", true);
        // The register link is reached from the login screen with app_self_register enabled.
        backend.setConfig("app_self_register", "1");
        start(LoginActivity.class).findViewById(R.id.register).performClick();
        Intent next = nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity r = start(RegisterActivity.class, next);

        Spinner states = r.findViewById(R.id.states);
        Spinner cities = r.findViewById(R.id.cities);
        // Three states load first, with cities for the first state (Ahmedabad first); picking
        // state index 1 reloads the cities, with Mumbai first.
        waitFor(() -> states.getCount() == 3);
        waitFor(() -> cities.getCount() == 3 && "Ahmedabad".equals(cities.getItemAtPosition(0)));
        states.setSelection(1);
        waitFor(() -> cities.getCount() == 3 && "Mumbai".equals(cities.getItemAtPosition(0)));
        cities.setSelection(1);
        idle();

        assertEquals("Referral code not found", referral(r, "REF9999"));
        assertEquals("✓ Referred by Asha Mobiles", referral(r, "REF1001"));

        fillForm(r, MOBILE);
        r.findViewById(R.id.button_register).performClick();
        // The mobile already used by the seeded shop is rejected with the server's message.
        waitFor(() -> dialogTexts().contains("Mobile number already registered"));

        fill(r, R.id.mobile, NEW_MOBILE);
        r.findViewById(R.id.button_register).performClick();
        waitFor(() -> dialogTexts().contains(r.getString(R.string.account_created_title)));
        Map<String, String> sent = backend.lastRequest("Retailer/registerRetailer");
        // Selecting index 1 in both spinners is expected to send state_id 2 and city_id 202.
        assertEquals("2", sent.get("state_id"));
        assertEquals("202", sent.get("city_id"));
        assertEquals("REF1001", sent.get("referral_code"));
        // After 2800 ms the success dialog is gone, the screen is finishing and LoginActivity has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertEquals("", dialogTexts());
        assertTrue(r.isFinishing());
        next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        // The account just created logs in and reaches the dashboard.
        LoginTest.submit(login, NEW_MOBILE, "Ravi@2024", true);
        waitFor(login::isFinishing);
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorEndsLoadingWithANotice() throws Exception {
        serveEveryRequest(500, null);
        RegisterActivity r = start(RegisterActivity.class);
        fillForm(r, NEW_MOBILE);
        r.findViewById(R.id.button_register).performClick();
        waitFor(() -> !loading(r));
        assertTrue(dialogTexts().contains("Notice"));
    }

    @Test
    public void registerFormErrors() {
        RegisterActivity r = start(RegisterActivity.class);
        String[][] cases = {
                {"shop_name", "", "Shop name can't be empty."},
                {"edt_firstname", "", "First name can't be empty."},
                {"edt_last_name", "", "Last name can't be empty."},
                {"edt_email", "", "Email id can't be empty."},
                {"edt_email", "ravi@", "Enter valid email address."},
                {"mobile", "", r.getString(R.string.mobile_number_required)},
                {"mobile", "98765", r.getString(R.string.invalid_mobile_number)},
                {"mobile", "98765x3210", r.getString(R.string.invalid_mobile_number)},
                {"edt_address", "", "Address can't be empty."},
                {"pincode", "", "Pincode can't be empty."},
                {"password", "", r.getString(R.string.password_is_required)},
                {"confirm_password", "", r.getString(R.string.confirm_password_is_required)},
                {"confirm_password", "Ravi@2025", r.getString(R.string.validation_password_does_not_match)},
                {"password", "ravi@2024", "A minimum 8 characters password contains a combination of uppercase and lowercase letter and number."}};
        for (String[] c : cases) {
            fillForm(r, NEW_MOBILE);
            // For password cases confirm_password gets the same value first, so only the password
            // rule under test can fail.
            if (c[0].equals("password")) fill(r, R.id.confirm_password, c[1]);
            // Resolves the view id from the field name in each case.
            int id = r.getResources().getIdentifier(c[0], "id", r.getPackageName());
            fill(r, id, c[1]);
            ((TextView) r.findViewById(id)).setError(null);
            r.findViewById(R.id.button_register).performClick();
            assertEquals(c[0] + "=" + c[1], c[2], error(r, id));
        }
        idle();
        assertNull(backend.lastRequest("Retailer/registerRetailer"));
    }

    @Test
    public void mobileAndPasswordRules() {
        assertTrue(RegisterActivity.isValidMobile("9876543210"));
        // Rejected here: 9 digits, 11 digits, a hyphen, and a "+" prefix on an 11-character
        // string.
        for (String bad : new String[]{"", "987654321", "98765432101", "98765-43210", "+919876543"}) {
            assertFalse(bad, RegisterActivity.isValidMobile(bad));
        }
        assertTrue(RegisterActivity.isValidPassword("Ravi@2024"));
        // Rejected here: no digit, no uppercase, no special character, an embedded space, and
        // empty.
        for (String bad : new String[]{"Ravi@abcd", "ravi@2024", "Ravi2024", "Ravi @2024", ""}) {
            assertFalse(bad, RegisterActivity.isValidPassword(bad));
        }
    }
}
