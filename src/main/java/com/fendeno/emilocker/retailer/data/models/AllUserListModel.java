/*
 * Wraps a list of AllUserModel entries under the JSON key user, with a numeric code and a message
 * that Gson matches by field name.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllUserListModel {

    int code;
    String message;
    @SerializedName("user")
    List<AllUserModel> allUserModels;

    /**
     * Integer.parseInt throws NumberFormatException when code is null or not a whole number, so
     * callers must pass a numeric string.
     */
    public AllUserListModel(String message, String code, List<AllUserModel> allUserModels) {
       this.message=message;
       this.code=Integer.parseInt(code);
       this.allUserModels=allUserModels;
    }

    public List<AllUserModel> getAllUserModels() {
        return allUserModels;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setAllUserModels(List<AllUserModel> allUserModels) {
        this.allUserModels = allUserModels;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
