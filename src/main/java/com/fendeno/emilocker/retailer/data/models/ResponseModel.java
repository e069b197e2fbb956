/*
 * Holds a common server reply as Gson reads it: a code that screens switch on (200, 401, 403 and
 * others), a message shown to the user, and a profile image value.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseModel {
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("profile_image")
    private String profile_image;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
