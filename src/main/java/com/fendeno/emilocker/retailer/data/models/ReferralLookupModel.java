/*
 * Holds the reply to a referral lookup: whether it succeeded, a shop name and a message.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

public class ReferralLookupModel {
    @SerializedName("ok")        public boolean ok;
    @SerializedName("shopName")  public String shopName;
    @SerializedName("message")   public String message;
}
