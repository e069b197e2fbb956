/*
 * Holds one enrolled device and its customer as Gson reads them, keeps every field as a String,
 * and derives display states from a few raw values. The comma-separated caps string is read
 * through capBit, which feeds getProtectionState, protectionLabel, protectionIsWarning and
 * batteryOptimised. The last-report time goes through parseTs into getReportingState and
 * lastSeenLabel. The version code goes through getAppVc into versionState and versionLabel. Many
 * getters swap null for a fixed default, while plain ones such as getName return null when the key
 * was absent.
 */
package com.fendeno.emilocker.retailer.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * All fields are Strings, so Java serialization of an instance needs nothing further from its
 * contents.
 */
public class AllUserModel implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("shop_id")
    private String shopId;
    @Expose
    @SerializedName("profile_img")
    private String profileImg;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("email")
    private String email;


    @Expose
    @SerializedName("factory_reset")
    private String factoryReset;
    @Expose
    @SerializedName("purchase_date")
    private String purchaseDate;
    @Expose
    @SerializedName("emi_date")
    private String emiDate;
    @Expose
    @SerializedName("added_date")
    private String addedDate;
    @Expose
    @SerializedName("serial_no")
    private String serialNo;
    @Expose
    @SerializedName("frp_email")
    private String frpEmail;
    @Expose
    @SerializedName("bypass_mail")
    private String bypassMail;

    @Expose
    @SerializedName("brand")
    private String brand;
    @Expose
    @SerializedName("model")
    private String model;
    @Expose
    @SerializedName("reg_num")
    private String regNum;

    @Expose
    @SerializedName("battery")
    private String battery;
    @Expose
    @SerializedName("data_transfer")
    private String dataTransfer;
    @Expose
    @SerializedName("memory_slot")
    private String memorySlot;

    @Expose
    @SerializedName("lock_status")
    private String lockStatus;
    @Expose
    @SerializedName("remark")
    private String remark;

    @Expose
    @SerializedName("simnetwork1")
    private String simnetwork1;
    @Expose
    @SerializedName("simnumber1")
    private String simnumber1;
    @Expose
    @SerializedName("simnetwork2")
    private String simnetwork2;
    @Expose
    @SerializedName("simnumber2")
    private String simnumber2;

    @Expose
    @SerializedName("imei")
    private String imei;
    @Expose
    @SerializedName("imei_2")
    private String imei2;
    @Expose
    @SerializedName("emi_duration")
    private String emiDuration;
    @Expose
    @SerializedName("emi_amount")
    private String emiAmount;
    @Expose
    @SerializedName("down_payment")
    private String downPayment;
    @Expose
    @SerializedName("processing_fee")
    private String processingFee;
    @Expose
    @SerializedName("mobile_amount")
    private String mobileAmount;
    @SerializedName("amount_paid")
    private String amountPaid;
    @Expose
    @SerializedName("finance_name")
    private String FinanceName;
    @Expose
    @SerializedName("finance_name_id")
    private String FinanceNameID;
    @Expose
    @SerializedName("app_version_code")
    private String appVersionCode;
    @Expose
    @SerializedName("app_version_name")
    private String appVersionName;

    @Expose
    @SerializedName("os_version")
    private String osVersion;
    @Expose
    @SerializedName("is_lock")
    private String isLock;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("isDeleted")
    private String isDeleted;
    @Expose
    @SerializedName("hide_app")
    private String hideApp;

    /**
     * The JSON key status is stored here under a different name and is reached through
     * getExtStatus and setExtStatus.
     */
    @SerializedName("status")
    private String extStatus;
    @Expose
    @SerializedName("is_owner")
    private String isOwner;
    @Expose
    @SerializedName("is_external")
    private String isExternal;

    // Comma-separated key=value capability flags, read through capBit().
    @SerializedName("caps")
    private String caps;

    // Non-empty marks the device as not reporting.
    @SerializedName("uninstall_at")
    private String uninstallAt;

    // Last report time; userUpdatedDate is used when it is empty.
    @SerializedName("last_seen")
    private String lastSeen;
    @Expose
    @SerializedName("updated_date")
    private String updatedDate;
    @Expose
    @SerializedName("user_updated_date")
    private String userUpdatedDate;

    @SerializedName("location_force")
    private String locationForce;

    @Expose
    @SerializedName("location_at")
    private String locationAt;

    @Expose
    @SerializedName("location_acc")
    private String locationAcc;

    @SerializedName("allow_debug")
    private String allowDebug;

    // "ios" marks an iPhone install; see getInstallationType().
    @Expose
    @SerializedName("ext_surface")
    private String extSurface;

    @SerializedName("lock_contact")
    private String lockContact;

    // Absent reads as "1".
    @SerializedName("a11y_enforce")
    private String a11yEnforce;

    // Absent reads as "approved".
    @SerializedName("customer_status")
    private String customerStatus;

    // Lock-policy flags: "1" = enabled; absent reads as "0".
    @SerializedName("auto_lock")
    private String autoLock;

    @SerializedName("social_lock")
    private String socialLock;

    @SerializedName("call_disable")
    private String callDisable;

    @SerializedName("loan_status")
    private String loanStatus;

    @SerializedName("unlock_code")
    private String unlockCode;

    @SerializedName("release_code")
    private String releaseCode;

    @SerializedName("loan_closed_at")
    private String loanClosedAt;

    /**
     * The identity number and document fields all read as empty strings through their getters when
     * absent.
     */
    @SerializedName("aadhaar_number")
    private String aadhaarNumber;
    @SerializedName("aadhaar_doc")
    private String aadhaarDoc;
    @SerializedName("pan_number")
    private String panNumber;
    @SerializedName("pan_doc")
    private String panDoc;

    /**
     * Returns the raw flag, possibly null; getProtectionState treats only the exact string "1" as
     * owner.
     */
    public String getIsOwner() {
        return isOwner;
    }

    /**
     * Returns the raw string; isExternal is the parsed boolean form.
     */
    public String getIsExternal() {
        return isExternal;
    }

    /**
     * Null becomes an empty string here, but getReportingState and lastSeenLabel read the field
     * directly and also treat a whitespace-only value as absent.
     */
    public String getLastSeen() {
        return lastSeen == null ? "" : lastSeen;
    }

    /**
     * getReportingState reads the field directly and counts any value that is non-blank after
     * trimming as the uninstall flag.
     */
    public String getUninstallAt() {
        return uninstallAt == null ? "" : uninstallAt;
    }

    public String getCaps() {
        return caps == null ? "" : caps;
    }

    /**
     * Internal helper — parse a single caps key's integer value from the comma-separated
     * caps string. Returns -1 when the key is missing or on parse error.
     * Example caps string: "batt=1,admin=0,a11y=0,do=0"
     */
    private int capBit(String key) {
        // Keys match exactly and case-sensitively. A part with no '=' or more than one splits into
        // other than two pieces and is skipped. With caps "batt=1,admin=0,a11y=0,do=0" and key
        // "admin", the second part matches and 0 comes back. A matching key whose value is not a
        // whole number throws inside the loop, so -1 is returned at once without scanning later
        // parts. Empty caps yields one empty part and also -1.
        try {
            String[] parts = getCaps().split(",");
            for (String p : parts) {
                String pt = p.trim();
                String[] kv = pt.split("=");
                if (kv.length == 2 && kv[0].trim().equals(key)) {
                    return Integer.parseInt(kv[1].trim());
                }
            }
        } catch (Throwable ignored) { /* parse error → not available */ }
        return -1;
    }

    /** 0 = owner / device owner, 1 = Lite, 2 = not protected. */
    public int getProtectionState() {
        // Owner: the is_owner flag or caps do=1.
        if ("1".equals(getIsOwner()) || capBit("do") == 1) return 0;
        // Each value is 1, 0, or -1 when missing, and only the two agreeing cases reach Lite. Any
        // mix is state 2: caps "batt=1,admin=0,a11y=0,do=0" gives do 0, admin 0 and a11y 0 and
        // returns 2, and "admin=1" alone gives a11y -1 and also returns 2.
        int admin = capBit("admin");
        int a11y  = capBit("a11y");
        if (admin < 0 && a11y < 0) return 1;   // no caps reported → Lite
        if (admin == 1 && a11y == 1) return 1;  // both granted → Lite
        return 2;
    }

    /**
     * True only for state 2, the Not protected case.
     */
    public boolean protectionIsWarning() { return getProtectionState() == 2; }

    /**
     * Maps the protection states to fixed display text; any value other than 0 or 1 falls to the
     * Not protected wording.
     */
    public String protectionLabel() {
        switch (getProtectionState()) {
            case 0: return "Owner \u00b7 Full control";
            case 1: return "Lite \u00b7 Running-phone lock";
            default: return "Not protected \u2014 re-enroll";
        }
    }

    /**
     * Returns 0 for Online, 1 for a recent report and 2 for not reporting, as lastSeenLabel
     * renders them. Age is measured against the device clock: under 900,000 ms (15 minutes) gives
     * 0, under 259,200,000 ms (3 days) gives 1, and anything older gives 2. A report 40 minutes
     * old has age 2,400,000 ms and returns 1. A timestamp ahead of the clock gives a negative age
     * and also returns 1.
     */
    public int getReportingState() {
        // Uninstall flag always wins.
        if (uninstallAt != null && !uninstallAt.trim().isEmpty()) return 2;
        // A blank last_seen falls back to user_updated_date; when that is null or unparseable too,
        // parseTs gives 0 and the state is 2.
        String ref = (lastSeen != null && !lastSeen.trim().isEmpty()) ? lastSeen : getUserUpdatedDate();
        long ts = parseTs(ref);
        if (ts <= 0) return 2;
        long age = System.currentTimeMillis() - ts;
        if (age < 0)                                return 1;
        if (age < 15 * 60 * 1000L)                  return 0;
        if (age < 3  * 24 * 60 * 60 * 1000L)        return 1;
        return 2;
    }

    /**
     * Returns epoch milliseconds, or 0 for null, blank or text no pattern accepts, which callers
     * read as no time. A new SimpleDateFormat for each attempt avoids sharing that non-thread-safe
     * class, and each one parses in the device's default time zone.
     */
    private static long parseTs(String raw) {
        if (raw == null || raw.trim().isEmpty()) return 0;
        // DateFormat.parse(String) ignores text left after the pattern is satisfied, so the
        // date-only pattern must stay last; placed first, it would accept full timestamps and drop
        // their time. A 'T'-separated value fails the first pattern at the separator and matches
        // the second, while a bare date matches only the third, at midnight.
        String fmt[] = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String f : fmt) {
            try { return new SimpleDateFormat(f, Locale.US).parse(raw.trim()).getTime(); }
            catch (Exception ignored) {}
        }
        return 0;
    }

    /**
     * Follows getReportingState for the state, and on the state 1 path recomputes the same
     * reference time to count minutes, hours and days by integer division. An age of 90 minutes
     * gives min 90, h 1 and "Last seen 1 hour ago"; 50 hours gives h 50, d 2 and "Last seen 2 days
     * ago". Because state 1 ends at 3 days, the day count stays below 3.
     */
    public String lastSeenLabel() {
        int state = getReportingState();
        if (state == 0) return "Online";
        // State 2 from an old or unparseable report time reads "Offline 3+ days"; only a non-blank
        // uninstall_at reads "Not reporting".
        if (state == 2) return (uninstallAt == null || uninstallAt.trim().isEmpty())
                ? "Offline 3+ days" : "Not reporting";
        String ref = (lastSeen != null && !lastSeen.trim().isEmpty()) ? lastSeen
                  : getUserUpdatedDate();
        long ts = parseTs(ref);
        if (ts <= 0) return "";
        // Math.max keeps the count at 1 or more, so a timestamp ahead of the device clock, which
        // state 1 allows, reads "Last seen 1 min ago".
        long min = Math.max(1, (System.currentTimeMillis() - ts) / 60000);
        if (min < 60) return "Last seen " + min + (min == 1 ? " min ago" : " mins ago");
        long h = min / 60;
        if (h < 24)   return "Last seen " + h + (h == 1 ? " hour ago" : " hours ago");
        long d = h / 24;
        return "Last seen " + d + (d == 1 ? " day ago" : " days ago");
    }

    /**
     * Uses the trimmed version name, or "build " plus the parsed code when the name is blank, and
     * adds a note chosen by versionState(required). Code 150 is state 2 and, being below 188, gets
     * the factory-reset wording. Code 200 is state 2 with the Remove password wording, and code
     * 230 with required 240 is state 1. Unknown codes and up-to-date builds return an empty
     * string.
     */
    public String versionLabel(int required) {
        String base;
        if (appVersionName != null && !appVersionName.trim().isEmpty()) {
            base = appVersionName.trim();
        } else {
            base = "build " + getAppVc();
        }
        switch (versionState(required)) {
            case 1: return "App " + base + " \u2014 update pending";
            case 2: return "App " + base + (getAppVc() < MIN_RESETBLOCK_VC
                    ? " \u2014 old build: phone can still be factory-reset"
                    : " \u2014 pre-fix build, Remove password will not work");
            default: return "";
        }
    }

    /**
     * Builds below this code get the factory-reset wording in versionLabel's case 2.
     */
    public static final int MIN_RESETBLOCK_VC  = 188;
    /**
     * versionState returns 2 for any known build below this code, before the required value is
     * checked.
     */
    public static final int MIN_REMOVEPASS_VC  = 227;

    /**
     * String.valueOf turns a null field into "null", whose parse fails like any blank or
     * non-numeric text, so all of them give 0, which versionState reads as unknown.
     */
    public int getAppVc() {
        try { return Integer.parseInt(String.valueOf(appVersionCode).trim()); }
        catch (Throwable t) { return 0; }
    }

    public String getAppVersionName() { return appVersionName; }

    /**
     * True when the caps report batt=0.
     */
    public boolean batteryOptimised() { return capBit("batt") == 0; }

    /**
     * The old-build check runs before required, so any code from 1 to 226 gives 2 whatever the
     * bar, and a required value of 0 or less turns the update hint off. Code 230 with required 240
     * gives 1; with required 0 it gives 0.
     */
    public int versionState(int required) {
        int vc = getAppVc();
        if (vc <= 0)                return 0;   // unknown — render nothing
        if (vc < MIN_REMOVEPASS_VC) return 2;   // old build → re-enroll copy
        if (required > 0 && vc < required) return 1; // behind the bar → neutral update hint
        return 0;
    }

    /**
     * Returns "0" when allow_debug is absent.
     */
    public String getAllowDebug() { return allowDebug == null ? "0" : allowDebug; }

    public String getExtSurface() { return extSurface == null ? "" : extSurface; }

    public void setExtSurface(String extSurface) { this.extSurface = extSurface; }

    /**
     * This and the next three getters return an empty string when the key is absent.
     */
    public String getLoanStatus() { return loanStatus == null ? "" : loanStatus; }

    public String getUnlockCode() { return unlockCode == null ? "" : unlockCode; }

    public String getReleaseCode() { return releaseCode == null ? "" : releaseCode; }

    public String getLockContact() { return lockContact == null ? "" : lockContact; }

    public String getA11yEnforce() { return a11yEnforce == null ? "1" : a11yEnforce; }

    /**
     * Absent = "approved".
     */
    public String getCustomerStatus() { return customerStatus == null ? "approved" : customerStatus; }

    public String getAadhaarNumber() { return aadhaarNumber == null ? "" : aadhaarNumber; }
    public String getAadhaarDoc()    { return aadhaarDoc == null ? "" : aadhaarDoc; }
    public String getPanNumber()     { return panNumber == null ? "" : panNumber; }
    public String getPanDoc()        { return panDoc == null ? "" : panDoc; }

    /**
     * Lock-policy flags; absent reads as "0".
     */
    public String getAutoLock()    { return autoLock    != null ? autoLock : "0"; }
    public String getSocialLock()  { return socialLock  != null ? socialLock : "0"; }
    public String getCallDisable() { return callDisable != null ? callDisable : "0"; }
    public String getLoanClosedAt(){ return loanClosedAt != null ? loanClosedAt : ""; }

    /**
     * Returns the status key's value, or an empty string when absent.
     */
    public String getExtStatus() { return extStatus == null ? "" : extStatus; }

    public void setExtStatus(String s) { this.extStatus = s; }

    /**
     * Returns an empty string for entries that are not external. For external ones, ext_surface
     * "ios" in any letter case gives "iPhone", and every other value, empty included, gives "DLC
     * (Android)".
     */
    public String getInstallationType() {
        if (!isExternal()) return "";
        return "ios".equalsIgnoreCase(getExtSurface()) ? "iPhone" : "DLC (Android)";
    }

    /**
     * Unlike most plain getters below, this turns null into an empty string.
     */
    public String getHideApp () { return hideApp == null ? "" : hideApp; }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String getToken () {
        return token;
    }

    public void setToken (String token) {
        this.token = token;
    }

    public String getShopId () {
        return shopId;
    }

    public void setShopId (String shopId) {
        this.shopId = shopId;
    }

    public String getProfileImg () {
        return profileImg;
    }

    public void setProfileImg (String profileImg) {
        this.profileImg = profileImg;
    }

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getMobile () {
        return mobile;
    }

    public void setMobile (String mobile) {
        this.mobile = mobile;
    }

    public String getEmail () {
        return email;
    }

    public void setEmail (String email) {
        this.email = email;
    }

    public String getFactoryReset () {
        return factoryReset;
    }

    public void setFactoryReset (String factoryReset) {
        this.factoryReset = factoryReset;
    }


    public String getPurchaseDate () {
        return purchaseDate;
    }

    public void setPurchaseDate (String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getEmiDate () {
        return emiDate;
    }

    public void setEmiDate (String emiDate) {
        this.emiDate = emiDate;
    }

    public String getAddedDate () {
        return addedDate;
    }

    public void setAddedDate (String addedDate) {
        this.addedDate = addedDate;
    }

    public String getSerialNo () {
        return serialNo;
    }

    public void setSerialNo (String serialNo) {
        this.serialNo = serialNo;
    }

    public String getFrpEmail () {
        return frpEmail;
    }

    public String getBypassMail () {
        return bypassMail;
    }

    public void setBypassMail (String bypassMail) {
        this.bypassMail = bypassMail;
    }

    public String getBrand () {
        return brand;
    }

    public void setBrand (String brand) {
        this.brand = brand;
    }

    public String getModel () {
        return model;
    }

    public void setModel (String model) {
        this.model = model;
    }

    /**
     * Defaults to an empty string, while the neighbouring device getters return null when absent.
     */
    public String getRegNum () { return regNum == null ? "" : regNum; }
    public void setRegNum (String regNum) { this.regNum = regNum; }

    public String getBattery () {
        return battery;
    }

    public void setBattery (String battery) {
        this.battery = battery;
    }

    public String getDataTransfer () {
        return dataTransfer;
    }

    public void setDataTransfer (String dataTransfer) {
        this.dataTransfer = dataTransfer;
    }

    public String getMemorySlot () {
        return memorySlot;
    }

    public void setMemorySlot (String memorySlot) {
        this.memorySlot = memorySlot;
    }

    public String getLockStatus () {
        return lockStatus;
    }

    public void setLockStatus (String lockStatus) {
        this.lockStatus = lockStatus;
    }

    /**
     * Returns an empty string when absent; there is no setter.
     */
    public String getRemark () {
        return remark == null ? "" : remark;
    }

    public String getSimnetwork1 () {
        return simnetwork1;
    }

    public void setSimnetwork1 (String simnetwork1) {
        this.simnetwork1 = simnetwork1;
    }

    public String getSimnumber1 () {
        return simnumber1;
    }

    public void setSimnumber1 (String simnumber1) {
        this.simnumber1 = simnumber1;
    }

    public String getSimnetwork2 () {
        return simnetwork2;
    }

    public void setSimnetwork2 (String simnetwork2) {
        this.simnetwork2 = simnetwork2;
    }

    public String getSimnumber2 () {
        return simnumber2;
    }

    public void setSimnumber2 (String simnumber2) {
        this.simnumber2 = simnumber2;
    }

    public String getImei () {
        return imei;
    }

    public void setImei (String imei) {
        this.imei = imei;
    }

    public String getImei2 () {
        return imei2;
    }

    public void setImei2 (String imei2) {
        this.imei2 = imei2;
    }

    public String getEmiDuration () {
        return emiDuration;
    }

    public void setEmiDuration (String emiDuration) {
        this.emiDuration = emiDuration;
    }

    public String getEmiAmount () {
        return emiAmount;
    }

    public void setEmiAmount (String emiAmount) {
        this.emiAmount = emiAmount;
    }

    public String getDownPayment () {
        return downPayment;
    }

    public void setDownPayment (String downPayment) {
        this.downPayment = downPayment;
    }

    public String getProcessingFee () {
        // Empty string when absent, unlike the other amount getters, which return null.
        return processingFee == null ? "" : processingFee;
    }

    public void setProcessingFee (String processingFee) {
        this.processingFee = processingFee;
    }

    public String getMobileAmount () {
        return mobileAmount;
    }

    public void setMobileAmount (String mobileAmount) {
        this.mobileAmount = mobileAmount;
    }

    public String getAmountPaid () {
        return amountPaid;
    }

    public String getFinanceName () {
        return FinanceName;
    }

    public void setFinanceName (String financeName) {
        FinanceName = financeName;
    }

    public String getFinanceNameID () {
        return FinanceNameID;
    }

    public void setFinanceNameID (String financeNameID) {
        FinanceNameID = financeNameID;
    }

    /**
     * Raw string as sent; getAppVc gives the parsed number, 0 when it is missing or not numeric.
     */
    public String getAppVersionCode () {
        return appVersionCode;
    }


    public String getOsVersion () {
        return osVersion;
    }

    public void setOsVersion (String osVersion) {
        this.osVersion = osVersion;
    }

    public String getIsLock () {
        return isLock;
    }

    public void setIsLock (String isLock) {
        this.isLock = isLock;
    }

    public String getLatitude () {
        return latitude;
    }

    public void setLatitude (String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude () {
        return longitude;
    }

    public void setLongitude (String longitude) {
        this.longitude = longitude;
    }

    public String getIsDeleted () {
        return isDeleted;
    }

    public void setIsDeleted (String isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Accepts "1" or "true" in any case; null, "0", "false" and any other text give false. Calling
     * equals on the literal keeps a null field from throwing.
     */
    public boolean isExternal () {
        return "1".equals(isExternal) || "true".equalsIgnoreCase(isExternal);
    }

    public void setIsExternal (String isExternal) {
        this.isExternal = isExternal;
    }

    /**
     * Returns "0" when the key is absent.
     */
    public String getLocationForce () { return locationForce == null ? "0" : locationForce; }

    public String getUpdatedDate () { return updatedDate; }

    public void setUpdatedDate (String updatedDate) { this.updatedDate = updatedDate; }

    /**
     * Fallback time source for getReportingState and lastSeenLabel when last_seen is blank; a null
     * here leads to state 2.
     */
    public String getUserUpdatedDate () { return userUpdatedDate; }

    public void setUserUpdatedDate (String userUpdatedDate) { this.userUpdatedDate = userUpdatedDate; }

    /**
     * Both location getters return an empty string when absent.
     */
    public String getLocationAt       () { return locationAt  == null ? "" : locationAt;  }
    public String getLocationAcc      () { return locationAcc == null ? "" : locationAcc; }
}
