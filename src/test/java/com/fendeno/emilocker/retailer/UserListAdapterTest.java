/*
 * Robolectric tests of UserListAdapter alone, with no app screen. Each test builds users from
 * JSON, binds them to a RecyclerView made in a bare Activity, and reads the rows back through
 * their userName text. The tests cover status counts and tabs, due and overdue counts against a
 * selected date, and text search combined with the status tab, including a search result that
 * lands after the tab changed.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.retailer.data.models.AllUserModel;
import com.google.gson.Gson;

import app.ui.adapter.UserListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserListAdapterTest {

    /**
     * Both are replaced by show, which each test calls first.
     */
    private RecyclerView list;
    private UserListAdapter adapter;

    /**
     * Gson's fromJson accepts the single-quoted JSON. Keys left out stay unset in the model, as
     * user E shows for the flags.
     */
    private void show(String... json) {
        List<AllUserModel> users = new ArrayList<>();
        for (String j : json) users.add(new Gson().fromJson(j, AllUserModel.class));
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new RecyclerView(activity);
        adapter = new UserListAdapter(activity, users, null);
        list.setAdapter(adapter);
    }

    /**
     * Joins the userName texts of the current children with commas, "" when there are none, so a
     * wrong order shows up as a different string.
     */
    private String rows() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText());
        }
        return out.toString();
    }

    /**
     * Filter runs performFiltering on a worker thread and posts the result to the main looper, so
     * this polls. It does up to 200 rounds of a 10 ms sleep plus running the main looper, about 2
     * s, and stops as soon as the rows match. The final assert then reports the real rows.
     */
    private void search(String text, String expected) throws InterruptedException {
        adapter.getFilter().filter(text);
        for (int i = 0; i < 200 && !rows().equals(expected); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, rows());
    }

    // Counts {all, active, locked, deactivated} and the tabs 1 / 2 / 3 (deactivated wins over locked).
    @Test
    public void statusCountsAndFilters() {
        // A has neither flag, so it is active. B is locked, C is deleted, and D has both and
        // counts only as deactivated. E has no flags and counts as active. That gives {5 all, 2
        // active (A,E), 1 locked (B), 2 deactivated (C,D)}.
        show("{'name':'A','is_lock':'0','isDeleted':'0'}", "{'name':'B','is_lock':'1','isDeleted':'0'}",
                "{'name':'C','is_lock':'0','isDeleted':'1'}", "{'name':'D','is_lock':'1','isDeleted':'1'}", "{'name':'E'}");
        assertArrayEquals(new int[]{5, 2, 1, 2}, adapter.computeStatusCounts());
        String[] expected = {"A,E", "B", "C,D", "A,B,C,D,E"};
        // Modes 1 to 3 are the active, locked and deactivated tabs; 4 lists everyone in input
        // order, so all five rows are bound for the label check below.
        for (int mode = 1; mode <= 4; mode++) {
            adapter.filterByStatus(mode);
            assertEquals(expected[mode - 1], rows());
        }
        String[] status = {"Active", "Locked", "Deactivated", "Deactivated", "Active"};
        for (int i = 0; i < 5; i++) {
            assertEquals(status[i], ((TextView) list.getChildAt(i).findViewById(R.id.userStatus)).getText().toString());
        }
    }

    // Monthly instalments from emi_date for emi_duration months, month-end kept; overdue = fallen x emi > paid.
    @Test
    public void dueAndOverdueOnDate() {
        // On 28 Feb: A falls due on 31 Jan, 28 Feb (month end kept) and 31 Mar, so it is due
        // today; 2 x 1000 > 1000 makes it overdue. B falls due on the 15th, so it is not due; 2000
        // > 0 makes it overdue. C uses dd-MM-yyyy and is due today, but 2000 is not more than 2000
        // paid. D ended in January. E is deleted, F has no date and G has not started.
        show("{'name':'A','emi_date':'2025-01-31 10:30:00','emi_duration':'3','emi_amount':'1,000','amount_paid':'1000'}",
                "{'name':'B','emi_date':'2025-01-15','emi_duration':'3','emi_amount':'1000','amount_paid':'0'}",
                "{'name':'C','emi_date':'28-01-2025','emi_duration':'3','emi_amount':'1000','amount_paid':'2000'}",
                "{'name':'D','emi_date':'2024-11-28','emi_duration':'3','emi_amount':'1000','amount_paid':'3000'}",
                "{'name':'E','emi_date':'2025-02-28','emi_duration':'1','emi_amount':'1000','isDeleted':'1'}",
                "{'name':'F','emi_duration':'3','emi_amount':'1000'}",
                "{'name':'G','emi_date':'2025-03-28','emi_duration':'3','emi_amount':'1000'}");
        // GregorianCalendar months start at 0, so 1 is February. The 18:00 time against A's 10:30
        // shows due is matched by calendar day.
        adapter.setSelectedDate(new GregorianCalendar(2025, 1, 28, 18, 0).getTime());
        assertArrayEquals(new int[]{2, 2}, adapter.computeEmiCounts());
        adapter.filterByStatus(UserListAdapter.MODE_DUE);
        assertEquals("A,C", rows());
        adapter.filterByStatus(UserListAdapter.MODE_OVERDUE);
        assertEquals("A,B", rows());

        // 31 Mar is A's third instalment; B, C and G fall on other days.
        adapter.setSelectedDate(new GregorianCalendar(2025, 2, 31).getTime());
        adapter.filterByStatus(UserListAdapter.MODE_DUE);
        assertEquals("A", rows());
        // On 30 Apr nobody is due (G falls on the 28th). Overdue adds C, since 3000 > 2000, and G,
        // with 2000 fallen against nothing paid. D stays out at 3000 against 3000.
        adapter.setSelectedDate(new GregorianCalendar(2025, 3, 30).getTime());
        adapter.filterByStatus(UserListAdapter.MODE_DUE);
        assertEquals("", rows());
        adapter.filterByStatus(UserListAdapter.MODE_OVERDUE);
        assertEquals("A,B,C,G", rows());
    }

    // Search on name / mobile / IMEI (any case) within the status filter, kept across tab changes.
    @Test
    public void searchWithinStatusFilter() throws Exception {
        show("{'name':'Asha','mobile':'9000000001','imei':'351000000000011'}",
                "{'name':'Bharat','mobile':'9000000002','imei':'351000000000022'}",
                "{'name':'Chetan','mobile':'9000000003','imei':'351000000000033','is_lock':'1'}");
        // The search needs no case match ("ASHA"), matches the mobile number, and matches part of
        // the IMEI ("000022" is in Bharat's only). "chetan" finds nothing, because Chetan is
        // locked and not in this tab.
        adapter.filterByStatus(UserListAdapter.MODE_ACTIVE);
        search("ASHA", "Asha");
        search("9000000002", "Bharat");
        search("000022", "Bharat");
        search("chetan", "");
        // The "chetan" query is kept, so the locked tab shows Chetan.
        adapter.filterByStatus(UserListAdapter.MODE_LOCKED);
        assertEquals("Chetan", rows());
        // A query of one space is expected to show the whole tab, and it stays in force after the
        // tab switch.
        search(" ", "Chetan");
        adapter.filterByStatus(UserListAdapter.MODE_ACTIVE);
        assertEquals("Asha,Bharat", rows());

        // A tab chosen while a search runs: its late result is taken from that tab.
        Filter filter = adapter.getFilter();
        // Both are declared protected on Filter itself; invoking that declaration still runs the
        // adapter's override. Calling them directly on this thread skips the worker, so the tab
        // change can be placed between them.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
        perform.setAccessible(true);
        publish.setAccessible(true);
        // Under the active tab, "a" matches Asha and Bharat. The result published after switching
        // to locked must still come out as Chetan alone.
        Object late = perform.invoke(filter, "a");
        adapter.filterByStatus(UserListAdapter.MODE_LOCKED);
        publish.invoke(filter, "a", late);
        assertEquals("Chetan", rows());
    }
}
