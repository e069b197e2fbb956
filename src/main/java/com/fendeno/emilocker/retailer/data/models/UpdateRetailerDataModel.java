/*
 * Holds a retailer summary reply: a code and message, counts named all, lock and unlock, split key
 * counts, a pending count, a shop list of ProfileDataModel, and two feature flags. The all, lock
 * and unlock counts come back as nullable Integers, so callers must handle null for those three.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateRetailerDataModel {

    @Expose
    @SerializedName("all")
    private Integer all;
    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("lock")
    private Integer lock;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("unlock")
    private Integer unlock;
    /**
     * Explicitly null, so getShop() returns null when the reply has no shop key.
     */
    @Expose
    @SerializedName("shop")
    private List<ProfileDataModel> shop = null;
    /**
     * Defaults to true, like ProfileModel, so a reply without the flag leaves referral on.
     */
    @Expose
    @SerializedName("referralEnabled")
    private boolean referralEnabled = true;

    // Split key counts; the getters fall back to 0 when a field is absent.
    @SerializedName("keyApple")
    private Integer keyApple;
    @SerializedName("keyDlc")
    private Integer keyDlc;
    @SerializedName("pending")
    private Integer pending;
    /**
     * Defaults to false, the opposite of referralEnabled.
     */
    @SerializedName("extlockEnabled")
    private boolean extlockEnabled = false;

    public int getKeyApple() { return keyApple == null ? 0 : keyApple; }
    public int getKeyDlc()   { return keyDlc   == null ? 0 : keyDlc; }
    /**
     * Returns Integer but never null, since a missing pending becomes 0.
     */
    public Integer getPending()  { return pending  == null ? 0 : pending; }
    public boolean isExtlockEnabled() { return extlockEnabled; }

    /**
     * Returns null when all is absent, and unboxing that into an int would throw.
     */
    public Integer getAll() {
        return all;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getLock() {
        return lock;
    }

    public String getMessage() {
        return message;
    }

    public Integer getUnlock() {
        return unlock;
    }

    public void setAll(Integer all) {
        this.all = all;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setLock(Integer lock) {
        this.lock = lock;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUnlock(Integer unlock) {
        this.unlock = unlock;
    }

    public List<ProfileDataModel> getShop() {
        return shop;
    }

    public void setShop(List<ProfileDataModel> shop) {
        this.shop = shop;
    }

    public boolean isReferralEnabled() { return referralEnabled; }
}
