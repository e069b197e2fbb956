/*
 * Covers the login screen end to end. It tests the redirect when there is no session, the session
 * stored after a successful login, server errors, form validation, the self-register row, the
 * language sheet, the support dialog, and the privacy and version links. submit() fills mobile and
 * password, sets the terms box and taps login. The other checks read dialog text or the action and
 * data of the next started intent.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import app.brand.PrefKeys;

import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;
import com.fendeno.emilocker.retailer.ui.activities.LoginActivity;
import com.fendeno.emilocker.retailer.ui.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    /**
     * Static and package-visible so that RegisterTest can log in with the account it registers.
     */
    static void submit(LoginActivity login, String mobile, String password, boolean terms) {
        fill(login, R.id.mobile, mobile);
        fill(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.termsCheckBox)).setChecked(terms);
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void launcherOpensLoginWithoutSessionAndStaysOnDashboardWithOne() throws Exception {
        // Without a session the dashboard finishes at once and starts LoginActivity.
        assertTrue(start(DashboardActivity.class).isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        signIn();
        DashboardActivity dashboard = start(DashboardActivity.class);
        waitFor(() -> backend.lastRequest("Retailer/updateRetailerData") != null);
        // Idles after the update request so that any redirect would already have started; none may
        // follow.
        idle();
        assertFalse(dashboard.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void loginSavesSessionAndOpensDashboardWrongPasswordShowsServerMessage() {
        int id = backend.addShop(MOBILE, PASSWORD, "Asha", "Asha Mobiles", true);
        LoginActivity login = start(LoginActivity.class);
        submit(login, MOBILE, "Wrong@123", true);
        waitFor(() -> dialogTexts().contains("Invalid mobile number or password"));
        // A rejected login must leave the logged-in flag false.
        assertFalse(PrefKeys.getBooleanPref(prefs(), PrefKeys.isUserLoginKey));

        submit(login, MOBILE, PASSWORD, true);
        waitFor(login::isFinishing);
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(PrefKeys.getBooleanPref(prefs(), PrefKeys.isUserLoginKey));
        // The saved shop id must be the id that addShop returned.
        assertEquals(id, PrefKeys.getIntPref(prefs(), PrefKeys.shopIdKey));
        assertEquals(backend.currentToken(id), PrefKeys.getStringPref(prefs(), PrefKeys.loginTokenKey));
        assertEquals("Asha Mobiles", PrefKeys.getStringPref(prefs(), PrefKeys.shopNameKey));
    }

    @Test
    public void serverErrorEndsLoadingWithANotice() throws Exception {
        serveEveryRequest(500, null);
        LoginActivity login = start(LoginActivity.class);
        submit(login, MOBILE, PASSWORD, true);
        waitFor(() -> !loading(login));
        assertTrue(dialogTexts().contains("Notice"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginFormErrors() {
        LoginActivity login = start(LoginActivity.class);
        // Checks run in order: empty mobile, a five-digit mobile, empty password, then unchecked
        // terms, which shows a dialog instead of a field error.
        submit(login, "", PASSWORD, true);
        assertEquals(login.getString(R.string.phone_number_required), error(login, R.id.mobile));
        submit(login, "98765", PASSWORD, true);
        assertEquals(login.getString(R.string.phone_field), error(login, R.id.mobile));
        submit(login, MOBILE, "", true);
        assertEquals(login.getString(R.string.password_required), error(login, R.id.password));
        submit(login, MOBILE, PASSWORD, false);
        assertTrue(dialogTexts().contains(login.getString(R.string.accept_terms)));
        idle();
        // None of these attempts may reach the login endpoint.
        assertNull(backend.lastRequest("Retailer/loginRetailer"));
    }

    @Test
    public void selfRegisterRowShownOnlyWhenConfigSaysSo() {
        View row = start(LoginActivity.class).findViewById(R.id.rowSelfRegister);
        waitFor(() -> backend.lastRequest("Config/app") != null);
        // Without app_self_register the row stays hidden after the config request.
        assertEquals(View.GONE, row.getVisibility());

        backend.setConfig("app_self_register", "1");
        ActivityController<LoginActivity> shown = Robolectric.buildActivity(LoginActivity.class).setup();
        View shownRow = shown.get().findViewById(R.id.rowSelfRegister);
        // The new screen is paused and resumed on each poll until the row becomes visible under
        // the new config.
        waitFor(() -> shown.pause().resume().get() != null && shownRow.getVisibility() == View.VISIBLE);
    }

    @Test
    public void languageSheetListsEnglishAndHindiAndHindiShowsHindiStrings() {
        RegisterActivity register = start(RegisterActivity.class);
        register.findViewById(R.id.button_language).performClick();
        // Both RegisterActivity's language button and LoginActivity's help button open a sheet
        // listing English then Hindi.
        assertTrue(dialogTexts().contains("English\nहिन्दी"));

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.help).performClick();
        assertTrue(dialogTexts().contains("English\nहिन्दी"));
        // Picking Hindi and idling switches the language, then the activity is read again from the
        // controller.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "हिन्दी");
        idle();
        LoginActivity hindi = controller.get();
        assertTrue(texts(hindi.getWindow().getDecorView()).contains("रिटेलर लॉगिन"));
        hindi.findViewById(R.id.loginButton).performClick();
        // The empty-mobile error now appears in Hindi.
        assertEquals("कृपया अपना मोबाइल नंबर दर्ज करें।", error(hindi, R.id.mobile));
    }

    @Test
    public void supportDialogShowsConfiguredNumbersAndActionsOpenTheRightIntents() {
        backend.setConfig("support_number", "+919000033333");
        backend.setSupport("{\"name\":\"Help Desk\",\"phones\":[{\"number\":\"+91 90000 11111\",\"whatsapp\":true},"
                + "{\"number\":\"+91 90000 22222\",\"whatsapp\":false}],\"email\":\"help@shop.example\",\"website\":\"shop.example\"}");
        LoginActivity login = start(LoginActivity.class);
        // Waits until the configured support_number is stored in preferences before opening the
        // dialog.
        waitFor(() -> "+919000033333".equals(PrefKeys.getStringPref(prefs(), PrefKeys.supportNumberKey)));
        login.findViewById(R.id.contact).performClick();
        // The dialog shows another number first, then the configured one, each with Call and
        // WhatsApp.
        assertTrue(dialogTexts().contains("+919876543210\nCall\nWhatsApp\n+919000033333\nCall\nWhatsApp"));

        // Once support_config_json is stored, the dialog is built from it: name, each phone,
        // WhatsApp only where the flag is true, email and website.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(login).contains("support_config_json"));
        login.findViewById(R.id.contact).performClick();
        String shown = dialogTexts();
        assertTrue(shown, shown.contains("Help Desk") && shown.contains("+91 90000 11111")
                && shown.contains("+91 90000 22222\nCall\n") && !shown.contains("+91 90000 22222\nCall\nWhatsApp")
                && shown.contains("help@shop.example") && shown.contains("\nshop.example"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_main_call).performClick();
        assertFalse(dialog.isShowing());
        // The main call button closes the dialog and dials the first phone exactly as written,
        // spaces included.
        assertIntent(Intent.ACTION_DIAL, "tel:+91 90000 11111");
        click(login, R.id.btn_main_whatsapp);
        // The WhatsApp link drops "+" and spaces, so "+91 90000 11111" becomes 919000011111.
        assertIntent(Intent.ACTION_VIEW, "https://wa.me/919000011111");
        click(login, R.id.row_email);
        assertIntent(Intent.ACTION_SENDTO, "mailto:help@shop.example");
        click(login, R.id.row_website);
        // A website given without a scheme is opened as https.
        assertIntent(Intent.ACTION_VIEW, "https://shop.example");
    }

    /**
     * Opens a fresh support dialog before each action and taps the view with the given id in it.
     */
    private void click(LoginActivity login, int id) {
        login.findViewById(R.id.contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private void assertIntent(String action, String uri) {
        Intent next = nextStarted();
        assertEquals(action, next.getAction());
        assertEquals(uri, next.getData().toString());
    }

    @Test
    public void privacyPolicyOpensAndClosesVersionLabelOpensWebsite() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.info).performClick();
        assertTrue(dialogTexts().contains(login.getString(R.string.privacy_policy_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // After okButton no dialog text remains, so the privacy dialog has closed.
        assertEquals("", dialogTexts());

        login.findViewById(R.id.version).performClick();
        assertIntent(Intent.ACTION_VIEW, "https://appvendor.example");
    }
}
