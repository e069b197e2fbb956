/*
 * Handles the reply to a signature upload from ProfileActivity. It keeps the activity and the
 * uploaded data URL, so a code-200 reply can display the same image through showSignature without
 * another request. A failure, a null body or any other code only shows a toast.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.AppDialogs;

import com.fendeno.emilocker.retailer.data.models.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SignatureSaveCallback implements Callback {
    final ProfileActivity activity;
    final String dataUrl;

    SignatureSaveCallback(ProfileActivity activity, String dataUrl) {
        this.activity = activity;
        this.dataUrl = dataUrl;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        AppDialogs.showInfoToast(activity, "Network error, try again");
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() != null
                && ((ResponseModel) response.body()).getCode() == 200) {
            AppDialogs.showInfoToast(activity, "Signature saved");
            activity.showSignature(dataUrl);
        } else {
            AppDialogs.showInfoToast(activity, "Save failed");
        }
    }
}
