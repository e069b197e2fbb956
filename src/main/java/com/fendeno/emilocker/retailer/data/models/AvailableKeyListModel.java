/*
 * Holds one server reply that lists keys: a numeric code, a message, and the entries from the JSON
 * array "key", each an AvailableKeyModel. The constructor sets all three at once, and the setters
 * replace them one at a time.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableKeyListModel {
    /**
     * The Java field name differs from the JSON key, so only this annotation links the list to
     * "key".
     */
    @SerializedName("key")
    List<AvailableKeyModel> availableKeyModelList;
    int code;
    String message;

    public AvailableKeyListModel(String message, int code, List<AvailableKeyModel> availableKeyModelList) {
        this.message = message;
        this.code = code;
        this.availableKeyModelList = availableKeyModelList;
    }


    public List<AvailableKeyModel> getAvailableKeyModelList() {
        return availableKeyModelList;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAvailableKeyModelList(List<AvailableKeyModel> availableKeyModelList) {
        this.availableKeyModelList = availableKeyModelList;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
