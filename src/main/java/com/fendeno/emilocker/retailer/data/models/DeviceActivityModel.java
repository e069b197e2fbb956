/*
 * Holds a device activity reply: a code, a message and a list of Item entries, each carrying a
 * time, command, detail and status as text.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceActivityModel {

    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("items")
    private List<Item> items;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Returns 0 when the reply has no code, so callers comparing against a number never unbox
     * null.
     */
    public Integer getCode() {
        return code == null ? 0 : code;
    }

    /**
     * Unlike the other getters here, this returns null unchanged when the reply has no items key.
     */
    public List<Item> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public static class Item {
        @Expose
        @SerializedName("at")
        private String at;
        @Expose
        @SerializedName("command")
        private String command;
        @Expose
        @SerializedName("detail")
        private String detail;
        @Expose
        @SerializedName("status")
        private String status;

        /**
         * Each Item getter returns "" for a missing value, so the text can be shown without a null
         * check.
         */
        public String getAt() {
            return at==null?"":at;
        }

        public String getCommand() {
            return command==null?"":command;
        }

        public String getDetail() {
            return detail==null?"":detail;
        }

        public String getStatus() {
            return status==null?"":status;
        }
    }
}
