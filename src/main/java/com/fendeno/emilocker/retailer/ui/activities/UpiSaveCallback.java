package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;

import com.fendeno.emilocker.retailer.data.models.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Backend callback for the "Save" tap on the UPI dialog: reports whether the
 * UPI id was saved or cleared, or that the save failed.
 */
class UpiSaveCallback implements Callback {
    /**
     * Used only to reach the activity for toasts.
     */
    final UpiProfileCallback profileCallback;
    final String upiValue;

    UpiSaveCallback(UpiProfileCallback profileCallback, String upiValue) {
        this.profileCallback = profileCallback;
        this.upiValue = upiValue;
    }

    @Override
    public void onResponse(Call c, Response r) {
        // A null body or a non-200 code is passed to onFailure with a null Throwable, so onFailure
        // must not use t.
        if (r.body() == null || ((ProfileModel) r.body()).getCode() != 200) {
            onFailure(c, null);     // not saved: reported as the failed save it is
        } else if (!profileCallback.activity.isFinishing()) {
            AppDialogs.showSuccessToast(profileCallback.activity,
                    upiValue.isEmpty() ? "UPI cleared" : "UPI saved");
        }
    }

    @Override
    public void onFailure(Call c, Throwable t) {
        if (!profileCallback.activity.isFinishing()) {
            AppDialogs.showErrorToast(profileCallback.activity, "Save failed — try again");
        }
    }
}
