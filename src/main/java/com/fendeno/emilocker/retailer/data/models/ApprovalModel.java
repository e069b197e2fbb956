/*
 * Holds one approval record as Gson reads it; is_approved arrives as a string, and
 * ApprovalPendingActivity counts only "1" as approved.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApprovalModel {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("is_approved")
    private String isApproved;

    public String getId() {
        return id;
    }

    public String getIsApproved() {
        return isApproved;
    }
}
