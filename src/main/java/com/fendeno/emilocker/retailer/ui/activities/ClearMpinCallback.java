package com.fendeno.emilocker.retailer.ui.activities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Backend callback for clearing the PIN when "Disable app lock" is confirmed.
 * The local PIN is already cleared, so the result is ignored.
 */
class ClearMpinCallback implements Callback {
    final AccountActivity activity;

    ClearMpinCallback(AccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Both outcomes are ignored. Nothing here retries the call, and the local lock stays off
     * either way.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
    }

    @Override
    public void onResponse(Call call, Response response) {
    }
}
