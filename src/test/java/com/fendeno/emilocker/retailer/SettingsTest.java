/*
 * Robolectric tests of the account settings screen and the profile screen. They cover what the
 * account screen shows for the signed-in shop, its rows opening other screens or dialogs, photo
 * upload, logout, profile load and update, the required-field checks, drawing and saving a
 * signature, and saving a UPI id. Each test works through views and dialogs and waits for the
 * toast that ends an async step. It then checks the request the test backend received and the shop
 * record the backend holds.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.brand.PrefKeys;
import app.progress.SignatureView;

import com.fendeno.emilocker.retailer.ui.activities.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTestBase {

    /**
     * Clicks a row and returns the class of the activity it started. Each call uses up one started
     * intent, and a row that starts nothing fails with a NullPointerException.
     */
    private String opens(Activity a, int row) {
        a.findViewById(row).performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void settingsShowsAccountAndUploadsPickedPhoto() throws Exception {
        signIn();
        AccountActivity a = start(AccountActivity.class);
        assertEquals("Asha Rao", text(a, R.id.tvUserName));
        assertEquals(MOBILE, text(a, R.id.tvUserPhone));
        assertEquals("STORE ID " + shopId, text(a, R.id.tvUserId));
        // Initials of the displayed name: "Asha Rao" gives "AR".
        assertEquals("AR", text(a, R.id.tvAvatar));
        assertEquals("Retailer v2.1.323", text(a, R.id.tvAppVersion));

        // A real 40 by 30 PNG in the cache, so the picker result points at a file that decodes.
        File png = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo row starts an activity for result. The test answers that same intent with
        // RESULT_OK and the file's URI, as if the user had picked the image.
        a.findViewById(R.id.rowAcctPhoto).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // The avatar shows the bitmap at once, while the upload finishes later; hence the wait for
        // the toast before the backend checks.
        ImageView avatar = a.findViewById(R.id.imgAvatar);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        waitFor(() -> "Photo updated".equals(toast()));
        assertFalse(backend.lastRequest("Retailer/updateProfilePhoto").get("image").isEmpty());
        assertFalse(backend.shop(shopId).get("profile_image").isEmpty());
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutClearsSession() throws Exception {
        signIn();
        AccountActivity a = start(AccountActivity.class);
        // Rows are checked in turn. Because opens uses up each started intent, every call reads
        // the screen of its own row.
        assertEquals(ProfileActivity.class.getName(), opens(a, R.id.rowProfile));
        assertEquals(ChangePasswordActivity.class.getName(), opens(a, R.id.rowChangePassword));
        assertEquals(KeyAccountActivity.class.getName(), opens(a, R.id.rowKeyAccount));
        assertEquals(DevicesActivity.class.getName(), opens(a, R.id.rowDevices));
        assertEquals(SimAlertsActivity.class.getName(), opens(a, R.id.rowSimAlerts));
        // Support opens a dialog in place rather than a new screen.
        a.findViewById(R.id.rowSupport).performClick();
        assertTrue(dialogTexts().contains("Contact support"));

        // Logout must clear the login flag and the token, start login with CLEAR_TASK and finish
        // the account screen.
        a.findViewById(R.id.rowLogout).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PrefKeys.getBooleanPref(prefs(), PrefKeys.isUserLoginKey));
        assertEquals("", PrefKeys.getStringPref(prefs(), PrefKeys.loginTokenKey));
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileLoadsAndUpdateSavesIt() throws Exception {
        signIn();
        ProfileActivity p = start(ProfileActivity.class);
        // The store name appearing shows the load has arrived. The same response fills the other
        // fields.
        waitFor(() -> text(p, R.id.name_input).equals("Asha Mobiles"));
        // The field with id password_input is expected to show the mobile number, and
        // center_name_input the retailer name, compared after trim.
        assertEquals(MOBILE, text(p, R.id.password_input));
        assertEquals("Asha", text(p, R.id.center_name_input).trim());
        ((EditText) p.findViewById(R.id.name_input)).setText("Asha Phones");
        ((EditText) p.findViewById(R.id.center_name_input)).setText("Asha Rao");
        ((EditText) p.findViewById(R.id.aadhaar_input)).setText("MG Road");
        // "Asha Rao" typed into the single name field is expected to be split at the space, so the
        // backend stores last_name "Rao". The address comes from aadhaar_input.
        p.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "Profile updated".equals(toast()));
        assertEquals("Asha Phones", backend.shop(shopId).get("shop_name"));
        assertEquals("Rao", backend.shop(shopId).get("last_name"));
        assertEquals("MG Road", backend.shop(shopId).get("address"));
    }

    @Test
    public void profileLoadErrorEndsLoading() throws Exception {
        signIn();
        // Every request now answers HTTP 500 with no body. Only the loading state ending is
        // checked, not any message.
        serveEveryRequest(500, null);
        ProfileActivity p = start(ProfileActivity.class);
        waitFor(() -> !loading(p));
    }

    @Test
    public void profileNeedsStoreAndRetailerName() throws Exception {
        signIn();
        ProfileActivity p = start(ProfileActivity.class);
        waitFor(() -> text(p, R.id.name_input).equals("Asha Mobiles"));
        // Each required field is blanked in turn to a single space, so whitespace must count as
        // empty. The toast is reset first so the assertion reads this click's toast, and the old
        // value is put back so the next round has exactly one empty field.
        for (int id : new int[]{R.id.name_input, R.id.center_name_input}) {
            String kept = text(p, id);
            ((EditText) p.findViewById(id)).setText(" ");
            ShadowToast.reset();
            p.findViewById(R.id.btn_next).performClick();
            assertEquals("Store name and retailer name are required", toast());
            ((EditText) p.findViewById(id)).setText(kept);
        }
        // Neither refused click may have sent an update; null means no such request was recorded.
        assertNull(backend.lastRequest("Retailer/updateProfile"));
    }

    @Test
    public void drawnSignatureIsSavedAndShown() throws Exception {
        signIn();
        ProfileActivity p = start(ProfileActivity.class);
        // Saving an empty pad is refused with a toast, and the dialog must stay up for drawing.
        p.findViewById(R.id.btn_signature).performClick();
        tap("Save");
        assertEquals("Please sign to continue", toast());
        SignatureView pad = find(dialog(), SignatureView.class, null);
        // The pad is given a 300 by 150 size by hand before the strokes. The saved bitmap is later
        // expected to be 300 wide.
        pad.layout(0, 0, 300, 150);
        // A down, move and up sequence inside the pad, so there is a stroke to save.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20, 20}, {MotionEvent.ACTION_MOVE, 150, 90},
                {MotionEvent.ACTION_UP, 280, 40}}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        }
        tap("Save");
        waitFor(() -> "Signature saved".equals(toast()));
        // The signature travels as a PNG data URI.
        assertTrue(backend.lastRequest("Retailer/setRetailerSignature").get("signature")
                .startsWith("data:image/png;base64,"));
        ImageView shown = p.findViewById(R.id.iv_signature);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void upiIsShownAndSavedWithTheProfile() throws Exception {
        signIn();
        AccountActivity a = start(AccountActivity.class);
        // Saved twice: the second round checks that the dialog reopens with the value saved in the
        // first, then overwrites it.
        for (String upi : new String[]{"asha@upi", "asha@bank"}) {
            a.findViewById(R.id.rowUpi).performClick();
            // The dialog is matched by its title and must be showing, so an earlier dialog or one
            // not yet shown cannot satisfy the wait.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && find(dialog(), TextView.class, "UPI for Payments") != null
                    && ShadowDialog.getLatestDialog().isShowing());
            EditText input = find(dialog(), EditText.class, null);
            if (upi.equals("asha@bank")) assertEquals("asha@upi", input.getText().toString());
            input.setText(upi);
            tap("Save");
            // Both the toast and the stored value are awaited, since the toast alone does not
            // prove the backend changed. The reset keeps this round's toast from satisfying the
            // next round.
            waitFor(() -> "UPI saved".equals(toast()) && upi.equals(backend.shop(shopId).get("upi_id")));
            ShadowToast.reset();
        }
        // Saving the UPI must leave the other profile fields on the backend as they were.
        assertEquals("Asha Mobiles", backend.shop(shopId).get("shop_name"));
        assertEquals("Asha", backend.shop(shopId).get("first_name"));
    }

    @Test
    public void upiSaveRefusedByTheServerIsReported() throws Exception {
        // With signIn given an empty string, the save is expected to fail: a failure toast, and
        // upi_id on the backend still empty.
        signIn("");
        AccountActivity a = start(AccountActivity.class);
        a.findViewById(R.id.rowUpi).performClick();
        waitFor(() -> dialogTexts().contains("UPI for Payments"));
        find(dialog(), EditText.class, null).setText("asha@upi");
        tap("Save");
        waitFor(() -> "Save failed \u2014 try again".equals(toast()));
        assertEquals("", backend.shop(shopId).get("upi_id"));
    }
}
