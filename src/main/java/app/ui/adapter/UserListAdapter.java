package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.models.AllUserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Customer rows of AllUsersActivity: a status filter (tabs, due / overdue EMIs on a date)
 * and a search on name / mobile / IMEI within it.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> implements Filterable {

    public interface UserActionListener {
        void onUserClick(AllUserModel user);
    }

    // Filter modes for filterByStatus.
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_LOCKED = 2;
    public static final int MODE_DEACTIVATED = 3;
    public static final int MODE_DUE = 10;
    public static final int MODE_OVERDUE = 11;

    // Server dates; the first one that parses wins.
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"};

    private final Activity activity;
    private final UserActionListener listener;
    private final List<AllUserModel> allUsers;
    /**
     * statusUsers and shownUsers may be the same list as allUsers. They are only ever replaced,
     * never changed in place.
     */
    private List<AllUserModel> statusUsers;   // after the status filter
    private List<AllUserModel> shownUsers;    // after the search too
    private CharSequence query = "";
    /**
     * Mode 0 matches no case in matchesStatus, so every customer is shown.
     */
    private int filterMode = 0;
    /**
     * Only the calendar day is used, through dayKey. The time of day plays no part.
     */
    private Date selectedDate = new Date();
    private Filter searchFilter;

    public UserListAdapter(Activity activity, List<AllUserModel> users, UserActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Own copy: the screen clears its list before it makes the next adapter.
        this.allUsers = users == null ? new ArrayList<>() : new ArrayList<>(users);
        this.statusUsers = allUsers;
        this.shownUsers = allUsers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllUserModel user = shownUsers.get(position);
        holder.name.setText(user.getName());
        holder.mobile.setText(user.getMobile());
        holder.imei.setText("IMEI: " + (user.getImei() == null ? "" : user.getImei()));
        holder.status.setText(statusLabel(user));
        holder.status.setTextColor(ContextCompat.getColor(activity, statusColor(user)));
        // The listener is optional, and a null one makes the row click do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onUserClick(user);
        });
    }

    @Override
    public int getItemCount() {
        return shownUsers.size();
    }

    /** {all, active, locked, deactivated} over every customer. */
    public int[] computeStatusCounts() {
        // Every customer lands in exactly one of active, locked or deactivated, so counts[1] +
        // counts[2] + counts[3] == counts[0].
        int[] counts = new int[4];
        for (AllUserModel user : allUsers) {
            counts[0]++;
            if (isDeactivated(user)) counts[3]++;
            else if (isLocked(user)) counts[2]++;
            else counts[1]++;
        }
        return counts;
    }

    /** {due on the selected date, overdue as of it} over every customer. */
    public int[] computeEmiCounts() {
        int[] counts = new int[2];
        for (AllUserModel user : allUsers) {
            // The two tests are independent, so one customer can add to both counts.
            if (isDue(user)) counts[0]++;
            if (isOverdue(user)) counts[1]++;
        }
        return counts;
    }

    /**
     * A new date takes effect only at the next filterByStatus or count call. A null date means
     * today.
     */
    public void setSelectedDate(Date date) {
        selectedDate = date == null ? new Date() : date;
    }

    /** 1 active, 2 locked, 3 deactivated, 10 due, 11 overdue; anything else shows all. */
    public void filterByStatus(int mode) {
        filterMode = mode;
        List<AllUserModel> list = new ArrayList<>();
        for (AllUserModel user : allUsers) {
            if (matchesStatus(user)) list.add(user);
        }
        statusUsers = list;
        // The current search is applied again, so switching tabs keeps the typed text.
        shownUsers = search(statusUsers, query);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (searchFilter == null) {
            // performFiltering runs off the main thread. publishResults runs on it, so statusUsers
            // and shownUsers are only written on the main thread.
            searchFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The search runs when the result is published, on the list of the tab shown then.
                    return new FilterResults();
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    query = constraint == null ? "" : constraint;
                    shownUsers = search(statusUsers, query);
                    notifyDataSetChanged();
                }
            };
        }
        return searchFilter;
    }

    /** Customers whose name, mobile or IMEI contains the text (any case). */
    private static List<AllUserModel> search(List<AllUserModel> users, CharSequence text) {
        String q = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
        // An empty or blank query returns the input list itself, not a copy.
        if (q.isEmpty()) return users;
        List<AllUserModel> found = new ArrayList<>();
        for (AllUserModel user : users) {
            if (contains(user.getName(), q) || contains(user.getMobile(), q) || contains(user.getImei(), q)) {
                found.add(user);
            }
        }
        return found;
    }

    private static boolean contains(String value, String q) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(q);
    }

    private boolean matchesStatus(AllUserModel user) {
        switch (filterMode) {
            // This must mirror the "else" branch of computeStatusCounts so that the tab's rows and
            // its tile count agree.
            case MODE_ACTIVE: return !isDeactivated(user) && !isLocked(user);
            case MODE_LOCKED: return isLocked(user);
            case MODE_DEACTIVATED: return isDeactivated(user);
            case MODE_DUE: return isDue(user);
            case MODE_OVERDUE: return isOverdue(user);
            default: return true;
        }
    }

    static boolean isDeactivated(AllUserModel user) {
        return "1".equals(user.getIsDeleted());
    }

    static boolean isLocked(AllUserModel user) {
        // A deactivated customer is never counted as locked, even when is_lock is "1".
        return !isDeactivated(user) && "1".equals(user.getIsLock());
    }

    /** Status shown on a row (also used by SimpleUserAdapter). */
    static String statusLabel(AllUserModel user) {
        if (isDeactivated(user)) return "Deactivated";
        return isLocked(user) ? "Locked" : "Active";
    }

    static int statusColor(AllUserModel user) {
        if (isDeactivated(user)) return R.color.text_secondary;
        return isLocked(user) ? R.color.red : R.color.green;
    }

    // --- EMI schedule: monthly on emi_date's day, from emi_date, for emi_duration months ---

    /** An instalment falls on the selected date. */
    private boolean isDue(AllUserModel user) {
        // A deactivated customer is never due or overdue.
        if (isDeactivated(user)) return false;
        int day = dayKey(calendarOf(selectedDate));
        return instalmentDays(user).contains(day);
    }

    /** Instalments fallen by the selected date, times emi_amount, exceed amount_paid. */
    private boolean isOverdue(AllUserModel user) {
        if (isDeactivated(user)) return false;
        int day = dayKey(calendarOf(selectedDate));
        // For example: emi_date 2024-01-31, 3 months, selected 2024-02-29. The instalments are Jan
        // 31, Feb 29 and Mar 31, so 2 have fallen. With emi_amount "1,500" that is 3000 owed, and
        // amount_paid 2500 makes the customer overdue.
        int fallen = 0;
        for (int d : instalmentDays(user)) {
            if (d <= day) fallen++;
        }
        return fallen * parseAmount(user.getEmiAmount()) > parseAmount(user.getAmountPaid());
    }

    /** Day keys of the instalments; none when emi_date is missing or unreadable. */
    private static List<Integer> instalmentDays(AllUserModel user) {
        List<Integer> days = new ArrayList<>();
        Calendar start = parseDate(user.getEmiDate());
        if (start == null) return days;
        // A fractional duration is truncated, so "3.7" gives 3 instalments. Zero, negative or
        // unreadable values give none.
        int months = (int) parseAmount(user.getEmiDuration());
        for (int i = 0; i < months; i++) {
            Calendar c = Calendar.getInstance();
            // Each instalment starts from day 1 of its month. Adding months to day 31 would
            // otherwise roll into the month after.
            c.clear();
            c.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
            c.add(Calendar.MONTH, i);
            // A day past the month's end falls on its last day.
            c.set(Calendar.DAY_OF_MONTH, Math.min(start.get(Calendar.DAY_OF_MONTH),
                    c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            days.add(dayKey(c));
        }
        return days;
    }

    private static Calendar parseDate(String raw) {
        if (raw == null || raw.trim().isEmpty()) return null;
        for (String pattern : DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects impossible dates such as 2024-02-30 instead of rolling them
            // over.
            format.setLenient(false);
            try {
                // parse(String) ignores trailing text, so "2024-01-31 10:00:00" is already taken
                // by the first pattern and its time is dropped.
                return calendarOf(format.parse(raw.trim()));
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    private static Calendar calendarOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** yyyymmdd-like number, so days compare as ints. */
    private static int dayKey(Calendar c) {
        // MONTH is 0-based, so 2024-03-15 gives 20240215. Month stays under 12 and day under 100,
        // so the keys still sort in date order.
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static double parseAmount(String raw) {
        if (raw == null) return 0;
        try {
            // Commas are dropped first, so "1,500" reads as 1500. Anything unreadable, or null,
            // counts as 0.
            return Double.parseDouble(raw.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, mobile, imei, status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.userName);
            mobile = itemView.findViewById(R.id.userMobile);
            imei = itemView.findViewById(R.id.userImei);
            status = itemView.findViewById(R.id.userStatus);
        }
    }
}
