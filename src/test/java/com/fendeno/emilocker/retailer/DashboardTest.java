/*
 * Checks the dashboard tiles and their counts, the enrolment form, the pending-customers dialog,
 * the license history screen and the app information screen against the seeded backend. customer()
 * seeds a customer with an IMEI plus lock and deleted flags given as "0" or "1". Tests read counts
 * from text views once waitFor's condition holds, and they check navigation through the class and
 * "type" extra of the next started intent.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.fendeno.emilocker.retailer.ui.activities.AccountActivity;
import com.fendeno.emilocker.retailer.ui.activities.AllUsersActivity;
import com.fendeno.emilocker.retailer.ui.activities.AppInformationActivity;
import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;
import com.fendeno.emilocker.retailer.ui.activities.LicenseHistoryActivity;
import com.fendeno.emilocker.retailer.ui.activities.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class DashboardTest extends AppTestBase {

    /**
     * Map.of rejects null keys and values, so all four arguments must be non-null.
     */
    private void customer(String name, String imei, String lock, String deleted) {
        backend.addCustomer(shopId, Map.of("name", name, "imei", imei, "is_lock", lock, "isDeleted", deleted));
    }

    // Counts from updateRetailerData on the tiles; each tile opens its screen.
    @Test
    public void tilesShowCountsAndOpenTheirScreens() throws Exception {
        signIn();
        customer("Ravi", "351", "0", "0");
        customer("Sita", "352", "1", "0");
        // Gone is locked but deleted, and Pend is pending. The expected counts are All 2 (Ravi and
        // Sita), Lock 1 (Sita), Unlock 1 (Ravi) and Pending 1.
        customer("Gone", "353", "1", "1");
        backend.addCustomer(shopId, Map.of("name", "Pend", "customer_status", "pending"));
        DashboardActivity a = start(DashboardActivity.class);
        waitFor(() -> text(a, R.id.tvAllCount).equals("2"));
        assertEquals("1", text(a, R.id.tvLockCount));
        assertEquals("1", text(a, R.id.tvUnlockCount));
        assertEquals("1", text(a, R.id.tvPendingCount));
        // The dashboard's updateRetailerData request must carry the shop's current login token.
        assertEquals(backend.currentToken(shopId), backend.lastRequest("Retailer/updateRetailerData").get("login_token"));

        // Each row is {tile id, expected activity, expected "type" extra}; null expects no extra,
        // since getStringExtra returns null when it is absent.
        Object[][] tiles = {{R.id.tileAll, AllUsersActivity.class, ""}, {R.id.tileLock, AllUsersActivity.class, "Lock"},
                {R.id.tileUnlock, AllUsersActivity.class, "Unlock"}, {R.id.tileDue, AllUsersActivity.class, "Installments"},
                {R.id.tileLicense, LicenseHistoryActivity.class, null}, {R.id.tileNotification, NotificationActivity.class, null},
                {R.id.tileSettings, AccountActivity.class, null}, {R.id.tileAppInfo, AppInformationActivity.class, null}};
        for (Object[] tile : tiles) {
            a.findViewById((Integer) tile[0]).performClick();
            Intent next = nextStarted();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertEquals(tile[2], next.getStringExtra("type"));
        }
    }

    // "open_enroll": the form checks name and mobile, creates a pending customer that "open_inactive" (tabPending) lists.
    @Test
    public void enrollFormCreatesCustomerListedAsPending() throws Exception {
        signIn();
        // Built through a controller so that a new intent can be delivered to the same activity
        // later; setup() runs it up to resumed.
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(context(), DashboardActivity.class).putExtra("open_enroll", true)).setup();
        DashboardActivity a = screen.get();
        Dialog form = ShadowDialog.getLatestDialog();
        // Create with every field empty must only show the toast and not submit.
        tapText(form.getWindow().getDecorView(), "Create");
        assertEquals("Name and mobile number are required", ShadowToast.getTextOfLatestToast());

        // The EditTexts are filled in layout order, so values[i] lines up with keys[i] in the
        // request check only while the form keeps that field order.
        List<EditText> inputs = all(form.getWindow().getDecorView(), EditText.class, null);
        String[] values = {"Kiran Shah", "9123456780", "15000", "3000", "500", "6"};
        for (int i = 0; i < values.length; i++) inputs.get(i).setText(values[i]);
        tapText(form.getWindow().getDecorView(), "Create");
        waitFor(() -> "Customer created".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isShowing());
        Map<String, String> sent = backend.lastRequest("Retailer/createCustomer");
        String[] keys = {"name", "mobile", "mobile_amount", "down_payment", "processing_fee", "emi_duration"};
        for (int i = 0; i < keys.length; i++) assertEquals(values[i], sent.get(keys[i]));
        waitFor(() -> text(a, R.id.tvPendingCount).equals("1"));

        // Pausing, delivering open_inactive through newIntent and resuming puts the existing
        // dashboard through the new-intent path, which should show a dialog listing the pending
        // customer.
        screen.pause().stop();
        screen.newIntent(new Intent(context(), DashboardActivity.class).putExtra("open_inactive", true));
        screen.restart().resume();
        waitFor(() -> dialogTexts().contains("Kiran Shah"));
        assertTrue(dialogTexts().contains("1 customer(s) not enrolled yet\n"));
        assertTrue(dialogTexts().contains("9123456780"));
    }

    // License history: customers who used a key as rows, their count, keys left and the sum.
    @Test
    public void licenseHistoryShowsKeyUsersKeysLeftAndSum() throws Exception {
        signIn();
        customer("Ravi", "351000000000011", "0", "0");
        customer("Sita", "351000000000022", "1", "0");
        // A customer with an empty name is not a key user: it adds no row and is left out of
        // userCount.
        customer("", "351000000000033", "0", "0");
        backend.setKeys(shopId, 5);
        LicenseHistoryActivity a = start(LicenseHistoryActivity.class);
        // available_count is the sum of 5 keys left and 2 key users, 5 + 2 = 7.
        waitFor(() -> text(a, R.id.available_count).equals("7"));
        assertEquals("2", text(a, R.id.userCount));
        assertEquals("5", text(a, R.id.key));
        String rows = texts(a.findViewById(R.id.recyclerView));
        assertTrue(rows, rows.startsWith("Ravi\nIMEI: 351000000000011\n") && rows.contains("Sita\nIMEI: 351000000000022\n"));
        assertFalse(rows.contains("000033"));
    }

    @Test
    public void appInformationShowsMadeByBrand() {
        AppInformationActivity a = start(AppInformationActivity.class);
        // Needs no sign-in; only the brand text on the screen is read.
        assertEquals("Made by Acme Studio", text(a, R.id.tvMadeBy));
    }

    @Test
    public void licenseHistoryErrorEndsLoading() throws Exception {
        signIn();
        // With every request failing with 500, the loading state must still clear.
        serveEveryRequest(500, null);
        LicenseHistoryActivity a = start(LicenseHistoryActivity.class);
        waitFor(() -> !loading(a));
    }
}
