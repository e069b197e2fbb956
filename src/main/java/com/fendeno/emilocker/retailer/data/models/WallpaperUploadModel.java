/*
 * Gson model of a wallpaper upload reply: a success flag, a message and the stored path, with
 * setters so code can also build one by hand.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WallpaperUploadModel {
    /**
     * Primitive, so an absent "status" key reads as false.
     */
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("path")
    private String path;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
