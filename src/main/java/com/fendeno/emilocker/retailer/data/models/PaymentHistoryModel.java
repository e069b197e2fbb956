/*
 * Holds a payment history reply: a code, a message, and a list of Payment entries, each with
 * amount, creation time, mode and note as text.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentHistoryModel {

    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("payments")
    private List<Payment> payments;

    /**
     * Returns 0 for a missing code rather than null.
     */
    public Integer getCode() {
        return code == null ? 0 : code;
    }

    /**
     * Returns null when the reply has no payments key; only the nested getters supply defaults.
     */
    public List<Payment> getPayments() {
        return payments;
    }

    public static class Payment {
        @Expose
        @SerializedName("amount")
        private String amount;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("mode")
        private String mode;
        @Expose
        @SerializedName("note")
        private String note;

        /**
         * A missing amount becomes "0" rather than "", so code that parses it as a number gets
         * zero instead of a parse failure.
         */
        public String getAmount() {
            return amount==null?"0":amount;
        }

        public String getCreatedAt() {
            return createdAt==null?"":createdAt;
        }

        public String getMode() {
            return mode==null?"":mode;
        }

        public String getNote() {
            return note==null?"":note;
        }
    }
}
