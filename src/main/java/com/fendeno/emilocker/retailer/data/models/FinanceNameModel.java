/*
 * Holds one finance entry from the server: its added date, active flag, name and id, each kept as
 * the raw JSON string. FinanceNameResponseModel carries a list of these.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FinanceNameModel {
    @Expose
    @SerializedName("finance_added_date")
    private String financeAddedDate;
    @Expose
    @SerializedName("finance_is_active")
    private String financeIsActive;
    @Expose
    @SerializedName("finance_name")
    private String financeName;
    @Expose
    @SerializedName("finance_name_id")
    private String financeNameId;

    public String getFinanceAddedDate() {
        return financeAddedDate;
    }

    public String getFinanceIsActive() {
        return financeIsActive;
    }

    public String getFinanceName() {
        return financeName;
    }

    public String getFinanceNameId() {
        return financeNameId;
    }

    public void setFinanceAddedDate(String financeAddedDate) {
        this.financeAddedDate = financeAddedDate;
    }

    public void setFinanceIsActive(String financeIsActive) {
        this.financeIsActive = financeIsActive;
    }

    public void setFinanceName(String financeName) {
        this.financeName = financeName;
    }

    public void setFinanceNameId(String financeNameId) {
        this.financeNameId = financeNameId;
    }
}
