/*
 * Holds a finance list reply: code, message, and the FinanceNameModel list read from the JSON
 * array "Finance", with a capital F.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FinanceNameResponseModel {
    /**
     * JSON keys are matched case-sensitively, so a reply using "finance" would leave this list
     * null.
     */
    @SerializedName("Finance")
    List<FinanceNameModel> financeNameModelList;
    int code;
    String message;

    /**
     * Fills all three fields. The parameter order is message, code, list, which differs from the
     * field order.
     */
    public FinanceNameResponseModel(String message, int code, List<FinanceNameModel> financeNameModelList) {
        this.message = message;
        this.code = code;
        this.financeNameModelList = financeNameModelList;
    }


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FinanceNameModel> getFinanceNameModelList() {
        return financeNameModelList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFinanceNameModelList(List<FinanceNameModel> financeNameModelList) {
        this.financeNameModelList = financeNameModelList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
