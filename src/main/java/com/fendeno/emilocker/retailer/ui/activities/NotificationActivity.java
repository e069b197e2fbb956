/*
 * Shows a swipe-refreshable list of users fetched from the allUsers endpoint for the shop id
 * stored in preferences. setupViews runs once in onCreate and reads the token and shop id before
 * any request is made. loadUsers then runs on every onResume and on each swipe, and replaces the
 * adapter whenever the server answers code 200 with a non-null list. The connectivity and
 * OPEN_NEW_ACTIVITY receivers are registered in onStart and removed in onStop, so they are live
 * only while the screen is visible.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.PrefKeys;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;
import app.language.SupportContacts;

import app.progress.LoadingDialog;

import app.ui.adapter.SimpleUserAdapter;

import app.network.ConnectivityReceiver;

import app.receiver.NewActivityReceiver;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.AllUserListModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    LoadingDialog progressDialog;

    SimpleUserAdapter notificationAdapter;
    SwipeRefreshLayout swipeRefresh;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver openActivityReceiver = new NewActivityReceiver();

    String authToken, userLogin;
    int retailerId;
    SharedPreferences prefs;

    /**
     * Raw list that each successful load replaces as a whole; rows are never appended to it.
     */
    List users = new ArrayList<>();

    /**
     * Must run before loadUsers, because loadUsers sends retailerId and authToken and dismisses
     * progressDialog; onCreate calls this before the first onResume.
     */
    private void setupViews() {
        ActionBarHelper.setupToolbar(this, "Notification");

        prefs = PrefKeys.getPrefs(this);
        userLogin = PrefKeys.getStringPref(prefs, PrefKeys.mobileNumberKey);
        authToken = PrefKeys.getStringPref(prefs, PrefKeys.loginTokenKey);
        retailerId = PrefKeys.getIntPref(prefs, PrefKeys.shopIdKey);
        progressDialog = AlertDialogs.createLoadingDialog(this, getResources().getString(R.string.processing));

        swipeRefresh = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // A swipe calls loadUsers directly, and both callbacks clear the refresh spinner, so it
        // stops after every reply or failure.
        swipeRefresh.setOnRefreshListener(this::loadUsers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Marks the recycler as loading, then queues allUsers with the shop id and token and empty
     * strings for the other four arguments; the result arrives later on a callback, not as a
     * return value.
     */
    public void loadUsers() {
        ActivityInitializer.setLoading(this, true, R.id.recycler_view);
        Retrofit_Client.getInstance().getApi().allUsers(retailerId, "", "",
                "", authToken, ""
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // On failure the list on screen is left as it was; only the loading state, dialog
                // and spinner are reset.
                Log.d("Emi Locker get_list", t.toString());
                progressDialog.dismiss();
                ActivityInitializer.setLoading(NotificationActivity.this, false, R.id.recycler_view);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Loading is cleared before the body is examined, so every reply ends the loading
                // state whatever its code; a null body leaves the list unchanged.
                swipeRefresh.setRefreshing(false);
                progressDialog.dismiss();
                ActivityInitializer.setLoading(NotificationActivity.this, false, R.id.recycler_view);
                if (response.body() != null) {
                    // Arrow cases do not fall through; a code other than these four does nothing
                    // beyond the cleanup above.
                    switch (((AllUserListModel) response.body()).getCode()) {
                        case 200 -> {
                            users = ((AllUserListModel) response.body()).getAllUserModels();
                            // A null list keeps the previous adapter; an empty list installs an
                            // adapter with no rows.
                            if (users != null) {
                                notificationAdapter = new SimpleUserAdapter(NotificationActivity.this, users);
                                recyclerView.setAdapter(notificationAdapter);
                            }
                            progressDialog.dismiss();
                            ActivityInitializer.setLoading(NotificationActivity.this, false, R.id.recycler_view);
                        }
                        case 406 -> {
                            progressDialog.dismiss();
                            ActivityInitializer.setLoading(NotificationActivity.this, false, R.id.recycler_view);
                        }
                        // Code 403 hands off to the approval-pending screen, and 401 shows the
                        // signed-in-elsewhere dialog; neither clears the list.
                        case 403 -> SupportContacts.openApprovalPending(NotificationActivity.this);
                        case 401 -> AlertDialogs.showSignedInElsewhereDialog(NotificationActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user_list);
        ActivityInitializer.setupWindow(this);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, so coming back from another
        // screen refreshes the list.
        loadUsers();
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered, so the two methods must stay paired.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter openActivityIntentFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        ContextCompat.registerReceiver(this, openActivityReceiver, openActivityIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(openActivityReceiver);
        super.onStop();
    }

}
