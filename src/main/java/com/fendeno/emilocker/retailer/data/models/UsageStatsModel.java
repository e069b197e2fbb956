/*
 * Gson model of an app-usage report: a result code, a message, a usage timestamp string and a list
 * of per-app entries, each holding a package name, a label and a millisecond count.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsageStatsModel {

    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("usage_at")
    private String usageAt;
    @Expose
    @SerializedName("apps")
    private List<App> apps;

    /**
     * A missing code reads as 0, so callers can compare it with 200 without a null check.
     */
    public Integer getCode() {
        return code == null ? 0 : code;
    }

    public String getMessage() {
        return message;
    }

    public String getUsageAt() {
        return usageAt == null ? "" : usageAt;
    }

    public List<App> getApps() {
        return apps;
    }

    public static class App {
        @Expose
        @SerializedName("pkg")
        private String pkg;
        @Expose
        @SerializedName("label")
        private String label;
        /**
         * Primitive, so an absent "ms" key leaves it at 0.
         */
        @Expose
        @SerializedName("ms")
        private long ms;

        /**
         * Falls back to the package name, and to "" when that is missing too, so the label is
         * never null.
         */
        public String getLabel() {
            return label == null ? getPkg() : label;
        }

        public long getMs() {
            return ms;
        }

        public String getPkg() {
            return pkg == null ? "" : pkg;
        }
    }
}
