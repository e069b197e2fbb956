/*
 * Holds a profile reply: a code, a message, the ProfileDataModel list from the JSON array "user",
 * and a referral flag.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileModel {
    int code;
    String message;
    @SerializedName("user")
    List<ProfileDataModel> profileDataModel;

    /**
     * Starts as true, so a reply that omits referralEnabled leaves referral enabled.
     */
    @SerializedName("referralEnabled")
    boolean referralEnabled = true;

    /* For the JSON parser, so that the field defaults above apply to a reply that omits them. */
    ProfileModel() {
    }

    /**
     * Leaves referralEnabled at its initial true, since the flag has no setter.
     */
    public ProfileModel(String message, int code, List<ProfileDataModel> profileDataModel) {
        this.message = message;
        this.code = code;
        this.profileDataModel = profileDataModel;
    }


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProfileDataModel> getProfileData() {
        return profileDataModel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setProfileData(List<ProfileDataModel> profileDataModel) {
        this.profileDataModel = profileDataModel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isReferralEnabled() {
        return referralEnabled;
    }
}
