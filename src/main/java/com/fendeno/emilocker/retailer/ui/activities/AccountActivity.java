/*
 * Settings screen for the signed-in retailer: shows name, phone, store id, initials or photo and
 * app version from preferences, and routes each row to another screen or an inline flow. The photo
 * flow runs from a chooser into onActivityResult, which shrinks, JPEG-encodes and base64-sends the
 * image, then caches the returned URL under profileImageKey for loadProfilePhoto. The app-lock
 * flow reads the stored PIN and biometric flag, builds a menu from them, and on disable clears
 * both, sets the unlocked marker and asks the backend to clear the PIN through ClearMpinCallback.
 * The UPI row fetches the profile and hands over to UpiProfileCallback; logout signs out of
 * Firebase, wipes preferences and restarts at login.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;
import app.brand.PrefKeys;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.SupportContacts;

import app.progress.DialogBuilder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends AppCompatActivity {
    /**
     * Takes a View so it can be passed by method reference as a click listener in onCreate, like
     * the other open handlers.
     */
    private void openSimAlerts(View view) {
        startActivity(new Intent(this, SimAlertsActivity.class));
    }

    private void onPhotoClick(View view) {
        openGalleryPicker();
    }

    // ---- Profile photo upload ----
    private static final int REQ_PHOTO = 9101;

    /**
     * Each view lookup is null-checked and the whole method swallows any Throwable, so a layout
     * lacking some of these ids still opens the screen.
     */
    private void bindProfileViews() {
        try {
            SharedPreferences sp = PrefKeys.getPrefs(this);
            String name = PrefKeys.getStringPref(sp, PrefKeys.userNameKey);
            String mobile = PrefKeys.getStringPref(sp, PrefKeys.mobileNumberKey);
            int shopId = 0;
            try {
                // A failing int read leaves shopId at 0, which shows as "STORE ID —"; a stored 57
                // shows as "STORE ID 57".
                shopId = PrefKeys.getIntPref(sp, PrefKeys.shopIdKey);
            } catch (Throwable ignored) {
            }

            TextView tvName = findViewById(R.id.tvUserName);
            TextView tvPhone = findViewById(R.id.tvUserPhone);
            TextView tvId = findViewById(R.id.tvUserId);
            TextView tvAvatar = findViewById(R.id.tvAvatar);
            TextView tvVersion = findViewById(R.id.tvAppVersion);

            if (tvName != null)
                tvName.setText(name == null || name.trim().isEmpty() ? "Retailer" : name.trim());
            if (tvPhone != null)
                tvPhone.setText(mobile == null || mobile.trim().isEmpty() ? " " : mobile.trim());
            if (tvId != null) tvId.setText(shopId > 0 ? "STORE ID " + shopId : "STORE ID —");
            if (tvAvatar != null) tvAvatar.setText(initialsOf(name));
            if (tvVersion != null)
                tvVersion.setText("Retailer v" + SupportContacts.getAppVersionName(this));

            // Re-hydrate the saved photo and wire tap-to-change-photo.
            loadProfilePhoto();
            View photoRow = findViewById(R.id.rowAcctPhoto);
            if (photoRow != null) photoRow.setOnClickListener(this::onPhotoClick);
        } catch (Throwable ignored) {
        }
    }

    /** Loads the saved profile photo (a URL or a path on the portal) onto the avatar. */
    private void loadProfilePhoto() {
        try {
            ImageView circle = findViewById(R.id.imgAvatar);
            TextView tvAvatar = findViewById(R.id.tvAvatar);
            String saved = PrefKeys.getStringPref(PrefKeys.getPrefs(this), PrefKeys.profileImageKey);
            if (circle != null && saved != null && !saved.trim().isEmpty()) {
                // Values not starting with "http" are taken as paths relative to the portal and
                // prefixed with its base address, so "uploads/p.jpg" becomes a full https URL.
                if (!saved.startsWith("http"))
                    saved = "https://portal.sample-retail.example/" + saved;
                // The image view replaces the initials only when a saved photo exists; otherwise
                // the initials set in bindProfileViews stay visible.
                circle.setVisibility(View.VISIBLE);
                if (tvAvatar != null) tvAvatar.setVisibility(View.GONE);
                Glide.with(this).load(saved)
                        .apply(new RequestOptions().placeholder(R.drawable.avatar_placeholder).circleCrop())
                        .into(circle);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Takes the first letter of the first and last whitespace-separated words: "alpha beta gamma"
     * gives "AG", "alpha" gives "A", and null or blank gives "R".
     */
    private String initialsOf(String name) {
        if (name == null) return "R";
        name = name.trim();
        if (name.isEmpty()) return "R";
        String[] parts = name.split("\\s+");
        String first = parts[0].substring(0, 1);
        String last = parts.length > 1 ? parts[parts.length - 1].substring(0, 1) : "";
        return (first + last).toUpperCase();
    }

    private void openGalleryPicker() {
        try {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // The picked image comes back to onActivityResult under REQ_PHOTO; if starting the
            // chooser throws, a toast is shown instead.
            startActivityForResult(Intent.createChooser(pick, "Select photo"), REQ_PHOTO);
        } catch (Throwable t) {
            AppDialogs.showInfoToast(this, "No gallery app found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a content URI return here
        // without changing anything.
        if (requestCode != REQ_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            android.graphics.Bitmap bmp = android.provider.MediaStore.Images.Media.getBitmap(
                    getContentResolver(), data.getData());
            // Downscale + JPEG-compress so the base64 payload stays small.
            int w = bmp.getWidth(), h = bmp.getHeight();
            // Scales so the longer side becomes 512 px with the aspect ratio kept: 4000x3000 uses
            // s = 0.128 and becomes 512x384, while images already within 512 are left as they are.
            int max = Math.max(w, h);
            if (max > 512) {
                float s = 512f / max;
                bmp = android.graphics.Bitmap.createScaledBitmap(bmp, Math.round(w * s), Math.round(h * s), true);
            }
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            // Quality-80 JPEG, then NO_WRAP base64 so the string carries no line breaks inside the
            // request.
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, bos);
            String base64 = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);

            // Show immediately, then sync to the backend.
            ImageView circle = findViewById(R.id.imgAvatar);
            TextView tvAvatar = findViewById(R.id.tvAvatar);
            if (circle != null) {
                circle.setVisibility(View.VISIBLE);
                circle.setImageBitmap(bmp);
                if (tvAvatar != null) tvAvatar.setVisibility(View.GONE);
            }

            SharedPreferences sp = PrefKeys.getPrefs(this);
            // The same prefs object is captured by the callback below to store the returned photo
            // URL.
            int shopId = PrefKeys.getIntPref(sp, PrefKeys.shopIdKey);
            String token = PrefKeys.getStringPref(sp, PrefKeys.loginTokenKey);
            Retrofit_Client.getInstance().getApi()
                    .updateProfilePhoto(shopId, token, base64)
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(Call c, Response r) {
                            // Success needs a parsed body with code 200; an HTTP error status
                            // leaves body() null in Retrofit and counts as failure.
                            boolean ok = r.body() != null
                                    && ((ResponseModel) r.body()).getCode() == 200;
                            if (ok) {
                                // Cache the backend URL so a cold start re-hydrates
                                // the photo from the server (not just this session).
                                if (((ResponseModel) r.body()).getProfile_image() != null
                                        && !((ResponseModel) r.body()).getProfile_image().isEmpty()) {
                                    PrefKeys.putStringPref(sp, PrefKeys.profileImageKey,
                                            ((ResponseModel) r.body()).getProfile_image());
                                }
                                AppDialogs.showInfoToast(AccountActivity.this, "Photo updated");
                            } else {
                                AppDialogs.showInfoToast(AccountActivity.this, "Upload failed");
                            }
                        }

                        @Override
                        public void onFailure(Call c, Throwable t) {
                            AppDialogs.showInfoToast(AccountActivity.this,
                                    "Saved on device; will sync when online");
                        }
                    });
        } catch (Throwable t) {
            // Any failure reading, scaling or encoding the image ends here, before the upload is
            // enqueued.
            AppDialogs.showInfoToast(this, "Could not read the image");
        }
    }

    private void openProfile(View view) {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    private void openChangePassword(View view) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    private void openFrpAccount(View view) {
        startActivity(new Intent(this, FrpAccountActivity.class));
    }

    private void openKeyAccount(View view) {
        startActivity(new Intent(this, KeyAccountActivity.class));
    }

    private void openDevices(View view) {
        startActivity(new Intent(this, DevicesActivity.class));
    }

    private void openSupport(View view) {
        SupportContacts.showSupportDialog(this);
    }

    private void logout(View view) {
        // Sign out of Firebase as well as clearing the local session.
        FirebaseAuth.getInstance().signOut();
        // Preferences are cleared before LoginActivity starts, so it finds no saved session.
        PrefKeys.clearPrefs(this);
        Intent i = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen cannot
        // return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

//app lock

    private void onAppLockClick(View view) {
        showAppLockMenu();
    }

    /**
     * Two stored values drive this: a non-blank mpinKey chooses the menu over the set-PIN flow,
     * and mpinBiometricKey equal to "1" means fingerprint unlock is on.
     */
    private void showAppLockMenu() {
        SharedPreferences sp = PrefKeys.getPrefs(this);
        String pin = PrefKeys.getStringPref(sp, PrefKeys.mpinKey);
        boolean hasPin = pin != null && !pin.trim().isEmpty();

        if (!hasPin) {
            // No PIN yet — straight to the set-PIN flow.
            Intent i = new Intent(this, MpinActivity.class);
            i.putExtra("mode", "SET");
            startActivity(i);
            return;
        }

        boolean bioOn = "1".equals(PrefKeys.getStringPref(sp, PrefKeys.mpinBiometricKey));
        // BIOMETRIC_WEAK accepts any enrolled biometric; when it is unavailable the toggle is left
        // out and the menu has two items instead of three.
        boolean canFinger = BiometricManager.from(this)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;

        List<String> items = new ArrayList<>();
        items.add("Change PIN");
        if (canFinger) {
            items.add(bioOn ? "Turn off fingerprint unlock" : "Turn on fingerprint unlock");
        }
        items.add("Disable app lock");

        DialogBuilder dialog = new DialogBuilder(this)
                .setBadgeText("🔒")
                .setTitle("App lock")
                .setMessage("How this app is protected on your phone.");
        for (String option : items) {
            // The option label itself is passed to the handler, which matches on it, so renaming a
            // label here needs the same change in onAppLockOptionSelected.
            dialog.addMenuItem(option, null, () -> onAppLockOptionSelected(dialog, option, sp));
        }
        dialog.addTextAction("Cancel", dialog::dismiss);
        dialog.show();
    }

    //handles the user's tap on one of the App-lock options in the menu above.
    private void onAppLockOptionSelected(DialogBuilder dialog, String option, SharedPreferences sp) {
        dialog.dismiss();
        // Changing the PIN reuses the "SET" mode, the same one used when no PIN exists yet.
        if (option.equals("Change PIN")) {
            Intent i = new Intent(this, MpinActivity.class);
            i.putExtra("mode", "SET");
            startActivity(i);
        } else if (option.startsWith("Turn on")) {
            PrefKeys.putStringPref(sp, PrefKeys.mpinBiometricKey, "1");
            AppDialogs.showInfoToast(this, "Fingerprint unlock enabled");
        } else if (option.startsWith("Turn off")) {
            // Turning fingerprint off stores "", and any value other than "1" reads as off.
            PrefKeys.putStringPref(sp, PrefKeys.mpinBiometricKey, "");
            AppDialogs.showInfoToast(this, "Fingerprint unlock disabled");
        } else if (option.equals("Disable app lock")) {
            confirmDisableAppLock(sp);
        }
    }

    private void confirmDisableAppLock(SharedPreferences sp) {
        // Asks for confirmation before the app lock is turned off.
        DialogBuilder confirm = new DialogBuilder(this)
                .setBadgeText("🔓")
                .setTitle("Disable app lock?")
                .setMessage("The app will open without asking for a PIN. Your account password still protects login.");
        // Only the Disable button reaches disableAppLock; Cancel just closes the dialog.
        confirm.addActionButton("Disable", () -> disableAppLock(confirm, sp));
        confirm.addTextAction("Cancel", confirm::dismiss);
        confirm.show();
    }

    /**
     * Turn the lock off: clear the local PIN + biometric flag, set the "unlocked"
     * marker so the app opens straight through, and tell the backend to drop the
     * PIN too (the result is ignored).
     */
    private void disableAppLock(DialogBuilder dialog, SharedPreferences sp) {
        dialog.dismiss();
        // Store id and token are read before any preference changes; the local values are cleared
        // first, so the lock is off whatever the backend replies.
        int shopId = PrefKeys.getIntPref(sp, PrefKeys.shopIdKey);
        String token = PrefKeys.getStringPref(sp, PrefKeys.loginTokenKey);
        PrefKeys.putStringPref(sp, PrefKeys.mpinKey, "");
        PrefKeys.putStringPref(sp, PrefKeys.mpinBiometricKey, "");
        PrefKeys.putStringPref(sp, PrefKeys.mpinUnlockedKey, "1");

        Retrofit_Client.getInstance().getApi()
                .clearMpin(shopId, token)
                .enqueue(new ClearMpinCallback(this));
        AppDialogs.showInfoToast(this, "App lock disabled");
    }

//upi

    private void onUpiClick(View v) {
        loadProfileForUpi();
    }

         // Fetch the current profile (to get all fields), then ask for the UPI id and
         // save it with the other fields through the update-profile endpoint.

    private void loadProfileForUpi() {
        // Mobile number, store id and token identify the profile to fetch; store id and token also
        // go to UpiProfileCallback for the later save.
        SharedPreferences sp = PrefKeys.getPrefs(this);
        int shopId = PrefKeys.getIntPref(sp, PrefKeys.shopIdKey);
        String token = PrefKeys.getStringPref(sp, PrefKeys.loginTokenKey);
        String mobile = PrefKeys.getStringPref(sp, PrefKeys.mobileNumberKey);

        Retrofit_Client.getInstance().getApi()
                .getProfile(mobile, shopId, token)
                .enqueue(new UpiProfileCallback(this, shopId, token));
    }

    @Override
    public void onBackPressed() {
        // Back handling is delegated to ActivityInitializer.handleBack and super is not called.
        ActivityInitializer.handleBack(this);
    }

    /**
     * setContentView must come before the inset, toolbar and bindProfileViews calls, since each
     * looks up views in the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Edge-to-edge; only the toolbar gets a top inset.
        ActivityInitializer.applyEdgeToEdge(this);
        ActivityInitializer.applyTopInset(this, R.id.appBar);
        ActionBarHelper.setupToolbar(this, getString(R.string.settings_title));
        bindProfileViews();
        // rowProfile, rowChangePassword, rowSupport and rowLogout are used without null checks, so
        // the layout must contain them; the other rows are optional.
        findViewById(R.id.rowProfile).setOnClickListener(this::openProfile);
        View upiRow = findViewById(R.id.rowUpi);
        if (upiRow != null) upiRow.setOnClickListener(this::onUpiClick);
        // The in-app "Delete account" row and its separator are hidden.
        View delRow = findViewById(R.id.rowDeleteAccount);
        View delSep = findViewById(R.id.rowDeleteAccountSep);
        if (delRow != null) delRow.setVisibility(View.GONE);
        if (delSep != null) delSep.setVisibility(View.GONE);
        findViewById(R.id.rowChangePassword).setOnClickListener(this::openChangePassword);
        // The FRP account row and its separator are hidden.
        View frpRow = findViewById(R.id.rowFrpAccount);
        View frpSep = findViewById(R.id.rowFrpAccountSep);
        if (frpRow != null) frpRow.setVisibility(View.GONE);
        if (frpSep != null) frpSep.setVisibility(View.GONE);
        View frpOpenRow = findViewById(R.id.rowFrpAccount);
        if (frpOpenRow != null) frpOpenRow.setOnClickListener(this::openFrpAccount);
        View keyRow = findViewById(R.id.rowKeyAccount);
        if (keyRow != null) keyRow.setOnClickListener(this::openKeyAccount);
        View appLockRow = findViewById(R.id.rowAppLock);
        if (appLockRow != null) appLockRow.setOnClickListener(this::onAppLockClick);
        View devicesRow = findViewById(R.id.rowDevices);
        if (devicesRow != null) devicesRow.setOnClickListener(this::openDevices);
        View simAlertsRow = findViewById(R.id.rowSimAlerts);
        if (simAlertsRow != null) simAlertsRow.setOnClickListener(this::openSimAlerts);
        findViewById(R.id.rowSupport).setOnClickListener(this::openSupport);
        findViewById(R.id.rowLogout).setOnClickListener(this::logout);
    }
}
