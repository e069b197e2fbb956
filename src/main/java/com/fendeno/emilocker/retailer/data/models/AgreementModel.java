/*
 * Holds an agreement response that Gson fills from the code, message, has_signature and url keys.
 * Its getters turn absent values into false, an empty string and 0, so callers need no null
 * checks.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgreementModel {
    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("has_signature")
    private Boolean hasSignature;
    @Expose
    @SerializedName("url")
    private String url;

    public boolean getHasSignature() { return hasSignature != null && hasSignature; }
    public String getUrl() { return url == null ? "" : url; }
    public Integer getCode() { return code == null ? 0 : code; }
}
