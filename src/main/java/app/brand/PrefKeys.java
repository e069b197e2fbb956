/*
 * Keeps the signed-in session and shop settings in one private SharedPreferences file, with the
 * key constants naming its entries. Callers open the file with getPrefs and read through the typed
 * getters. The getters read the raw map, so a value stored as one type can still be read as
 * another, and they return "", 0 or false when a value is absent. The put helpers write with
 * apply. clearPrefs wipes the file on sign-out but keeps the language and the push token.
 */
package app.brand;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session's preferences: one SharedPreferences file, its keys and typed get/put helpers.
 */
public abstract class PrefKeys {

    /** The file that holds the session. */
    public static final String PREFS_NAME = "retailer_session";

    // ── Session ───────────────────────────────────────────────────────────────
    public static final String isUserLoginKey    = "is_user_login";
    public static final String userNameKey       = "user_name";
    public static final String shopNameKey       = "shop_name";
    public static final String mobileNumberKey   = "mobile_number";
    public static final String loginKeyKey       = "login_key";
    public static final String shopIdKey         = "shop_id";
    public static final String affiliateIdKey    = "affiliate_id";
    public static final String bypassMailKey     = "bypass_mail";
    public static final String emailKey          = "email";
    public static final String loginTokenKey     = "login_token";
    public static final String showReleaseKey    = "show_release";
    public static final String profileImageKey   = "profile_image";
    public static final String approvalPendingKey = "approval_pending";

    // ── App lock ──────────────────────────────────────────────────────────────
    public static final String mpinKey           = "mpin";
    public static final String mpinUnlockedKey   = "mpin_unlocked";
    public static final String mpinBiometricKey  = "mpin_biometric";
    public static final String mpinFailsKey      = "mpin_fails";
    public static final String mpinLockedUntilKey = "mpin_locked_until";

    // ── Device (kept when the session is cleared) ─────────────────────────────
    public static final String fcmTokenKey       = "fcm_token";
    public static final String languageKey       = "language";

    // ── Shop config from Config/app ───────────────────────────────────────────
    public static final String supportNumberKey          = "support_number";
    public static final String appSelfRegisterKey        = "app_self_register";
    public static final String cibilEnabledKey           = "cibil_enabled";
    public static final String enrollMethodDirectKey     = "enroll_method_direct";
    public static final String enrollMethodWirelessKey   = "enroll_method_wireless";
    public static final String enrollMethodPcKey         = "enroll_method_pc";
    public static final String enrollMethodQr2Key        = "enroll_method_qr2";
    public static final String enrollMethodSelfKey       = "enroll_method_self";
    public static final String enrollMethodSelfOwnerKey  = "enroll_method_self_owner";
    public static final String enrollMethodRunningKey    = "enroll_method_running";
    public static final String enrollMethodRunningFrpKey = "enroll_method_running_frp";

    /**
     * Opens the file through the application context when there is one and falls back to the given
     * context; either way it is the same named file in private mode.
     */
    public static SharedPreferences getPrefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value as a String whatever its type; "" when absent. */
    public static String getStringPref(SharedPreferences prefs, String key) {
        // The value is read from getAll rather than getString, so a key stored as an int or
        // boolean does not throw a ClassCastException; a stored int 5 comes back as "5".
        Object value = prefs.getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The stored value as an int (a numeric String is parsed); 0 when absent or not a number. */
    public static int getIntPref(SharedPreferences prefs, String key) {
        Object value = prefs.getAll().get(key);
        // Any Number, including a long or float, is narrowed with intValue, so a stored 3.9f gives
        // 3.
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            // A string is trimmed and then parsed, so " 12 " gives 12. "12a", "" or a stored
            // boolean throws NumberFormatException and gives 0 through the catch.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True for a stored true, or a stored "1" / "true"; false when absent. */
    public static boolean getBooleanPref(SharedPreferences prefs, String key) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Boolean) return (Boolean) value;
        // A non-boolean is compared as text, so "1", "TRUE" and a stored int 1 give true, while
        // "0", "yes" and an int 2 give false.
        return value != null && ("1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value)));
    }

    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background. These
        // helpers return before the write ends.
        prefs.edit().putString(key, value).apply();
    }

    public static void putIntPref(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putBooleanPref(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Ends the session: clears every value but the device's language and push token. */
    public static void clearPrefs(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String language = getStringPref(prefs, languageKey);
        String fcmToken = getStringPref(prefs, fcmTokenKey);
        // The editor applies clear before its puts, so putting the two saved values on the same
        // editor restores them after the wipe.
        SharedPreferences.Editor editor = prefs.edit().clear();
        // An empty value is not written back, so an absent key stays absent instead of becoming
        // "".
        if (!language.isEmpty()) editor.putString(languageKey, language);
        if (!fcmToken.isEmpty()) editor.putString(fcmTokenKey, fcmToken);
        editor.apply();
    }
}
