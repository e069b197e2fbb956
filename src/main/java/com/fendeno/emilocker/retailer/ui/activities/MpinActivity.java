/*
 * Locks the app behind a 4-digit MPIN in one of two modes chosen by the "mode" extra. "SET" asks
 * for a PIN twice, stores it and uploads it; any other value, or none, asks for the stored PIN and
 * may offer biometric unlock. Every successful path goes through unlockApp, which marks the app
 * unlocked, resets the wrong-PIN count and finishes. Wrong PINs are counted in preferences, and
 * every fifth one sets a lockout time there that verifyMpin checks before comparing. A forgotten
 * PIN is reset through a password dialog, and MpinResetCallback handles the server reply by
 * calling storeMpin and unlockApp on this activity.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;

import app.brand.PrefKeys;

import app.brand.AppDialogs;

import app.progress.DialogBuilder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MpinActivity extends AppCompatActivity {

    private EditText pinInput;
    private EditText confirmPinInput;
    private TextView messageText;
    private SharedPreferences preferences;
    /**
     * True only when the launching intent's "mode" extra is exactly "SET"; it decides the screen
     * texts, the submit action and the back behaviour.
     */
    private boolean isSetMode;

    /* Wrong PINs in a row before entry waits; each further run of them waits longer. */
    private static final int MAX_PIN_ATTEMPTS = 5;
    /**
     * The base wait for one lockout, multiplied by the number of full runs of MAX_PIN_ATTEMPTS
     * wrong PINs counted so far.
     */
    private static final long PIN_LOCKOUT_MS = 30_000L;

    /** Biometric unlock is offered only when its stored flag is on and the device supports it. */
    private boolean isBiometricAvailable() {
        // Any stored value other than "1" turns biometrics off before the device is asked;
        // otherwise either a weak or a strong sensor is enough.
        boolean biometricEnabled = "1".equals(PrefKeys.getStringPref(
                preferences, PrefKeys.mpinBiometricKey));
        if (!biometricEnabled) return false;
        BiometricManager manager = BiometricManager.from(this);
        return manager.canAuthenticate(BIOMETRIC_WEAK | BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** Stores the new MPIN locally, uploads to server, and closes the activity. */
    private void saveNewMpin() {
        String newMpin = pinInput.getText().toString().trim();
        String confirmMpin = confirmPinInput.getText().toString().trim();

        // Length is checked before the match, so a 3-digit PIN reports the length error even when
        // both fields agree.
        if (newMpin.length() != 4) {
            messageText.setText("MPIN must be 4 digits");
            return;
        }
        if (!newMpin.equals(confirmMpin)) {
            messageText.setText("PINs don't match");
            return;
        }

        // Stored locally before the upload, and the app unlocks without waiting for the server
        // reply, so a failed upload changes only the local copy.
        storeMpin(newMpin);

        /* Push the new MPIN to the backend */
        int shopId = PrefKeys.getIntPref(preferences, PrefKeys.shopIdKey);
        String token = PrefKeys.getStringPref(preferences, PrefKeys.loginTokenKey);
        Retrofit_Client.getInstance().getApi()
                .setMpin(shopId, token, newMpin)
                .enqueue(createSetMpinCallback("MPIN set"));

        unlockApp();
    }

    /** Creates a no-op Callback for MPIN upload — best-effort, no error handling. */
    private Callback createSetMpinCallback(String placeholder) {
        // Neither result is acted on, so upload errors never reach the user.
        return new Callback() {
            @Override public void onFailure(Call call, Throwable t) {}
            @Override public void onResponse(Call call, Response response) {}
        };
    }

    /** Stores the MPIN string in SharedPreferences. */
    final void storeMpin(String mpin) {
        // Package-visible so that MpinResetCallback can save the PIN after a server reset.
        PrefKeys.putStringPref(preferences, PrefKeys.mpinKey, mpin);
    }

    /** Unlocks the app and finishes the activity. */
    final void unlockApp() {
        // Resetting the wrong-PIN count makes the next lockout start again at a single 30 s wait;
        // the stored lockout time is not cleared here.
        PrefKeys.putStringPref(preferences, PrefKeys.mpinUnlockedKey, "1");
        PrefKeys.putIntPref(preferences, PrefKeys.mpinFailsKey, 0);
        finish();
    }

    private void onSubmitClick(View v) {
        if (isSetMode) {
            saveNewMpin();
        } else {
            verifyMpin();
        }
    }

    private void onForgotClick(View v) {
        showResetDialog();
    }

    /** Checks if entered PIN matches stored MPIN, unless too many wrong ones make entry wait. */
    private void verifyMpin() {
        String enteredPin = pinInput.getText().toString().trim();
        String storedMpin = PrefKeys.getStringPref(preferences, PrefKeys.mpinKey);
        // Positive only while a lockout is running; with no stored time, the default of 0 gives a
        // large negative value.
        long waitMs = preferences.getLong(PrefKeys.mpinLockedUntilKey, 0) - System.currentTimeMillis();

        if (waitMs > 0) {
            // The wait is shown rounded up to the next whole second: 29 500 ms left shows 29 + 1 =
            // 30 s. The entered PIN is discarded without being checked.
            messageText.setText("Too many wrong PINs, try again in " + (waitMs / 1000 + 1) + " s");
            pinInput.setText("");
        } else if (enteredPin.equals(storedMpin) && enteredPin.length() == 4) {
            unlockApp();
        } else {
            int fails = PrefKeys.getIntPref(preferences, PrefKeys.mpinFailsKey) + 1;
            PrefKeys.putIntPref(preferences, PrefKeys.mpinFailsKey, fails);
            // A lockout starts on the 5th, 10th, 15th and later wrong PINs since the last unlock,
            // and each one is longer: the 5th sets 30 s, the 10th 60 s and the 15th 90 s. The
            // count persists across launches and resets only in unlockApp.
            if (fails % MAX_PIN_ATTEMPTS == 0) {
                preferences.edit().putLong(PrefKeys.mpinLockedUntilKey, System.currentTimeMillis()
                        + PIN_LOCKOUT_MS * (fails / MAX_PIN_ATTEMPTS)).apply();
            }
            // Also shown on the attempt that starts a lockout; the wait message appears on the
            // next submit.
            messageText.setText("Wrong MPIN, try again");
            pinInput.setText("");
        }
    }

    /** Shows the fingerprint biometric prompt and unlocks on success. */
    private void showBiometricPrompt() {
        try {
            // The callbacks run on the main executor, so unlockApp can write preferences and
            // finish directly.
            BiometricPrompt prompt = new BiometricPrompt(
                    this,
                    ContextCompat.getMainExecutor(this),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errCode, CharSequence errString) {
                            /* User cancelled or error — do nothing, they can still type PIN */
                        }
                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            unlockApp();
                        }
                    });

            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Unlock")
                    .setSubtitle("Use your fingerprint to unlock the app")
                    .setNegativeButtonText("Use PIN")
                    .setAllowedAuthenticators(BIOMETRIC_WEAK | BIOMETRIC_STRONG)
                    .build();

            // Any error while building or showing the prompt is swallowed, leaving PIN entry as
            // the fallback.
            prompt.authenticate(promptInfo);
        } catch (Throwable ignored) { }
    }

    /** Shows a dialog to reset the MPIN by re-entering the account password. */
    private void showResetDialog() {
        DialogBuilder dialog = new DialogBuilder(this)
                .setBadgeText("\uD83D\uDD10")
                .setTitle("Reset MPIN")
                .setMessage("Enter your account password to set a new MPIN.");

        EditText passwordInput = dialog.addInput("Account password",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // submitMpinReset checks only the length of the new PIN; the password is sent as typed,
        // without trimming.
        EditText newPinInput = dialog.addInput("New 4-digit MPIN",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        dialog.addActionButton("Reset", () -> submitMpinReset(passwordInput, newPinInput, dialog));
        dialog.addTextAction("Cancel", dialog::dismiss);
        dialog.show();
    }

    /** Verifies the password with the backend and updates MPIN if valid. */
    private void submitMpinReset(EditText passwordInput, EditText newPinInput, DialogBuilder dialog) {
        String password = passwordInput.getText().toString();
        String newMpin = newPinInput.getText().toString().trim();

        // A bad length keeps the dialog open for correction; only a valid length dismisses it and
        // sends the request.
        if (newMpin.length() != 4) {
            AppDialogs.showInfoToast(this, "MPIN must be 4 digits");
            return;
        }

        dialog.dismiss();

        int shopId = PrefKeys.getIntPref(preferences, PrefKeys.shopIdKey);
        Retrofit_Client.getInstance().getApi()
                .resetMpin(shopId, password, newMpin)
                .enqueue(new MpinResetCallback(this, newMpin));
    }

    @Override
    public void onBackPressed() {
        /* In set mode back works normally; in unlock mode the app is sent to the background. */
        if (isSetMode) {
            super.onBackPressed();      /* normal back behavior */
        } else {
            // Keeps back from leaving the lock screen and reaching the screen beneath it.
            moveTaskToBack(true);       /* minimize the app */
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_mpin);
        preferences = PrefKeys.getPrefs(this);

        String mode = getIntent().getStringExtra("mode");
        // A missing extra gives null, which selects unlock mode.
        isSetMode = "SET".equals(mode);

        pinInput = findViewById(R.id.mpinInput);
        confirmPinInput = findViewById(R.id.confirmMpinInput);
        View confirmRow = findViewById(R.id.confirmRow);
        messageText = findViewById(R.id.message);
        TextView title = findViewById(R.id.title);
        TextView subtitle = findViewById(R.id.subtitle);
        TextView submitBtn = findViewById(R.id.submitBtn);
        TextView forgotBtn = findViewById(R.id.forgotBtn);

        if (isSetMode) {
            title.setText("Set MPIN");
            subtitle.setText("Choose a 4-digit PIN to lock the app");
            submitBtn.setText("Save PIN");
            confirmRow.setVisibility(View.VISIBLE);
            forgotBtn.setVisibility(View.GONE);
        } else {
            title.setText("Enter MPIN");
            subtitle.setText("Enter your 4-digit PIN to unlock");
            submitBtn.setText("Unlock");
            confirmRow.setVisibility(View.GONE);
            forgotBtn.setVisibility(View.VISIBLE);
        }

        submitBtn.setOnClickListener(this::onSubmitClick);
        forgotBtn.setOnClickListener(this::onForgotClick);

        // In unlock mode the prompt appears at once on entry; cancelling it leaves typed PIN entry
        // available.
        if (!isSetMode && isBiometricAvailable()) {
            subtitle.setText("Use fingerprint, or enter your 4-digit PIN");
            showBiometricPrompt();
        }
    }
}
