/*
 * Receives the profile fetched for a UPI edit, keeps shop name, email, address and a joined full
 * name, and opens a dialog prefilled with the current UPI id. Saving sends those kept fields with
 * the new UPI id to the update-profile endpoint and hands the reply to UpiSaveCallback, which
 * reports through activity.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;

import app.progress.DialogBuilder;

import android.text.InputType;
import android.widget.EditText;

import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.ProfileDataModel;
import com.fendeno.emilocker.retailer.data.models.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Backend callback when the current profile loads for a UPI edit: reads the
 * existing profile fields (so the save keeps them all), then shows the dialog to
 * let the retailer set the UPI id.
 */
class UpiProfileCallback implements Callback {
    final AccountActivity activity;
    /**
     * Store id and token are kept from the fetch so the save uses the same identity.
     */
    final int storeId;
    final String token;

    UpiProfileCallback(AccountActivity activity, int storeId, String token) {
        this.activity = activity;
        this.storeId = storeId;
        this.token = token;
    }

    @Override
    public void onResponse(Call c, Response r) {
        // No dialog is built for an activity that is already finishing.
        if (activity.isFinishing()) return;
        // A missing body, a code other than 200 or an empty profile list shows an error; otherwise
        // only the first profile entry is used.
        if (r.body() == null || ((ProfileModel) r.body()).getCode() != 200
                || ((ProfileModel) r.body()).getProfileData() == null
                || ((ProfileModel) r.body()).getProfileData().isEmpty()) {
            AppDialogs.showErrorToast(activity, "Couldn't load profile — try again");
            return;
        }
        ProfileDataModel p = ((ProfileModel) r.body()).getProfileData().get(0);

        // Current values so we can write the full profile back with the new UPI.
        String shop = p.getShopName();
        String email = p.getEmail();
        String address = p.getAddress();
        // Missing parts become empty and the result is trimmed, so a first name "alpha" with no
        // last name gives "alpha" rather than "alpha ".
        String name = ((p.getFirstName() == null ? "" : p.getFirstName()) + " "
                + (p.getLastName() == null ? "" : p.getLastName())).trim();

        // Dialog with an input field for the UPI id.
        DialogBuilder dialog = new DialogBuilder(activity)
                .setBadgeText("💳")
                .setTitle("UPI for Payments")
                .setMessage("Customers pay their EMI to this UPI — it's shown as a scan-to-pay QR on the locked device.");
        // The email-address input variation sets the keyboard used for the UPI id.
        EditText etUpi = dialog.addInput("yourvpa@bank", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etUpi.setText(p.getUpiId() != null ? p.getUpiId() : "");
        dialog.addTextAction("Cancel", dialog::dismiss);
        dialog.addActionButton("Save", () -> saveUpi(etUpi, dialog, shop, name, email, address, storeId, token));
        dialog.show();
    }

    private void saveUpi(EditText etUpi, DialogBuilder dialog, String shop, String name,
                         String email, String address, int storeId, String token) {
        // The trimmed value is sent even when empty, which UpiSaveCallback reports as "UPI
        // cleared".
        String newUpi = etUpi.getText().toString().trim();
        dialog.dismiss();
        Retrofit_Client.getInstance().getApi()
                .updateProfile(shop, name, email, address, newUpi, storeId, token)
                .enqueue(new UpiSaveCallback(this, newUpi));
    }

    @Override
    public void onFailure(Call c, Throwable t) {
        if (!activity.isFinishing()) {
            AppDialogs.showErrorToast(activity, "Network error");
        }
    }
}
