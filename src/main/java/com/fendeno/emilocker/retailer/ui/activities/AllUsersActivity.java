/*
 * Shows a shop's customers fetched from the server, with status tabs, live text search and, in
 * installments mode, due and overdue tabs tied to a picked date. The "type" intent extra read in
 * initViews sets the title, the starting tab and which request loadUsers sends. onResume reloads
 * the list and the pending count each time the screen comes back. Each 200 or 406 reply builds a
 * new UserListAdapter, and updateTabCounts then reapplies the stored filterMode so the chosen tab
 * survives the reload. filterMode is the shared state: tab clicks, date picks and reloads write or
 * read it.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.PrefKeys;

import app.ui.adapter.UserListAdapter;

import app.network.ConnectivityReceiver;

import app.language.SupportContacts;
import app.language.ActionBarHelper;
import app.language.AlertDialogs;
import app.language.ActivityInitializer;

import com.google.gson.JsonObject;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.progress.LoadingDialog;

import app.receiver.NewActivityReceiver;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.AllUserListModel;
import com.fendeno.emilocker.retailer.data.models.AllUserModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllUsersActivity extends AppCompatActivity {

    /**
     * Created in initViews; every reply path of loadUsers dismisses it.
     */
    LoadingDialog progressDialog;

    SharedPreferences prefs;
    /**
     * Read from preferences in initViews and sent with the customer and pending requests.
     */
    String authToken;
    EditText searchInput;
    int shopId;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    TextView messageView;
    View emptyView;
    /**
     * The adapter is built on this same list object; a 200 reply replaces the field with the
     * reply's list instead of filling the old one.
     */
    List userList = new ArrayList();
    List allUsersCache = new ArrayList();
    UserListAdapter adapter;
    /**
     * Set to openUserDetails in initViews and handed to each new adapter, so row taps open the
     * detail screens.
     */
    UserListAdapter.UserActionListener userClickListener;

    /**
     * The order in highlightFilterTabs matters: a tab is lit only when its position in {all,
     * active, locked, deactivated, pending} equals filterMode.
     */
    private TextView allTab, activeTab, lockedTab, deactivatedTab, pendingTab;
    
    /**
     * Both receivers are registered in onStart and unregistered in onStop, so they only listen
     * while the screen is visible.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();
    /**
     * initViews replaces a missing extra with "", so the equals checks here and in loadUsers never
     * run on null.
     */
    String type = "";

    // Installments mode
    private boolean isInstallmentsMode = false;
    private TextView dueTab, overdueTab;
    /**
     * Starts at the current date and time; onDateSet changes only the year, month and day, and the
     * adapter receives it before each installments filter.
     */
    private final java.util.Calendar selectedDate = java.util.Calendar.getInstance();
    /**
     * An English locale keeps the month abbreviations the same whatever the device language is.
     */
    private final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH);

    // Active filter tracking (persists filter state)
    private int filterMode = UserListAdapter.MODE_ACTIVE;

    /**
     * Runs right after each new adapter is set. computeStatusCounts index 0 to 3 feeds the All,
     * Active, Locked and Deactivated labels. The Pending label is filled separately by
     * loadPendingCount. It returns early before the first reply or when the layout has no tabAll.
     */
    private void updateTabCounts() {
        if (adapter == null || allTab == null) return;
        
        int[] counts = adapter.computeStatusCounts();

        // Update tab names with counts
        allTab.setText("All " + counts[0]);
        activeTab.setText("Active " + counts[1]);
        lockedTab.setText("Locked " + counts[2]);
        deactivatedTab.setText("Deactivated " + counts[3]);

        // Apply persisted filter (preserves user's selection after adapter changes)
        if (isInstallmentsMode) {
            // A freshly built adapter has no date yet, so the picked date must reach it before
            // filterByStatus runs.
            adapter.setSelectedDate(selectedDate.getTime());
        }
        adapter.filterByStatus(filterMode);

        // Update tab visual styles based on filter mode
        highlightFilterTabs();
        // The due summary and installment tab styles only apply when the installments layout was
        // set up.
        if (isInstallmentsMode) {
            highlightInstallmentTabs();
            updateDueSummary();
        }
    }

    /**
     * The mode is stored first so that a later reload applies it. Before the first reply there is
     * no adapter: only the tab styles change, and updateTabCounts applies the filter once data
     * arrives.
     */
    private void selectFilter(int mode) {
        filterMode = mode;
        if (adapter != null) {
            adapter.filterByStatus(filterMode);
        }
        highlightFilterTabs();
    }

    /**
     * Same as selectFilter, but it also restyles the due/overdue tabs and rewrites the summary for
     * the new mode.
     */
    private void selectInstallmentFilter(int mode) {
        filterMode = mode;
        if (adapter != null) {
            adapter.filterByStatus(filterMode);
        }
        highlightInstallmentTabs();
        updateDueSummary();
    }

    /**
     * Returns early if the layout has no installments section, which leaves the regular tabs
     * showing. Otherwise it swaps the sections and wires the due, overdue and date views.
     */
    private void setupInstallmentsView() {
        View installmentsLayout = findViewById(R.id.installmentsFilterLayout);
        if (installmentsLayout == null) return;

        // Show installment layout, hide regular layout
        View regularLayout = findViewById(R.id.regularFilterLayout);
        if (regularLayout != null) regularLayout.setVisibility(View.GONE);
        installmentsLayout.setVisibility(View.VISIBLE);

        // Bind installment tabs
        dueTab = findViewById(R.id.tabDue);
        overdueTab = findViewById(R.id.tabOverdue);
        if (dueTab != null) dueTab.setOnClickListener(this::onDueTabClick);
        if (overdueTab != null) overdueTab.setOnClickListener(this::onOverdueTabClick);

        // Bind date picker
        TextView dateTextView = findViewById(R.id.dateSelector);
        if (dateTextView != null) {
            dateTextView.setOnClickListener(this::showDatePicker);
        }

        highlightInstallmentTabs();
        updateDateLabel();
    }

    /**
     * Tabs missing from the layout are skipped, so a partial layout does not crash the styling.
     */
    private void highlightFilterTabs() {
        // Update tab visual styles based on filter mode
        TextView[] tabs = {allTab, activeTab, lockedTab, deactivatedTab, pendingTab};
        
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) continue;
            
            boolean isSelected = (i == filterMode);
            tabs[i].setBackgroundResource(isSelected ? R.drawable.tab_selected_bg : R.drawable.tab_unselected_bg);
            // The selected tab gets primary_color and the rest get color_primary.
            tabs[i].setTextColor(ContextCompat.getColor(this, 
                isSelected ? R.color.primary_color : R.color.color_primary));
        }
    }

    private void highlightInstallmentTabs() {
        TextView[] tabs = {dueTab, overdueTab};
        // Any mode other than MODE_DUE lights the overdue tab, including the regular status modes.
        int selectedIndex = (filterMode == UserListAdapter.MODE_DUE) ? 0 : 1; // DUE=0, OVERDUE=1
        
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) continue;
            
            boolean isSelected = (i == selectedIndex);
            tabs[i].setBackgroundResource(isSelected ? R.drawable.tab_selected_bg : R.drawable.tab_unselected_bg);
            tabs[i].setTextColor(ContextCompat.getColor(this, 
                isSelected ? R.color.primary_color : R.color.color_primary));
        }
    }

    /**
     * computeEmiCounts gives the due count at index 0 and the overdue-customer count at index 1.
     * For example, counts {3, 7} under MODE_DUE print "3 installment(s) due on" plus the formatted
     * date. Under any other mode they print the 7 overdue customers. It does nothing when there is
     * no summary view or adapter yet.
     */
    private void updateDueSummary() {
        TextView summaryTextView = findViewById(R.id.dueSummary);
        if (summaryTextView == null || adapter == null) return;
        
        int[] counts = adapter.computeEmiCounts();
        String dateStr = dateFormat.format(selectedDate.getTime());
        
        if (filterMode == UserListAdapter.MODE_DUE) {
            summaryTextView.setText(counts[0] + " installment(s) due on " + dateStr);
        } else {
            summaryTextView.setText(counts[1] + " customer(s) with overdue installments as of " + dateStr);
        }
    }

    /**
     * Must run after setContentView, because it looks up views. It sets filterMode before any tab
     * or adapter exists.
     */
    private void initViews() {

        type = getIntent().getStringExtra("type");
        if (type == null) type = "";
        String title;
        // "Unlock" and unknown types keep the MODE_ACTIVE default.
        if (type.equals("Lock")) {
            title = "Lock Customers";
            filterMode = UserListAdapter.MODE_LOCKED; // the list holds locked customers only: open on the Locked tab
        } else if (type.equals("Unlock")) {
            title = "Unlock Customers";
        } else if (type.equals("Installments")) {
            title = "Due EMIs";
            isInstallmentsMode = true;
            filterMode = UserListAdapter.MODE_OVERDUE; // Default to OVERDUE for installments
        } else {
            title = "Customers";
        }
        ActionBarHelper.setupToolbar(this, title);
        progressDialog = AlertDialogs.createLoadingDialog(this, getResources().getString(R.string.please_wait));
        prefs = PrefKeys.getPrefs(this);
        // Token and shop id come from stored preferences and are reused by every request.
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        recyclerView = findViewById(R.id.recyclerView);
        messageView = findViewById(R.id.emptyMessage);
        emptyView = findViewById(R.id.emptyView);

        // Empty-state card: open the dashboard with the enroll flag
        View emptyEnrollCard = findViewById(R.id.emptyEnrollCard);
        if (emptyEnrollCard != null) emptyEnrollCard.setOnClickListener(this::openEnrollDashboard);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Rows do not change the RecyclerView's own size, so it can skip relayout when items
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchInput = findViewById(R.id.searchInput);
        // A pull reruns loadUsers, and every reply path stops the refresh spinner.
        swipeRefresh.setOnRefreshListener(this::loadUsers);
        // Search input — filter list as the user types.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first reply arrives is ignored, because there is no
                // adapter to filter yet.
                if (adapter == null) return;
                Filter f = adapter.getFilter();
                if (f != null) f.filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        userClickListener = this::openUserDetails;

        // Bind regular filter tabs (show by default)
        allTab = findViewById(R.id.tabAll);
        activeTab = findViewById(R.id.tabActive);
        lockedTab = findViewById(R.id.tabLocked);
        deactivatedTab = findViewById(R.id.tabDeactivated);
        pendingTab = findViewById(R.id.tabPending);
        // Hidden in installments mode. It shows 0 until loadPendingCount replaces the text, and a
        // tap leaves for the dashboard instead of filtering.
        if (pendingTab != null) {
            pendingTab.setVisibility(isInstallmentsMode ? View.GONE : View.VISIBLE);
            pendingTab.setText("Pending 0");
            pendingTab.setOnClickListener(this::openInactiveDashboard);
        }
        // Hide ALL tab
        if (allTab != null) {
            allTab.setVisibility(View.GONE);
            activeTab.setOnClickListener(this::onActiveTabClick);
            lockedTab.setOnClickListener(this::onLockedTabClick);
            deactivatedTab.setOnClickListener(this::onDeactivatedTabClick);
        }

        // Setup installments view if in Installments mode
        if (isInstallmentsMode) {
            setupInstallmentsView();
        }
    }

    /**
     * REORDER_TO_FRONT brings a dashboard already in the task forward instead of stacking a new
     * one. The boolean extra tells it which flow to open.
     */
    private void openEnrollDashboard(View v) {
        startActivity(new Intent(this, DashboardActivity.class)
            .putExtra("open_enroll", true)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /** Opens the dashboard with the inactive flag set. */
    private void openInactiveDashboard(View v) {
        startActivity(new Intent(this, DashboardActivity.class)
            .putExtra("open_inactive", true)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void onActiveTabClick(View v) { selectFilter(UserListAdapter.MODE_ACTIVE); }
    private void onLockedTabClick(View v) { selectFilter(UserListAdapter.MODE_LOCKED); }
    private void onDeactivatedTabClick(View v) { selectFilter(UserListAdapter.MODE_DEACTIVATED); }
    private void onDueTabClick(View v) { selectInstallmentFilter(UserListAdapter.MODE_DUE); }
    private void onOverdueTabClick(View v) { selectInstallmentFilter(UserListAdapter.MODE_OVERDUE); }
    /**
     * The month arrives zero-based, as Calendar.set expects, and the time of day in selectedDate
     * stays as it was.
     */
    private void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        selectedDate.set(year, month, dayOfMonth);
        updateDateLabel();
    }
    /**
     * The picker opens on the currently selected date.
     */
    private void showDatePicker(View v) {
        new android.app.DatePickerDialog(
            this,
            this::onDateSet,
            selectedDate.get(java.util.Calendar.YEAR),
            selectedDate.get(java.util.Calendar.MONTH),
            selectedDate.get(java.util.Calendar.DAY_OF_MONTH)
        ).show();
    }
    /**
     * Sets the badge to the size of the reply's "data" array. Any other reply shape, or a parse
     * exception, leaves the previous label. For example, an array of 4 entries shows "Pending 4".
     */
    private void loadPendingCount() {
        // Updates the "Pending" tab badge with the number of pending customers.
        // Tapping the tab opens DashboardActivity (see openInactiveDashboard).
        if (pendingTab == null) return;
        Retrofit_Client.getInstance().getApi()
            .pendingCustomers(shopId, authToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int count = -1;   // stays -1 when the reply holds no list: the last count is kept
                try {
                    JsonObject res = response.body();
                    if (res != null && res.has("data") && res.get("data").isJsonArray()) {
                        count = res.getAsJsonArray("data").size();
                    }
                } catch (Throwable ignore) {}
                if (pendingTab != null && count >= 0) pendingTab.setText("Pending " + count);
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Keep the last count on failure.
            }
        });
    }

    /**
     * Matches today by year and day of year, and then adds the "Today · " prefix. It also pushes
     * the date to the adapter and reapplies the filter, so the list follows the picker. During
     * setupInstallmentsView there is no adapter yet, so only the label changes.
     */
    private void updateDateLabel() {
        TextView dateTextView = findViewById(R.id.dateSelector);
        if (dateTextView != null) {
            java.util.Calendar today = java.util.Calendar.getInstance();
            boolean isToday = selectedDate.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR) &&
                              selectedDate.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR);
            String label = isToday ? "Today · " + dateFormat.format(selectedDate.getTime())
                    : dateFormat.format(selectedDate.getTime());
            dateTextView.setText("📅  " + label);
        }
        if (adapter != null) {
            adapter.setSelectedDate(selectedDate.getTime());
            adapter.filterByStatus(filterMode);
        }
        updateDueSummary();
    }

    /**
     * External users open ExtlockDetailActivity and others open UserDetailsActivity. Both receive
     * the id, the IMEI and the whole model under "userData", so AllUserModel must be storable in
     * an Intent extra.
     */
    public void openUserDetails(AllUserModel user) {
        if (user != null && user.isExternal()) {
            Intent intent = new Intent(this, ExtlockDetailActivity.class);
            intent.putExtra("userId", user.getId());
            intent.putExtra("userImei", user.getImei());
            intent.putExtra("userData", user);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, UserDetailsActivity.class);
        intent.putExtra("userId", user.getId());
        intent.putExtra("userImei", user.getImei());
        intent.putExtra("userData", user);
        startActivity(intent);
    }

    /**
     * Sends one of three allUsersExt requests chosen by type. The three reply handlers act
     * identically: 200 shows the list, 406 shows the server message over an empty list, 401 and
     * 403 open their dialogs, and a failure only stops the loading indicators.
     */
    public void loadUsers() {

        ActivityInitializer.setLoading(this, true, R.id.recyclerView);

        // The Lock and Unlock requests differ only in their second argument. Every other type
        // sends empty filters with "isDeleted" as the sixth argument.
        if (type.equals("Lock")) {
            Retrofit_Client.getInstance().getApi().allUsersExt(shopId, "1", "0", "", authToken, "", "1").enqueue(new Callback<AllUserListModel>() {
                @Override
                public void onResponse(Call<AllUserListModel> call, Response<AllUserListModel> response) {
                    // Indicators stop first, so they end for every code, including a null body.
                    swipeRefresh.setRefreshing(false);
                    progressDialog.dismiss();
                    ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                    if (response.body() != null) {
                        int code = response.body().getCode();
                        switch (code) {
                            case 200:
                                // Clearing here empties the list the previous adapter holds, just
                                // before the field points at the new reply list.
                                userList.clear();
                                allUsersCache.clear();
                                userList = response.body().getAllUserModels();
                                // A null list becomes an empty one, so the empty view shows
                                // instead of a crash.
                                if (userList == null) userList = new ArrayList();

                                if (userList != null) {
                                    adapter = new UserListAdapter(AllUsersActivity.this, userList, userClickListener);
                                    recyclerView.setAdapter(adapter);
                                    // Runs after setAdapter, so the counts and the reapplied
                                    // filter come from the new data.
                                    updateTabCounts();
                                    boolean isEmpty = userList.isEmpty();
                                    emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                                    recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                                }

                                progressDialog.dismiss();
                                ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                                break;
                            // An empty adapter is built so the tab counts drop to zero. The server
                            // message shows inside the empty view.
                            case 406: {
                                progressDialog.dismiss();
                                ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                userList.clear();
                                allUsersCache.clear();
                                adapter = new UserListAdapter(AllUsersActivity.this, userList, userClickListener);
                                recyclerView.setAdapter(adapter);
                                updateTabCounts();
                                messageView.setText(response.body().getMessage());
                                break;
                            }

                            // The session token was rejected; the dialog tells the user they are
                            // signed in elsewhere.
                            case 401:
                                AlertDialogs.showSignedInElsewhereDialog(AllUsersActivity.this);
                                break;

                            // The shop is not approved yet, so the approval-pending screen opens.
                            case 403:
                                SupportContacts.openApprovalPending(AllUsersActivity.this);

                        }
                    }
                }

                @Override
                public void onFailure(Call<AllUserListModel> call, Throwable t) {
                    Log.d("Emi Locker GetAllDebiveList", t.toString());
                    swipeRefresh.setRefreshing(false);
                    progressDialog.dismiss();
                    ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                }
            });
        }

        else if (type.equals("Unlock")) {
            // Handled exactly like the Lock branch, but the request is sent with a different
            // second argument.
            Retrofit_Client.getInstance().getApi().allUsersExt(shopId, "0", "0", "", authToken, "", "1").enqueue(new Callback<AllUserListModel>() {
                @Override
                public void onResponse(Call<AllUserListModel> call, Response<AllUserListModel> response) {
                    swipeRefresh.setRefreshing(false);
                    progressDialog.dismiss();
                    ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                    if (response.body() != null) {
                        int code = response.body().getCode();
                        switch (code) {
                            case 200:
                                userList.clear();
                                allUsersCache.clear();
                                userList = response.body().getAllUserModels();
                                if (userList == null) userList = new ArrayList();

                                if (userList != null) {
                                    adapter = new UserListAdapter(AllUsersActivity.this, userList, userClickListener);
                                    recyclerView.setAdapter(adapter);
                                    updateTabCounts();
                                    boolean isEmpty = userList.isEmpty();
                                    emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                                    recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                                }

                                progressDialog.dismiss();
                                ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                                break;
                            case 406: {
                                progressDialog.dismiss();
                                ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                                userList.clear();
                                allUsersCache.clear();
                                adapter = new UserListAdapter(AllUsersActivity.this, userList, userClickListener);
                                recyclerView.setAdapter(adapter);
                                updateTabCounts();
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                messageView.setText(response.body().getMessage());
                                break;
                            }

                            case 401:
                                AlertDialogs.showSignedInElsewhereDialog(AllUsersActivity.this);
                                break;

                            case 403:
                                SupportContacts.openApprovalPending(AllUsersActivity.this);

                        }
                    }
                }

                @Override
                public void onFailure(Call<AllUserListModel> call, Throwable t) {
                    Log.d("Emi Locker GetAllDebiveList", t.toString());
                    swipeRefresh.setRefreshing(false);
                    progressDialog.dismiss();
                    ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                }
            });
        }

        else {
            // The customer list for the plain and installments types; installments filtering
            // happens later in the adapter.
            Retrofit_Client.getInstance().getApi().allUsersExt(shopId, "", "", "", authToken, "isDeleted", "1").enqueue(new Callback<AllUserListModel>() {
                @Override
                public void onResponse(Call<AllUserListModel> call, Response<AllUserListModel> response) {
                    swipeRefresh.setRefreshing(false);
                    progressDialog.dismiss();
                    ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                    if (response.body() != null) {
                        int code = response.body().getCode();
                        switch (code) {
                            case 200:
                                userList.clear();
                                allUsersCache.clear();
                                userList = response.body().getAllUserModels();
                                if (userList == null) userList = new ArrayList();

                                if (userList != null) {
                                    adapter = new UserListAdapter(AllUsersActivity.this, userList, userClickListener);
                                    recyclerView.setAdapter(adapter);
                                    updateTabCounts();
                                    boolean isEmpty = userList.isEmpty();
                                    emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                                    recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                                }

                                progressDialog.dismiss();
                                ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                                break;
                            case 406: {
                                progressDialog.dismiss();
                                ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                                userList.clear();
                                allUsersCache.clear();
                                adapter = new UserListAdapter(AllUsersActivity.this, userList, userClickListener);
                                recyclerView.setAdapter(adapter);
                                updateTabCounts();
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                messageView.setText(response.body().getMessage());
                                break;
                            }

                            case 401:
                                AlertDialogs.showSignedInElsewhereDialog(AllUsersActivity.this);
                                break;

                            case 403:
                                SupportContacts.openApprovalPending(AllUsersActivity.this);

                        }
                    }
                }

                @Override
                public void onFailure(Call<AllUserListModel> call, Throwable t) {
                    Log.d("Emi Locker GetAllDebiveList", t.toString());
                    swipeRefresh.setRefreshing(false);
                    progressDialog.dismiss();
                    ActivityInitializer.setLoading(AllUsersActivity.this, false, R.id.recyclerView);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // ActivityInitializer decides how back leaves this screen.
        ActivityInitializer.handleBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_users);
        ActivityInitializer.setupWindow(this);

        ActivityInitializer.setupAppBar(this, R.id.appBarLayout);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through the same back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading on each resume refreshes the list after returning from a detail screen.
     */
    @Override
    public void onResume() {
        loadUsers();
        loadPendingCount();
        super.onResume();
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to these receivers; the connectivity
        // action is a system broadcast.
        ContextCompat.registerReceiver(this, connectivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter openActivityIntentFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        ContextCompat.registerReceiver(this, newActivityReceiver, openActivityIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registrations in onStart; both receivers must still be registered here.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(newActivityReceiver);
        super.onStop();
    }
}
