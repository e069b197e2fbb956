/*
 * Holds one login session: its id, device label, creation and last-seen times as text, and whether
 * it is the current session.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionModel {
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("device_label")
    private String deviceLabel;
    @Expose
    @SerializedName("id")
    private int id;
    /**
     * Read from is_current. The getter is named isCurrent() rather than getIsCurrent(), and a
     * missing key reads as false.
     */
    @Expose
    @SerializedName("is_current")
    private boolean isCurrent;
    @Expose
    @SerializedName("last_seen")
    private String lastSeen;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public int getId() {
        return id;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
