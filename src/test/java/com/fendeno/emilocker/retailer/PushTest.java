/*
 * Feeds FCM messages straight into MyFirebaseMessagingService. It checks the notifications posted,
 * the screens their content intents open, the start that a push triggers while the list screen is
 * open, and how a new token is stored. setUp signs in, seeds one customer and creates the service.
 * shown() reads a posted notification by id from the shadow NotificationManager, and opens() reads
 * the target class of its content intent.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import app.brand.PrefKeys;

import com.fendeno.emilocker.retailer.firebase.MyFirebaseMessagingService;
import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;
import com.fendeno.emilocker.retailer.ui.activities.NotificationActivity;
import com.fendeno.emilocker.retailer.ui.activities.UserDetailsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PushTest extends AppTestBase {

    private MyFirebaseMessagingService service;
    /**
     * A new_customer push is posted under this id, so shown(customerId) finds it.
     */
    private int customerId;

    @Before
    public void setUp() throws Exception {
        signIn();
        customerId = backend.addCustomer(shopId, Map.of("name", "Ravi Kumar", "mobile", "9000000001", "imei", "356000000000011"));
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private Notification shown(int id) {
        return shadowOf(context().getSystemService(NotificationManager.class)).getNotification(id);
    }

    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    // A new_customer push notifies and opens that customer (loaded by id); any other push opens the list.
    @Test
    public void pushShowsNotificationAndNewCustomerOneOpensThatCustomer() {
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "New customer")
                .addData("body", "Ravi Kumar enrolled").addData("action", "new_customer")
                .addData("id", String.valueOf(customerId)).addData("imei", "356000000000011").build());
        Notification notification = shown(customerId);
        assertEquals("New customer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(UserDetailsActivity.class.getName(), opens(notification));

        // Launching the notification's saved intent loads the customer through SingleUserRetailer,
        // sending the same id.
        Activity details = start(UserDetailsActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        waitFor(() -> texts(details.findViewById(R.id.tvName)).contains("Ravi Kumar"));
        assertEquals(String.valueOf(customerId), backend.lastRequest("Retailer/SingleUserRetailer").get("id"));

        // A notification-only push with no data is posted under id 0 and opens
        // NotificationActivity.
        service.onMessageReceived(new RemoteMessage.Builder("x").setNotification("Offer", "Keys at half price", null).build());
        Notification plain = shown(0);
        assertEquals("Keys at half price", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationActivity.class.getName(), opens(plain));
    }

    // The list shows the customers; a push's OPEN_NEW_ACTIVITY broadcast opens it from a started screen.
    @Test
    public void notificationListShowsCustomersAndPushBroadcastOpensIt() {
        NotificationActivity list = start(NotificationActivity.class);
        View rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("Ravi Kumar"));
        // Opening the list alone must not start any other screen.
        assertEquals(null, nextStarted());

        // A data push while NotificationActivity is started leads, after idling, to a start of
        // NotificationActivity.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "Hello").build());
        idle();
        Intent opened = nextStarted();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
    }

    // A new push token is saved and the dashboard sends it with updateRetailerData.
    @Test
    public void newPushTokenIsSavedAndSentWithUpdateRetailerData() {
        // The token is stored under fcmTokenKey, and the dashboard later sends it as "token" in
        // updateRetailerData.
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", PrefKeys.getStringPref(prefs(), PrefKeys.fcmTokenKey));

        start(DashboardActivity.class);
        waitFor(() -> backend.lastRequest("Retailer/updateRetailerData") != null);
        assertEquals("fcm-token-1", backend.lastRequest("Retailer/updateRetailerData").get("token"));
    }
}
