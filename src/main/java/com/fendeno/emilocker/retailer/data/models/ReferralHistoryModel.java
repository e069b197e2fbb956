/*
 * Holds a referral history reply: a code, a message, and the list under "data", one Item per entry
 * with id, name, mobile, active flag, key count, earnings and join time.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralHistoryModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<Item> data;

    public static class Item {
        @SerializedName("id") public int id;
        @SerializedName("name") public String name;
        @SerializedName("mobile") public String mobile;
        @SerializedName("active") public boolean active;
        @SerializedName("keys") public int keys;
        @SerializedName("earned") public int earned;
        @SerializedName("joinedAt") public String joinedAt;
    }
}
