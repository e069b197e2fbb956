package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;

import com.fendeno.emilocker.retailer.data.models.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the MPIN reset request.
 * <p>
 * Handles success (PIN updated) and failure (wrong password or network error).
 */
class MpinResetCallback implements Callback {

    /**
     * Holds the activity until the request answers.
     */
    final MpinActivity activity;
    final String mpin;

    MpinResetCallback(MpinActivity activity, String mpin) {
        this.activity = activity;
        this.mpin = mpin;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        AppDialogs.showInfoToast(activity, "Network error");
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is cast to ResponseModel. A null body or any code but 200, server errors
        // included, is reported as a wrong password.
        if (response.body() != null &&
                ((ResponseModel) response.body()).getCode() == 200) {
            /* Server-side MPIN updated. Apply locally and re-unlock. */
            activity.storeMpin(mpin);
            AppDialogs.showInfoToast(activity, "MPIN reset");
            // unlockApp also resets the failure counter and finishes the activity.
            activity.unlockApp();
        } else {
            AppDialogs.showInfoToast(activity, "Wrong password");
        }
    }
}
