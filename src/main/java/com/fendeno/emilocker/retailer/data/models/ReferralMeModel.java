/*
 * Holds the current user's referral summary: code, code text, link, reward, and wallet and payout
 * figures, as public fields the parser fills directly.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

public class ReferralMeModel {
    @SerializedName("code")          public int code;
    /**
     * These initial values (enabled true, minPayout 100 and upi empty) stay in place when a reply
     * omits those keys and the object is built through the implicit no-argument constructor.
     */
    @SerializedName("enabled")       public boolean enabled = true;
    @SerializedName("message")       public String message;
    @SerializedName("referralCode")  public String referralCode;
    @SerializedName("link")          public String link;
    @SerializedName("reward")        public int reward;
    @SerializedName("wallet")        public int wallet;
    @SerializedName("totalEarned")   public int totalEarned;
    @SerializedName("pending")       public int pending;
    @SerializedName("paidOut")       public int paidOut;
    @SerializedName("available")     public int available;
    @SerializedName("referredCount") public int referredCount;
    @SerializedName("keysCredited")  public int keysCredited;
    @SerializedName("canWithdraw")   public boolean canWithdraw;
    @SerializedName("minPayout")     public int minPayout = 100;
    @SerializedName("upi")           public String upi = "";
}
