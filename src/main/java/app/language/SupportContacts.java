/*
 * Gathers support contact data and shows it in a bottom sheet. Phone numbers come from a cached
 * JSON config under the default preferences key support_config_json. If that config gives none,
 * numbers are split out of the brand config and the stored support-number preference. Two network
 * paths refresh the data: a Retrofit call stores the support number and feature flags in the app
 * prefs, and a background HttpURLConnection fetch caches the raw support JSON. showSupportDialog
 * starts that refresh and then builds the sheet from what is cached now, so a new response shows
 * on the next open.
 */
package app.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.ui.activities.ApprovalPendingActivity;
import com.fendeno.emilocker.retailer.ui.activities.LoginActivity;

import app.brand.AppDialogs;
import app.brand.BrandConfig;
import app.brand.PrefKeys;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Support contact helpers and the support dialog.
 *
 * Call {@link #showSupportDialog(Activity)} from any Activity context.
 */
public abstract class SupportContacts {

    /**
     * Immutable pair of a phone number and whether a WhatsApp button is offered for it.
     */
    public static final class ContactNumber {
        public final String number;
        public final boolean whatsapp;

        ContactNumber(String number, boolean whatsapp) {
            this.number   = number;
            this.whatsapp = whatsapp;
        }
    }

    // ── Config helpers ────────────────────────────────────────────────────────

    private static void addSplitNumbers(Set numbers, String value) {
        // Splits on runs of commas, semicolons, slashes, pipes or whitespace and keeps pieces of
        // six or more characters; "12345678, 99/123" yields only "12345678". Callers pass a
        // LinkedHashSet, so duplicates drop and first-seen order stays.
        if (value == null) return;
        for (String number : value.split("[,;/|\\s]+")) {
            number = number.trim();
            if (number.length() >= 6) numbers.add(number);
        }
    }

    private static JSONObject loadSupportConfig(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            String json = preferences.getString("support_config_json", "");
            // Text of two characters or fewer, such as the empty default or "{}", counts as no
            // config; malformed JSON also returns null through the catch.
            return json == null || json.length() <= 2 ? null : new JSONObject(json);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        // Returns an empty string when the package lookup fails.
        try { return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; }
        catch (PackageManager.NameNotFoundException ignored) { return ""; }
    }

    public static List<ContactNumber> getSupportContacts(Activity activity) {
        List<ContactNumber> result = new ArrayList<>();
        // Entries in the cached config's phones array come first; each needs a trimmed number of
        // six or more characters and takes its whatsapp flag, which defaults to false; non-object
        // entries are skipped.
        JSONObject config = loadSupportConfig(activity);
        if (config != null) {
            JSONArray phonesArray = config.optJSONArray("phones");
            if (phonesArray != null) {
                for (int i = 0; i < phonesArray.length(); i++) {
                    JSONObject item = phonesArray.optJSONObject(i);
                    if (item == null) continue;
                    String number = item.optString("number", "").trim();
                    if (number.length() >= 6)
                        result.add(new ContactNumber(number, item.optBoolean("whatsapp", false)));
                }
            }
        }
        // Only when the config yields no usable number does this fall back to the brand and
        // preference numbers, each marked as WhatsApp-capable.
        if (result.isEmpty()) {
            for (String number : getSupportPhones(activity.getApplicationContext()))
                result.add(new ContactNumber(number, true));
        }
        return result;
    }

    public static String getPrimaryPhone(Context context) {
        List<String> phones = getSupportPhones(context);
        // Takes the first number, which is the brand config's when present, or an empty string
        // when there are none.
        return phones.isEmpty() ? "" : phones.get(0);
    }

    public static List<String> getSupportPhones(Context context) {
        // Insertion order puts brand numbers before the preference ones, and a number present in
        // both is kept once.
        LinkedHashSet<String> numbers = new LinkedHashSet<>();
        try {
            addSplitNumbers(numbers, BrandConfig.getSupportNumber(context));
            addSplitNumbers(numbers, PrefKeys.getStringPref(PrefKeys.getPrefs(context), PrefKeys.supportNumberKey));
        } catch (Exception ignored) {}
        return new ArrayList<>(numbers);
    }

    // ── Navigation helpers ────────────────────────────────────────────────────

    /** Marks approval as pending and opens ApprovalPendingActivity. */
    public static void openApprovalPending(Activity activity) {
        // The pending flag is stored before navigating, and finish removes the current screen from
        // the back stack.
        PrefKeys.putBooleanPref(PrefKeys.getPrefs(activity), PrefKeys.approvalPendingKey, Boolean.TRUE);
        Intent intent = new Intent(activity, ApprovalPendingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Clears the session and redirects to LoginActivity. */
    public static void redirectToLogin(Activity activity) {
        // Same sequence as the signed-in-elsewhere logout: clear prefs, start LoginActivity on a
        // fresh task, finish.
        PrefKeys.clearPrefs(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // ── Server sync helpers ───────────────────────────────────────────────────

    /** Fetches the app config from the server and stores the support number and shop config flags. */
    public static void syncSupportConfigFromServer(Context context) {
        int reqShop;
        // The shop id falls back to 0 when the int preference cannot be read, and the request is
        // still sent with it.
        try { reqShop = PrefKeys.getIntPref(PrefKeys.getPrefs(context), PrefKeys.shopIdKey); }
        catch (Throwable ignored) { reqShop = 0; }
        try {
            Retrofit_Client.getInstance().getApi().getAppConfig(reqShop)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // Runs when the call completes; an empty body or a missing
                                // settings object stores nothing.
                                if (response.body() == null) return;
                                JSONObject root = new JSONObject(response.body().string());
                                JSONObject settings = root.optJSONObject("settings");
                                if (settings == null) return;
                                SharedPreferences prefs = PrefKeys.getPrefs(context);
                                String contact = settings.optString("support_number", "");
                                // The support number is only overwritten when the server sends six
                                // or more characters, so a blank value keeps the stored one.
                                if (contact != null && contact.trim().length() >= 6)
                                    PrefKeys.putStringPref(prefs, PrefKeys.supportNumberKey, contact.trim());
                                // Each flag is stored as its string value. A missing key writes
                                // the default: "1" for the direct, wireless, PC and QR2 enroll
                                // methods and "0" for the rest, so an absent flag replaces the
                                // stored value instead of keeping it.
                                PrefKeys.putStringPref(prefs, PrefKeys.appSelfRegisterKey,      settings.optString("app_self_register",      "0"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodDirectKey,   settings.optString("enroll_method_direct",   "1"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodWirelessKey, settings.optString("enroll_method_wireless", "1"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodPcKey,       settings.optString("enroll_method_pc",       "1"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodQr2Key,      settings.optString("enroll_method_qr2",      "1"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodSelfKey,     settings.optString("enroll_method_self",     "0"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodSelfOwnerKey,settings.optString("enroll_method_self_owner","0"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodRunningKey,  settings.optString("enroll_method_running",  "0"));
                                PrefKeys.putStringPref(prefs, PrefKeys.enrollMethodRunningFrpKey,settings.optString("enroll_method_running_frp","0"));
                                PrefKeys.putStringPref(prefs, PrefKeys.cibilEnabledKey,         settings.optString("cibil_enabled",          "0"));
                            } catch (Exception ignored) {}
                        }
                        // Network failures are ignored, leaving earlier stored values in place.
                        @Override public void onFailure(Call<ResponseBody> call, Throwable t) {}
                    });
        } catch (Exception ignored) {}
    }

    public static void refreshSupportConfigAsync(Context context) {
        // Only the application context goes into the thread, so it holds no activity reference;
        // the fetch runs off the main thread because HttpURLConnection blocks and Android rejects
        // network I/O there.
        Context appContext = context.getApplicationContext();
        new Thread(() -> fetchSupportConfig(appContext)).start();
    }

    private static void fetchSupportConfig(Context context) {
        HttpURLConnection conn = null;
        int shopId;
        // Here the shop id is read as a string preference and parsed; any failure reading or
        // parsing it gives 0.
        try { shopId = Integer.parseInt(PrefKeys.getStringPref(PrefKeys.getPrefs(context), PrefKeys.shopIdKey)); }
        catch (Throwable ignored) { shopId = 0; }
        try {
            // With shop id 12 the path is base URL + "Config/support?shop_id=12"; with 0 it is
            // base URL + "Config/support".
            String url = Retrofit_Client.getBaseUrl() + "Config/support" + (shopId > 0 ? ("?shop_id=" + shopId) : "");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000); conn.setReadTimeout(8000);
            conn.setRequestProperty("Accept", "application/json");
            // Only a 200 response is read; any other code leaves the cached config untouched.
            if (conn.getResponseCode() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();
                String json = sb.toString();
                // Only cache the response if it parses as JSON
                new JSONObject(json);
                // apply writes asynchronously; loadSupportConfig reads this key the next time the
                // dialog or contact list is built.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("support_config_json", json).apply();
            }
        } catch (Exception ignored) {
        } finally {
            // Closes the stream read above as well, also when the read failed.
            if (conn != null) conn.disconnect();
        }
    }

    // ── Action handlers ───────────────────────────────────────────────────────

    private static void dialNumber(BottomSheetDialog d, Activity a, String num, View v) {
        // Each action handler dismisses the sheet first and then starts its intent; ACTION_DIAL
        // only opens the dialer with the number filled in, and a missing handler app is ignored.
        d.dismiss(); try { a.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num))); } catch (Exception ignored) {}
    }
    private static void openWhatsAppNumber(BottomSheetDialog d, Activity a, String num, View v) {
        // A failure to start the wa.me link is reported as a toast saying WhatsApp is not
        // installed.
        d.dismiss(); try { a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + normalizePhoneForWhatsApp(num)))); }
        catch (Exception ex) { AppDialogs.showInfoToast(a, "WhatsApp not installed"); }
    }
    private static void dialContact(BottomSheetDialog d, Activity a, ContactNumber cn, View v) {
        // Same as dialNumber, but takes the number from a contact row.
        d.dismiss(); try { a.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cn.number))); } catch (Exception ignored) {}
    }
    private static void openWhatsAppContact(BottomSheetDialog d, Activity a, ContactNumber cn, View v) {
        d.dismiss(); try { a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + normalizePhoneForWhatsApp(cn.number)))); }
        catch (Exception ex) { AppDialogs.showInfoToast(a, "WhatsApp not installed"); }
    }
    private static void sendEmail(BottomSheetDialog d, Activity a, String addr, View v) {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps.
        d.dismiss(); try { a.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + addr))); } catch (Exception ignored) {}
    }
    private static void openWebsite(BottomSheetDialog d, Activity a, String url, View v) {
        // The caller has already added a scheme when the configured website lacked one.
        d.dismiss(); try { a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); } catch (Exception ignored) {}
    }

    /**
     * Builds a rounded text button sized in dp units, where dp is the display density; at density
     * 2.0 the padding is 24 by 18 px, the corner radius 20 px and the start margin 16 px.
     */
    private static TextView createActionButton(Activity activity, float dp, String label, int bgColor, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(13f);
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        button.setGravity(Gravity.CENTER);
        int hPad = (int)(12 * dp);
        int vPad = (int)(9 * dp);
        button.setPadding(hPad, vPad, hPad, vPad);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bgColor);
        shape.setCornerRadius(10 * dp);
        button.setBackground(shape);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart((int)(8 * dp));
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        return button;
    }

    /** Keeps only digits; 10-digit numbers get the 91 country code prefix. */
    private static String normalizePhoneForWhatsApp(String number) {
        // For example, "012 345 6789" becomes "0123456789", which has 10 digits and so becomes
        // "910123456789"; a 12-digit result is returned unchanged.
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 10 ? "91" + digits : digits;
    }

    // ── Support dialog ────────────────────────────────────────────────────────

    public static void showSupportDialog(Activity activity) {
        try {
            // The refresh starts first, but the lookups below read the cache as it is now, so a
            // new response only affects later opens.
            refreshSupportConfigAsync(activity);
            List<ContactNumber> supportContacts = getSupportContacts(activity);
            JSONObject supportConfig = loadSupportConfig(activity);
            // Density converts the dp sizes used for the rows built in code.
            float dp = activity.getResources().getDisplayMetrics().density;

            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_app_support, null);

            String name = supportConfig != null ? supportConfig.optString("name", "").trim() : "";
            TextView tvSupportName = view.findViewById(R.id.tv_support_name);
            // Name and timing replace the layout's text only when the config has non-empty values.
            if (tvSupportName != null && !name.isEmpty()) tvSupportName.setText(name);

            String timing = supportConfig != null ? supportConfig.optString("timing", "").trim() : "";
            TextView tvSupportTiming = view.findViewById(R.id.tv_support_timing);
            if (tvSupportTiming != null && !timing.isEmpty()) tvSupportTiming.setText(timing);

            // The first contact drives the main call and WhatsApp buttons; with no contacts,
            // getPrimaryPhone is asked again and the WhatsApp button stays visible.
            String primaryPhone = supportContacts.isEmpty() ? getPrimaryPhone(activity) : supportContacts.get(0).number;
            boolean hasWhatsApp = supportContacts.isEmpty() || supportContacts.get(0).whatsapp;

            TextView tvPhone = view.findViewById(R.id.tv_support_phone);
            if (tvPhone != null) tvPhone.setText(primaryPhone);

            View btnCall = view.findViewById(R.id.btn_main_call);
            if (btnCall != null) {
                btnCall.setOnClickListener(v -> dialNumber(dialog, activity, primaryPhone, v));
            }

            View btnWhatsapp = view.findViewById(R.id.btn_main_whatsapp);
            if (btnWhatsapp != null) {
                btnWhatsapp.setVisibility(hasWhatsApp ? View.VISIBLE : View.GONE);
                btnWhatsapp.setOnClickListener(v -> openWhatsAppNumber(dialog, activity, primaryPhone, v));
            }

            LinearLayout contactsList = view.findViewById(R.id.contacts_list);
            if (contactsList != null) {
                // Starts at index 1 because the main buttons already show the first contact; each
                // other contact gets a row with its number, a Call button and, when whatsapp is
                // true, a WhatsApp button.
                for (int i = 1; i < supportContacts.size(); i++) {
                    ContactNumber cn = supportContacts.get(i);
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_notification_row));
                    int rowPad = (int)(14 * dp);
                    int rowPadV = (int)(12 * dp);
                    row.setPadding(rowPad, rowPadV, rowPad, rowPadV);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.topMargin = (int)(9 * dp);
                    row.setLayoutParams(rowParams);

                    TextView tvNum = new TextView(activity);
                    tvNum.setText(cn.number);
                    tvNum.setTextColor(ContextCompat.getColor(activity, R.color.app_text_primary));
                    tvNum.setTextSize(14f);
                    tvNum.setTypeface(tvNum.getTypeface(), Typeface.BOLD);
                    // Zero width with weight 1 lets the number take the space the buttons leave.
                    tvNum.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    row.addView(tvNum);

                    row.addView(createActionButton(activity, dp, "Call",
                            ContextCompat.getColor(activity, R.color.app_wallet_text),
                            v -> dialContact(dialog, activity, cn, v)));

                    if (cn.whatsapp) {
                        row.addView(createActionButton(activity, dp, "WhatsApp",
                                0xFF25D366,
                                v -> openWhatsAppContact(dialog, activity, cn, v)));
                    }

                    contactsList.addView(row);
                }
            }

            String email = supportConfig != null ? supportConfig.optString("email", "").trim() : "";
            View emailRow = view.findViewById(R.id.row_email);
            TextView tvEmailVal = view.findViewById(R.id.tv_email_val);
            // The email row is shown and made clickable only when both views exist and the config
            // has an email; otherwise it keeps the layout's visibility.
            if (emailRow != null && tvEmailVal != null && !email.isEmpty()) {
                tvEmailVal.setText(email);
                emailRow.setVisibility(View.VISIBLE);
                emailRow.setOnClickListener(v -> sendEmail(dialog, activity, email, v));
            }

            String website = supportConfig != null ? supportConfig.optString("website", "").trim() : "";
            View websiteRow = view.findViewById(R.id.row_website);
            TextView tvWebVal = view.findViewById(R.id.tv_website_val);
            if (websiteRow != null && tvWebVal != null && !website.isEmpty()) {
                String fullUrl = website.startsWith("http") ? website : "https://" + website;
                tvWebVal.setText(website);
                websiteRow.setVisibility(View.VISIBLE);
                websiteRow.setOnClickListener(v -> openWebsite(dialog, activity, fullUrl, v));
            }

            dialog.setContentView(view);
            dialog.show();
        } catch (Exception ignored) {
            try { activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPrimaryPhone(activity)))); }
            catch (Exception ex) { /* ignore */ }
        }
    }
}
