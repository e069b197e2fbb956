/*
 * Robolectric tests of how the app reacts when the server rejects a session: a 403 for a shop not
 * yet approved, a 401 after the same account logs in on another phone, a login redirect raised
 * while login itself is showing, and connectivity broadcasts. The tests set up state through the
 * test backend and the saved preferences, start a screen and wait for it to react. They then check
 * the next started intent, the preference flags and any dialog or toast.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.brand.PrefKeys;
import app.brand.SessionGuard;

import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.ui.activities.AllUsersActivity;
import com.fendeno.emilocker.retailer.ui.activities.ApprovalPendingActivity;
import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;
import com.fendeno.emilocker.retailer.ui.activities.LoginActivity;
import com.fendeno.emilocker.retailer.ui.activities.NotificationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends AppTestBase {

    /**
     * Logs the shared test account in again through the app's own API client, as a second device.
     * execute runs it synchronously and the response is dropped; what matters is the new current
     * token the backend then holds for the shop.
     */
    private void loginElsewhere() throws Exception {
        Retrofit_Client.getInstance().getApi().loginRetailer(MOBILE, PASSWORD, 1, "Other phone").execute();
    }

    /**
     * A NullPointerException here fails the test when the intent has no explicit component.
     */
    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // Unapproved shop: a 403 opens the approval screen; Check status: pending, then the dashboard once approved.
    @Test
    public void forbiddenReplyOpensApprovalPendingUntilTheShopIsApproved() throws Exception {
        // The shop is created unapproved (last argument false). The login makes the backend issue
        // a token, which is copied into preferences by hand so the app counts as signed in without
        // passing through the login screen.
        int id = backend.addShop(MOBILE, PASSWORD, "Asha", "Asha Mobiles", false);
        loginElsewhere();
        PrefKeys.putBooleanPref(prefs(), PrefKeys.isUserLoginKey, true);
        PrefKeys.putIntPref(prefs(), PrefKeys.shopIdKey, id);
        PrefKeys.putStringPref(prefs(), PrefKeys.loginTokenKey, backend.currentToken(id));

        // The customer list's request must draw the 403, finish the list, open the approval screen
        // and set approvalPendingKey.
        Activity customers = start(AllUsersActivity.class);
        waitFor(customers::isFinishing);
        Intent pending = nextStarted();
        assertEquals(ApprovalPendingActivity.class.getName(), screenOf(pending));
        assertTrue(PrefKeys.getBooleanPref(prefs(), PrefKeys.approvalPendingKey));

        // Started with the exact intent the list launched, so any extras it put there reach the
        // approval screen.
        Activity approval = start(ApprovalPendingActivity.class, pending);
        approval.findViewById(R.id.btnCheckStatus).performClick();
        waitFor(() -> dialogTexts().contains("Still pending"));

        // Approving flips the next check: the screen finishes, the dashboard opens and the pending
        // flag is cleared.
        backend.approve(id);
        approval.findViewById(R.id.btnCheckStatus).performClick();
        waitFor(approval::isFinishing);
        assertEquals(DashboardActivity.class.getName(), screenOf(nextStarted()));
        assertFalse(PrefKeys.getBooleanPref(prefs(), PrefKeys.approvalPendingKey));
    }

    // A 401 (stale token): the session guard sends the screen to login; the dialog's Logout clears the session.
    @Test
    public void staleTokenSendsTheScreenToLoginAndTheDialogLogsOut() throws Exception {
        signIn();
        // The earlier sign-in's token is now superseded, so the notification screen's first
        // request gets a 401.
        loginElsewhere();
        Activity screen = start(NotificationActivity.class);
        waitFor(() -> dialogTexts().contains("Signed in elsewhere"));

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), screenOf(login));
        // CLEAR_TASK shows login replaces the back stack instead of sitting on top of the stale
        // screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        assertFalse(PrefKeys.getBooleanPref(prefs(), PrefKeys.isUserLoginKey));

        // Set back by hand so the Logout tap has a flag to clear; without this the next false
        // check would pass even if Logout did nothing.
        PrefKeys.putBooleanPref(prefs(), PrefKeys.isUserLoginKey, true);
        tap("Logout");
        assertFalse(PrefKeys.getBooleanPref(prefs(), PrefKeys.isUserLoginKey));
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted()));
    }

    // The session guard does not send the login screen to itself.
    @Test
    public void loginRedirectLeavesTheLoginScreenAlone() {
        Activity login = start(LoginActivity.class);
        SessionGuard.requestLoginRedirect();
        idle();
        // With login already in front, a redirect request must start nothing and leave that screen
        // running.
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    // A connectivity change tells the user only when the connection is gone.
    @Test
    public void lostConnectionIsToldToTheUser() {
        start(ApprovalPendingActivity.class);
        // Toasts already shown are counted so only new ones are compared.
        int toasts = ShadowToast.shownToastCount();
        // The shadow connectivity manager still reports a network here, so this broadcast must add
        // no toast.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With no active network info, the same broadcast now reads as offline.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
