/*
 * Holds a login reply: a code, a message, and the list of LoginModel users read from the JSON
 * array "user".
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginModelList {
    int code;
    String message;
    @SerializedName("user")
    List<LoginModel> loginModelList;

    /**
     * Takes message first, then code, then the list, the same argument order as the other list
     * replies in this package.
     */
    public LoginModelList(String message, int code, List<LoginModel> loginModelList) {
        this.message = message;
        this.code = code;
        this.loginModelList = loginModelList;
    }


    public int getCode() {
        return code;
    }

    public List<LoginModel> getLoginModelList() {
        return loginModelList;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLoginModelList(List<LoginModel> loginModelList) {
        this.loginModelList = loginModelList;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
