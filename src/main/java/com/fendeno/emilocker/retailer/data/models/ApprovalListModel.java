/*
 * Wraps the approvals list, read from the JSON key user, with a response code and message.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApprovalListModel {

    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("user")
    private List<ApprovalModel> approvals = null;

    /**
     * Returns null when the response has no code, with no default of 0 as in AgreementModel.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stays null when the user key is missing, so check before iterating.
     */
    public List<ApprovalModel> getApprovals() {
        return approvals;
    }

    public void setApprovals(List<ApprovalModel> approvals) {
        this.approvals = approvals;
    }

}
