/*
 * Unit tests that build AllUserModel and ProfileModel from JSON with Gson and check the states and
 * labels the model derives. Each table-driven test parses a row's JSON with user(), then compares
 * both the numeric state and the text label. The row's JSON (plus the required build, in
 * versionStates) is passed as the assertion message, so a failing case names itself. Reporting
 * rows build their timestamps from the current clock with ago(), so the expected ages hold
 * whenever the test runs.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendeno.emilocker.retailer.data.models.AllUserModel;
import com.fendeno.emilocker.retailer.data.models.ProfileModel;
import com.google.gson.Gson;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AllUserModelTest {

    /**
     * A fresh default Gson for each call; the rows use single-quoted JSON, which Gson's lenient
     * reading of a string accepts.
     */
    private static AllUserModel user(String json) {
        return new Gson().fromJson(json, AllUserModel.class);
    }

    /**
     * Formats the moment the given number of minutes before now, in US locale. A negative count
     * gives a future time; for example, -60 is one hour ahead. 60000 is milliseconds per minute,
     * and the product is a long, so large counts do not overflow.
     */
    private static String ago(String pattern, long minutes) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000));
    }

    // Owner (is_owner or caps do=1), Lite (no caps or admin and a11y granted), else not protected.
    @Test
    public void protectionStates() {
        // Each row holds the JSON, the expected getProtectionState as text, and the expected
        // protectionLabel. Row one expects is_owner to outrank admin=0, and row two expects caps
        // entries to be parsed even with a space after the comma.
        String[][] cases = {
                {"{'is_owner':'1','caps':'admin=0'}", "0", "Owner \u00b7 Full control"},
                {"{'caps':'batt=1, do=1'}", "0", "Owner \u00b7 Full control"},
                {"{}", "1", "Lite \u00b7 Running-phone lock"},
                {"{'caps':'admin=1,a11y=1,do=0'}", "1", "Lite \u00b7 Running-phone lock"},
                {"{'caps':'admin=1,a11y=0'}", "2", "Not protected \u2014 re-enroll"},
                {"{'caps':'admin=1'}", "2", "Not protected \u2014 re-enroll"}};
        for (String[] c : cases) {
            AllUserModel u = user(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), u.getProtectionState());
            assertEquals(c[0], c[2], u.protectionLabel());
        }
    }

    // Uninstall wins; last_seen (else user_updated_date) under 15 min online, under 3 days "Last seen ...", else offline.
    @Test
    public void reportingStates() {
        String t = "yyyy-MM-dd HH:mm:ss";
        // Row one expects uninstall_at to force state 2 even with a last_seen one minute old. Row
        // four blanks last_seen, so user_updated_date in its T-separated form is used: 125 minutes
        // reads as 2 hours, rounded down. Likewise 25 hours reads as 1 day, and the unparseable
        // "soon" is expected to count as offline.
        String[][] cases = {
                {"{'uninstall_at':'2025-01-01','last_seen':'" + ago(t, 1) + "'}", "2", "Not reporting"},
                {"{'last_seen':'" + ago(t, 14) + "'}", "0", "Online"},
                {"{'last_seen':'" + ago(t, 16) + "'}", "1", "Last seen 16 mins ago"},
                {"{'last_seen':' ','user_updated_date':'" + ago("yyyy-MM-dd'T'HH:mm:ss", 125) + "'}", "1", "Last seen 2 hours ago"},
                {"{'last_seen':'" + ago(t, 25 * 60) + "'}", "1", "Last seen 1 day ago"},
                {"{'last_seen':'" + ago(t, 4 * 24 * 60) + "'}", "2", "Offline 3+ days"},
                {"{'last_seen':'soon'}", "2", "Offline 3+ days"}};
        for (String[] c : cases) {
            AllUserModel u = user(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), u.getReportingState());
            assertEquals(c[0], c[2], u.lastSeenLabel());
        }
        // A last_seen one hour in the future is expected to give state 1 rather than online.
        assertEquals(1, user("{'last_seen':'" + ago(t, -60) + "'}").getReportingState());
    }

    // Below 227 re-enroll copy (below 188 factory-reset copy), behind the required build an update hint, else nothing.
    @Test
    public void versionStates() {
        // Rows hold the JSON, the required build passed to versionState and versionLabel, the
        // expected state and the expected label. A missing or non-numeric code gives 0 and no
        // label, even against 300. Without a name the label falls back to "App build" and the
        // code, while a padded name is shown trimmed. 250 against 300 gets the update hint;
        // against 250 it needs nothing.
        Object[][] cases = {
                {"{}", 0, 0, ""},
                {"{'app_version_code':'x'}", 300, 0, ""},
                {"{'app_version_code':'187'}", 0, 2, "App build 187 \u2014 old build: phone can still be factory-reset"},
                {"{'app_version_code':'188','app_version_name':' 1.8.8 '}", 0, 2,
                        "App 1.8.8 \u2014 pre-fix build, Remove password will not work"},
                {"{'app_version_code':'227'}", 0, 0, ""},
                {"{'app_version_code':'250','app_version_name':'2.5'}", 300, 1, "App 2.5 \u2014 update pending"},
                {"{'app_version_code':'250','app_version_name':'2.5'}", 250, 0, ""}};
        for (Object[] c : cases) {
            AllUserModel u = user((String) c[0]);
            assertEquals(c[0] + "@" + c[1], c[2], u.versionState((Integer) c[1]));
            assertEquals(c[0] + "@" + c[1], c[3], u.versionLabel((Integer) c[1]));
        }
    }

    // A profile reply without referralEnabled keeps the default: on.
    @Test
    public void profileReferralDefaultsToOn() {
        assertTrue(new Gson().fromJson("{'code':200}", ProfileModel.class).isReferralEnabled());
    }
}
