/*
 * Drives the customer list screen against a backend seeded per test. It checks which customers
 * each list type shows, the tab counts and tab filters, search, empty and error replies, what a
 * row tap opens, and the due and overdue installment views for a picked date. Customers are seeded
 * with customer(), the screen is opened with list(type) carrying the "type" extra, and the visible
 * rows are read back by rows() as one comma-joined string of names. Each test calls signIn()
 * first, before seeding or opening screens.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendeno.emilocker.retailer.ui.activities.AllUsersActivity;
import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;
import com.fendeno.emilocker.retailer.ui.activities.ExtlockDetailActivity;
import com.fendeno.emilocker.retailer.ui.activities.UserDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class CustomersTest extends AppTestBase {

    /**
     * Reads pairs as alternating key and value, so an odd count throws at pairs[i + 1]. Map.of is
     * immutable, so it is copied into a HashMap before the extra fields are put, and a "name" key
     * in pairs would overwrite the name argument. Returns the id from backend.addCustomer, which
     * tapOpensCustomerOrExternalDevice compares with the "userId" extra.
     */
    private int customer(String name, String... pairs) {
        Map<String, String> fields = new HashMap<>(Map.of("name", name));
        for (int i = 0; i < pairs.length; i += 2) fields.put(pairs[i], pairs[i + 1]);
        return backend.addCustomer(shopId, fields);
    }

    /**
     * Type "" opens the all-customers list; the tests also pass "Lock", "Unlock" and
     * "Installments".
     */
    private AllUsersActivity list(String type) {
        return start(AllUsersActivity.class, new Intent(context(), AllUsersActivity.class).putExtra("type", type));
    }

    /**
     * Joins the userName text of each recyclerView child in child order, so two rows give
     * "Asha,Bharat". A list that is not VISIBLE reads as "", even if it still holds children.
     */
    private static String rows(Activity a) {
        ViewGroup list = a.findViewById(R.id.recyclerView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText());
        }
        return list.getVisibility() == View.VISIBLE ? out.toString() : "";
    }

    // All customers: tab counts, tab filters, search by name / mobile / IMEI, pending count.
    @Test
    public void allCustomersTabsSearchAndPending() throws Exception {
        signIn();
        customer("Asha", "mobile", "9000000001", "imei", "351000000000011");
        customer("Bharat", "mobile", "9000000002", "imei", "351000000000022");
        // Chetan is locked, Deepa deleted and Esha pending; none of them should show under the
        // default Active tab, which lists only Asha and Bharat.
        customer("Chetan", "is_lock", "1");
        customer("Deepa", "isDeleted", "1");
        customer("Esha", "customer_status", "pending");
        AllUsersActivity a = list("");
        // Waits on both the rows and the Pending label before reading the other tab labels.
        waitFor(() -> rows(a).equals("Asha,Bharat") && text(a, R.id.tabPending).equals("Pending 1"));
        assertEquals("Active 2", text(a, R.id.tabActive));
        assertEquals("Locked 1", text(a, R.id.tabLocked));
        assertEquals("Deactivated 1", text(a, R.id.tabDeactivated));
        a.findViewById(R.id.tabLocked).performClick();
        assertEquals("Chetan", rows(a));
        a.findViewById(R.id.tabDeactivated).performClick();
        assertEquals("Deepa", rows(a));
        // Returns to Active so that the search cases run over Asha and Bharat only.
        a.findViewById(R.id.tabActive).performClick();

        EditText search = a.findViewById(R.id.searchInput);
        // Each case is {query, expected rows}: a name fragment in a different case, a full mobile
        // number, an IMEI tail and an empty query, which restores both active rows.
        String[][] cases = {{"bhar", "Bharat"}, {"9000000001", "Asha"}, {"000022", "Bharat"}, {"", "Asha,Bharat"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            waitFor(() -> rows(a).equals(c[1]));
        }
        // The Pending tab does not filter this list; it starts DashboardActivity with
        // open_inactive set to true.
        a.findViewById(R.id.tabPending).performClick();
        Intent next = nextStarted();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("open_inactive", false));
    }

    // The Lock and Unlock tiles list only locked / unlocked customers.
    @Test
    public void lockAndUnlockLists() throws Exception {
        signIn();
        customer("Asha");
        customer("Chetan", "is_lock", "1");
        // Deepa is both deleted and locked, yet the Lock list shows only Chetan.
        customer("Deepa", "isDeleted", "1", "is_lock", "1");
        AllUsersActivity locked = list("Lock");
        waitFor(() -> rows(locked).equals("Chetan"));
        assertEquals("Lock Customers", text(locked, R.id.tv_logo_text));
        AllUsersActivity unlocked = list("Unlock");
        waitFor(() -> rows(unlocked).equals("Asha"));
        // In the Unlock list the Active tab counts only Asha; Chetan and the deleted Deepa are not
        // counted.
        assertEquals("Active 1", text(unlocked, R.id.tabActive));
    }

    // No customers: each list shows the server's message.
    @Test
    public void emptyListShowsServerMessage() throws Exception {
        signIn();
        // The same empty-state check runs for all three list types.
        for (String type : new String[]{"", "Lock", "Unlock"}) {
            AllUsersActivity a = list(type);
            waitFor(() -> a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
            assertEquals("No customer found", text(a, R.id.emptyMessage));
            assertEquals("", rows(a));
        }
    }

    // An error reply ends the loading; a 200 without a list, then a refresh, does not crash.
    @Test
    public void listEndsLoadingOnErrorAndEmpty200Replies() throws Exception {
        signIn();
        // Answers every request with status 500 and no body; loading must still end.
        serveEveryRequest(500, null);
        AllUsersActivity a = list("Lock");
        waitFor(() -> !loading(a));
        // A 200 reply that has no customer list; the later loadUsers() call repeats the load on
        // the same screen.
        serveEveryRequest(200, "{\"code\":200}");
        AllUsersActivity b = list("");
        waitFor(() -> !loading(b));
        b.loadUsers();
        waitFor(() -> !loading(b));
    }

    // A tap opens the customer; an external one opens its own screen.
    @Test
    public void tapOpensCustomerOrExternalDevice() throws Exception {
        signIn();
        int asha = customer("Asha", "imei", "351000000000011");
        int ext = customer("Ivan", "is_external", "1", "ext_surface", "ios");
        AllUsersActivity a = list("");
        waitFor(() -> rows(a).equals("Asha,Ivan"));
        ViewGroup list = a.findViewById(R.id.recyclerView);
        // Parallel arrays: row i must open screens[i] with ids[i] as the "userId" string extra, so
        // Ivan's is_external flag selects ExtlockDetailActivity.
        Class<?>[] screens = {UserDetailsActivity.class, ExtlockDetailActivity.class};
        int[] ids = {asha, ext};
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(ids[i]), next.getStringExtra("userId"));
        }
    }

    // Due EMIs: due / overdue tabs and the summary for the picked date.
    @Test
    public void dueEmisForPickedDate() throws Exception {
        signIn();
        // Three three-month plans of 1000 each. Asha has paid one installment, Bharat none and
        // Chetan two; their EMI days are the 31st, 15th and 28th.
        customer("Asha", "emi_date", "2025-01-31", "emi_duration", "3", "emi_amount", "1000", "amount_paid", "1000");
        customer("Bharat", "emi_date", "2025-01-15", "emi_duration", "3", "emi_amount", "1000");
        customer("Chetan", "emi_date", "2025-01-28", "emi_duration", "3", "emi_amount", "1000", "amount_paid", "2000");
        AllUsersActivity a = list("Installments");
        waitFor(() -> a.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        // In Installments mode the regular tab filters are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.regularFilterLayout).getVisibility());
        a.findViewById(R.id.dateSelector).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2025, 1, 28) is 28 Feb 2025.
        picker.updateDate(2025, 1, 28);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The overdue view comes first and lists Asha and Bharat; Chetan, with two installments
        // paid, is not listed.
        assertEquals("Asha,Bharat", rows(a));
        assertEquals("2 customer(s) with overdue installments as of 28 Feb 2025", text(a, R.id.dueSummary));
        a.findViewById(R.id.tabDue).performClick();
        // Asha, whose EMI day is the 31st, counts as due on 28 Feb, the last day of that month,
        // along with Chetan.
        assertEquals("Asha,Chetan", rows(a));
        assertEquals("2 installment(s) due on 28 Feb 2025", text(a, R.id.dueSummary));
        assertTrue(text(a, R.id.dateSelector).endsWith("28 Feb 2025"));
    }
}
