/*
 * Robolectric tests for the app lock: setting an MPIN from the account screen, the unlock prompt
 * on launch, form errors, the wrong-PIN lockout, resetting a forgotten PIN with the account
 * password, fingerprint unlock and disabling the lock. Screens are driven by filling fields and
 * clicking views, then checked through shown texts, toasts, the saved preferences and what the
 * backend recorded. lockWithPin leaves a signed-in shop with PIN 1234 stored and the unlocked flag
 * blank, which is where the unlock-mode tests start.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.*;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.EditText;

import app.brand.PrefKeys;

import com.fendeno.emilocker.retailer.ui.activities.*;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AppLockTest extends AppTestBase {

    private String pref(String key) {
        return PrefKeys.getStringPref(prefs(), key);
    }

    /**
     * Opens MpinActivity with the mode extra; these tests pass SET or UNLOCK.
     */
    private MpinActivity mpin(String mode) {
        return start(MpinActivity.class, new Intent(context(), MpinActivity.class).putExtra("mode", mode));
    }

    /** Types the PIN (and its confirmation) and taps submit; returns the message shown. */
    private String enter(MpinActivity m, String pin, String confirm) {
        ((EditText) m.findViewById(R.id.mpinInput)).setText(pin);
        ((EditText) m.findViewById(R.id.confirmMpinInput)).setText(confirm);
        // The message is read straight after the click, with no idling, so it shows the validation
        // result the click produced.
        m.findViewById(R.id.submitBtn).performClick();
        return text(m, R.id.message);
    }

    private void lockWithPin() throws Exception {
        signIn();
        PrefKeys.putStringPref(prefs(), PrefKeys.mpinKey, "1234");
        // signIn sets mpinUnlockedKey to "1"; blanking it gives the locked state, which a
        // successful unlock is expected to turn back to "1".
        PrefKeys.putStringPref(prefs(), PrefKeys.mpinUnlockedKey, "");
    }

    private void reset(MpinActivity m, String password, String pin) {
        m.findViewById(R.id.forgotBtn).performClick();
        // The first EditText in the view tree takes the account password, the second the new PIN.
        List<EditText> inputs = all(dialog(), EditText.class, null);
        inputs.get(0).setText(password);
        inputs.get(1).setText(pin);
        // Clearing toasts first means toast() afterwards reflects only this attempt.
        ShadowToast.reset();
        tap("Reset");
    }

    @Test
    public void setPinThenNextLaunchAsksForIt() throws Exception {
        signIn();
        AccountActivity a = start(AccountActivity.class);
        a.findViewById(R.id.rowAppLock).performClick();
        // Clicking the row only records a start request; nextStarted supplies its intent so the
        // screen can be built here.
        MpinActivity set = start(MpinActivity.class, nextStarted());
        enter(set, "2580", "2580");
        assertTrue(set.isFinishing());
        assertEquals("2580", pref(PrefKeys.mpinKey));
        // The new PIN also reaches the backend from another thread, so the test polls until the
        // shop record holds it.
        waitFor(() -> "2580".equals(backend.shop(shopId).get("mpin")));

        // A MAIN launch of the dashboard with a PIN saved is expected to start MpinActivity first.
        start(DashboardActivity.class, new Intent(Intent.ACTION_MAIN).setClass(context(), DashboardActivity.class));
        Intent next = nextStarted();
        assertEquals(MpinActivity.class.getName(), next.getComponent().getClassName());
        MpinActivity unlock = start(MpinActivity.class, next);
        assertEquals("Enter MPIN", text(unlock, R.id.title));
        enter(unlock, "2580", "");
        assertTrue(unlock.isFinishing());
        assertEquals("1", pref(PrefKeys.mpinUnlockedKey));
    }

    @Test
    public void mpinFormErrors() throws Exception {
        signIn();
        MpinActivity set = mpin("SET");
        assertEquals("MPIN must be 4 digits", enter(set, "12", "12"));
        assertEquals("PINs don't match", enter(set, "1234", "1243"));
        // Neither rejected form may save a PIN.
        assertEquals("", pref(PrefKeys.mpinKey));

        lockWithPin();
        MpinActivity unlock = mpin("UNLOCK");
        assertEquals("Wrong MPIN, try again", enter(unlock, "4321", ""));
        assertFalse(unlock.isFinishing());
        assertEquals("", pref(PrefKeys.mpinUnlockedKey));
    }

    @Test
    public void fiveWrongPinsMakeEntryWaitEvenAfterARestart() throws Exception {
        lockWithPin();
        MpinActivity m = mpin("UNLOCK");
        for (int i = 0; i < 5; i++) assertEquals("Wrong MPIN, try again", enter(m, "0000", ""));
        // A freshly started MpinActivity, not the one that took the five wrong PINs, still refuses
        // the correct PIN. So the lockout is expected to survive the screen being recreated.
        assertTrue(enter(mpin("UNLOCK"), "1234", "").startsWith("Too many wrong PINs"));
        assertEquals("", pref(PrefKeys.mpinUnlockedKey));
    }

    @Test
    public void forgotPinIsResetWithTheAccountPassword() throws Exception {
        lockWithPin();
        MpinActivity m = mpin("UNLOCK");
        // A two-digit new PIN is rejected by toast, and Cancel then closes that still-open dialog.
        reset(m, PASSWORD, "56");
        assertEquals("MPIN must be 4 digits", toast());
        tap("Cancel");
        reset(m, "Wrong@123", "5678");
        // The password is checked through the backend, hence waitFor; a wrong one must leave the
        // stored PIN as it was.
        waitFor(() -> "Wrong password".equals(toast()));
        assertEquals("1234", pref(PrefKeys.mpinKey));
        reset(m, PASSWORD, "5678");
        waitFor(() -> "MPIN reset".equals(toast()));
        assertEquals("5678", pref(PrefKeys.mpinKey));
        // A successful reset updates both the local preference and the backend's shop record, then
        // closes the screen.
        assertEquals("5678", backend.shop(shopId).get("mpin"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void fingerprintIsOfferedWhenTheDeviceCanAndUnlocks() throws Exception {
        lockWithPin();
        // Robolectric's BiometricManager shadow lets the test switch whether the device reports it
        // can authenticate.
        ShadowBiometricManager bio = Shadow.extract(context().getSystemService(BiometricManager.class));
        bio.setCanAuthenticate(false);
        AccountActivity a = start(AccountActivity.class);
        a.findViewById(R.id.rowAppLock).performClick();
        assertFalse(dialogTexts().contains("fingerprint"));
        tap("Cancel");

        bio.setCanAuthenticate(true);
        a.findViewById(R.id.rowAppLock).performClick();
        tap("Turn on fingerprint unlock");
        assertEquals("1", pref(PrefKeys.mpinBiometricKey));
        MpinActivity m = mpin("UNLOCK");
        assertEquals("Use fingerprint, or enter your 4-digit PIN", text(m, R.id.subtitle));
        // Completes the pending biometric prompt; idle then runs the resulting callbacks so the
        // screen can finish.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(m.isFinishing());
        assertEquals("1", pref(PrefKeys.mpinUnlockedKey));

        a.findViewById(R.id.rowAppLock).performClick();
        tap("Turn off fingerprint unlock");
        assertEquals("", pref(PrefKeys.mpinBiometricKey));
    }

    @Test
    public void disableAppLockClearsThePin() throws Exception {
        lockWithPin();
        AccountActivity a = start(AccountActivity.class);
        a.findViewById(R.id.rowAppLock).performClick();
        tap("Disable app lock");
        // The first tap asks for confirmation; Disable confirms it.
        tap("Disable");
        assertEquals("", pref(PrefKeys.mpinKey));
        // Disabling leaves the app marked unlocked, so a blank PIN does not lock anything.
        assertEquals("1", pref(PrefKeys.mpinUnlockedKey));
        assertEquals("App lock disabled", toast());
        // The clear request reaches the backend from another thread, so the test polls for it.
        waitFor(() -> backend.lastRequest("Retailer/clearMpin") != null);
    }
}
