/*
 * Holds one user record from a login reply as plain strings: identity, shop and contact details,
 * tax and registration numbers, location ids, account dates, tokens, app version and an mpin.
 * LoginModelList carries a list of these under "user". Each field maps to a snake_case JSON key.
 * The getters return the stored value, except three that substitute a default for null, and the
 * setters only assign.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can be written whole to an object stream. Every field is
 * a String, which is itself Serializable, so no field blocks that.
 */
public class LoginModel implements Serializable {
    /**
     * Has no setter here, so its value comes only from the JSON key profile_image.
     */
    @SerializedName("profile_image")
    private String profile_image;
    /**
     * Also has no setter. It is read from show_release, and its getter falls back to "0".
     */
    @SerializedName("show_release")
    private String show_release;

    /**
     * The Java names below are camelCase while the JSON keys keep underscores, so each mapping
     * depends on its annotation. Removing one would make the parser look for the Java name
     * instead.
     */
    @Expose
    @SerializedName("city_id")
    private String cityId;
    @Expose
    @SerializedName("login_key")
    private String loginKey;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("shop_name")
    private String shopName;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("gst_no")
    private String gstNo;
    @Expose
    @SerializedName("gumasta")
    private String gumasta;

    @Expose
    @SerializedName("state_id")
    private String stateId;
    @Expose
    @SerializedName("pincode")
    private String pincode;

    /**
     * isDeleted, the dates and the other flags stay as the server's strings, with no conversion to
     * boolean or date types.
     */
    @Expose
    @SerializedName("isDeleted")
    private String isDeleted;
    @Expose
    @SerializedName("added_date")
    private String addedDate;
    @Expose
    @SerializedName("updated_date")
    private String updatedDate;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("last_login")
    private String lastLogin;


    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * login_token is a separate key from token; the two are stored and returned independently.
     */
    @Expose
    @SerializedName("login_token")
    private String login_token;
    /**
     * These Java names keep their underscores, so their getters read getAffilicant_id() and
     * similar, unlike the camelCase getters of ProfileDataModel.
     */
    @Expose
    @SerializedName("affilicant_id")
    private String affilicant_id;
    /**
     * The JSON key is bypassmail, with no underscore, while the field and its getter add one.
     */
    @Expose
    @SerializedName("bypassmail")
    private String bypass_mail;
    @Expose
    @SerializedName("app_version")
    private String app_version;
    /**
     * Has no setter and no counterpart in ProfileDataModel.
     */
    @Expose
    @SerializedName("mpin")
    private String mpin;


    public String getAddedDate() {
        return addedDate;
    }

    public String getAddress() {
        return address;
    }

    public String getAffilicant_id() {
        return affilicant_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getBypass_mail() {
        return bypass_mail;
    }

    public String getCityId() {
        return cityId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getGumasta() {
        return gumasta;
    }

    public String getId() {
        return id;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns "" when the reply had no mpin, so callers can check for an empty string instead of
     * null.
     */
    public String getMpin() {
        return mpin==null?"":mpin;
    }

    public String getPassword() {
        return password;
    }

    public String getPincode() {
        return pincode;
    }

    /**
     * Returns "" for a missing image path rather than null.
     */
    public String getProfile_image() {
        return profile_image==null?"":profile_image;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Returns "0" when show_release is absent, so callers always get a non-null string, with "0"
     * standing for a missing key.
     */
    public String getShow_release() {
        return show_release==null?"0":show_release;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    /**
     * Each setter assigns its field with no check, and a null argument is stored as given.
     */
    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAffilicant_id(String affilicant_id) {
        this.affilicant_id = affilicant_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setBypass_mail(String bypass_mail) {
        this.bypass_mail = bypass_mail;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }

    public void setGumasta(String gumasta) {
        this.gumasta = gumasta;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

}
