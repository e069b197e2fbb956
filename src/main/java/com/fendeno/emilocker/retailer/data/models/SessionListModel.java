/*
 * Holds a session list reply: a code, a message, the max count from the reply, and the devices
 * list of SessionModel entries.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionListModel {
    @Expose
    @SerializedName("code")
    private int code;
    /**
     * A primitive int, so a reply without max yields 0.
     */
    @Expose
    @SerializedName("max")
    private int max;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("devices")
    private List<SessionModel> devices;

    public int getCode() {
        return code;
    }

    public List<SessionModel> getDevices() {
        return devices;
    }

    public int getMax() {
        return max;
    }

    public String getMessage() {
        return message;
    }
}
