/*
 * Shows the shop's named users with a user count and an available-license count, and reloads both
 * on every resume and on swipe-to-refresh. fetchUserList runs first; only on a 200 reply does it
 * store the filtered user count in userCount and then start fetchAvailableKey, which adds that
 * count to the key value in its own reply, so the two calls must run in that order. Both replies
 * share the loading indicator and act on the body's code: 406 shows the server message, 403 leads
 * to the approval-pending flow, and 401 shows the signed-in-elsewhere dialog. The session values
 * the requests send are read from preferences once, in initViews.
 */
package com.fendeno.emilocker.retailer.ui.activities;

import app.brand.PrefKeys;

import app.network.ConnectivityReceiver;

import app.enrollment.EnrollLauncher;

import app.language.ActionBarHelper;
import app.language.ActivityInitializer;
import app.language.AlertDialogs;
import app.language.SupportContacts;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.progress.LoadingDialog;

import app.ui.adapter.UserDetailAdapter;

import app.receiver.NewActivityReceiver;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.api.Api;
import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.data.models.AllUserListModel;
import com.fendeno.emilocker.retailer.data.models.AllUserModel;
import com.fendeno.emilocker.retailer.data.models.AvailableKeyListModel;
import com.fendeno.emilocker.retailer.data.models.AvailableKeyModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LicenseHistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    UserDetailAdapter adapter;
    View emptyView;
    SwipeRefreshLayout swipeRefresh;
    LoadingDialog loadingDialog;
    /**
     * Replaced wholesale by each successful user-list reply; it holds every user returned,
     * including those the list hides because their name is empty.
     */
    List<AllUserModel> users = new ArrayList<>();
    String loginToken;
    String mobile;
    TextView availableCountText, userCountText, keyText;
    /**
     * The number of users shown in the list, set by fetchUserList before fetchAvailableKey reads
     * it; it stays 0 until the first 200 reply.
     */
    int userCount = 0;
    int shopId;

    /**
     * Registered in onStart and unregistered in onStop, so each receiver is live only while the
     * screen is visible.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    NewActivityReceiver newActivityReceiver = new NewActivityReceiver();

    SharedPreferences preferences;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * The mobile, token and shop id read here stay fixed for the life of the activity, so a login
     * change made elsewhere is not picked up until the activity is recreated.
     */
    private void initViews() {
        ActionBarHelper.setupToolbar(this,getResources().getString(R.string.user_details));
        preferences = PrefKeys.getPrefs(this);
        mobile = PrefKeys.getStringPref(preferences,PrefKeys.mobileNumberKey);
        loginToken = PrefKeys.getStringPref(preferences,PrefKeys.loginTokenKey);
        shopId = PrefKeys.getIntPref(preferences,PrefKeys.shopIdKey);
        loadingDialog = AlertDialogs.createLoadingDialog(this,getResources().getString(R.string.processing));
        keyText = findViewById(R.id.key);
        userCountText = findViewById(R.id.userCount);
        availableCountText = findViewById(R.id.available_count);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        View back = findViewById(R.id.back);
        // The back view is optional in the layout; when present, it opens the enroll screen
        // instead of finishing this one.
        if (back != null) back.setOnClickListener(this::onBackButtonClick);
        recyclerView.setHasFixedSize(true);
        // A pull-to-refresh reruns the whole chain: users first, then keys.
        swipeRefresh.setOnRefreshListener(this::fetchUserList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onBackButtonClick(View view) {
        EnrollLauncher.startEnrollActivity(this);
    }

    /**
     * Reads the first entry of the available-key list and shows its login_key twice, once as raw
     * text and once folded into the available total. Example: 3 named users and a login_key of " 7
     * " give 3 + 7 = 10. A login_key that is not a whole number, such as "7a", counts as 0, so the
     * total shows 3. An empty list leaves both labels as they were.
     */
    public void fetchAvailableKey() {
        Api api = Retrofit_Client.getInstance().getApi();
        Call<AvailableKeyListModel> call = api.availableKey(shopId,shopId,loginToken);

        call.enqueue(new Callback<AvailableKeyListModel>() {
            @Override
            public void onResponse(Call<AvailableKeyListModel> call, Response<AvailableKeyListModel> response) {
                // Dismissed before the body is examined, so a null body or an unhandled code still
                // clears the indicator; the repeated dismiss calls below do no further work.
                loadingDialog.dismiss();
                ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                if (response.body() != null) {

                    switch (response.body().getCode()) {
                        case 200:
                            List<AvailableKeyModel> availableKeyModelList = response.body().getAvailableKeyModelList();
                            if (!availableKeyModelList.isEmpty()) {
                                String login_key = availableKeyModelList.get(0).getLogin_key();

                                keyText.setText(login_key);

                                // Stays 0 when parsing fails, so the total falls back to the user
                                // count alone.
                                int key = 0;
                                try {
                                    key = Integer.parseInt(login_key.trim());
                                } catch (NumberFormatException ignored) {
                                }

                                availableCountText.setText(String.valueOf(userCount + key));

                                loadingDialog.dismiss();
                                ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                            }
                            loadingDialog.dismiss();
                            ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                            break;
                        case 406:
                            loadingDialog.dismiss();
                            ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                            AlertDialogs.showNoticeOnUiThread(LicenseHistoryActivity.this,response.body().getMessage());
                            break;

                        case 403:
                            loadingDialog.dismiss();
                            ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                            // Unlike the user-list 403, this branch neither stores the approval
                            // flag nor finishes the screen.
                            SupportContacts.openApprovalPending(LicenseHistoryActivity.this);
                            break;

                        case 401:
                            AlertDialogs.showSignedInElsewhereDialog(LicenseHistoryActivity.this);
                            break;

                        default:
                            break;
                    }

                }

            }

            @Override
            public void onFailure(Call<AvailableKeyListModel> call, Throwable t) {
                // A network failure only clears the indicator; the labels keep their previous
                // values.
                loadingDialog.dismiss();
                ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
            }
        });
    }

    /**
     * Turns the indicator on, then asks for every user of the shop, with the three middle filters
     * and the last argument empty. On 200 it keeps only users whose name is not empty, builds a
     * new adapter, toggles the empty view and records the count before starting the key request.
     * Example: a reply of 5 users, 2 of them with empty names, shows 3 rows, sets userCount to 3
     * and then asks for keys.
     */
    public void fetchUserList() {
        ActivityInitializer.setLoading(this,true, R.id.recyclerView);

        Api api = Retrofit_Client.getInstance().getApi();
        Call<AllUserListModel> call = api.allUsers(shopId,"","","",loginToken, "");

        call.enqueue(new Callback<AllUserListModel>() {
            @Override
            public void onResponse(Call<AllUserListModel> call, Response<AllUserListModel> response) {

                // Cleared on every reply so the swipe spinner never stays on, even while the
                // loading indicator waits for the key call.
                swipeRefresh.setRefreshing(false);
                // Every reply but a user list ends the loading here; a list ends it once the keys arrive.
                if (response.body() == null || response.body().getCode() != 200) {
                    loadingDialog.dismiss();
                    ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                }

                if (response.body() != null) {
                    switch (response.body().getCode()) {
                        case 200:
                            users.clear();
                            users = response.body().getAllUserModels();
                            // A 200 reply without a list is treated as an empty list, so the empty
                            // view shows and the count is 0.
                            if (users == null) users = new ArrayList<>();
                            List<AllUserModel> namedUsers = new ArrayList<>();
                            for(int i = 0; i < users.size(); i++){
                                AllUserModel userModel = users.get(i);
                                if(!userModel.getName().isEmpty()) namedUsers.add(userModel);
                            }
                            // A new adapter per reply, so the rows always match the latest
                            // filtered result instead of merging with older ones.
                            adapter = new UserDetailAdapter(LicenseHistoryActivity.this, namedUsers);
                            recyclerView.setAdapter(adapter);
                            if (emptyView != null) {
                                emptyView.setVisibility(namedUsers.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                            userCount = namedUsers.size();
                            userCountText.setText(String.valueOf(userCount));
                            // Started only after userCount is set, because the available total
                            // adds to it.
                            fetchAvailableKey();
                            break;
                        case 406:
                            loadingDialog.dismiss();
                            ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                            AlertDialogs.showNoticeOnUiThread(LicenseHistoryActivity.this,response.body().getMessage());
                            break;
                        case 403:
                            // The flag is saved before leaving so that other screens can see
                            // approval is pending; finish removes this screen from the back stack.
                            PrefKeys.putBooleanPref(preferences, PrefKeys.approvalPendingKey, true);
                            loadingDialog.dismiss();
                            ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
                            Intent intent = new Intent(LicenseHistoryActivity.this, ApprovalPendingActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 401:
                            AlertDialogs.showSignedInElsewhereDialog(LicenseHistoryActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<AllUserListModel> call, Throwable t) {
                // Logs the failure and clears both the swipe spinner and the indicator, leaving
                // the previous list on screen.
                Log.d("Emi Locker get_list", t.toString());
                swipeRefresh.setRefreshing(false);
                loadingDialog.dismiss();
                ActivityInitializer.setLoading(LicenseHistoryActivity.this,false, R.id.recyclerView);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_history);
        ActivityInitializer.setupWindow(this);
        initViews();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from any other screen reloads users and keys.
        fetchUserList();
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Both receivers use RECEIVER_NOT_EXPORTED, and the custom action string must match
        // whatever sends it.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, connectivityReceiver,filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
        ContextCompat.registerReceiver(this,newActivityReceiver,intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registrations in onStart; both receivers must have been registered there,
        // or these calls throw.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(newActivityReceiver);
        super.onStop();
    }
}
