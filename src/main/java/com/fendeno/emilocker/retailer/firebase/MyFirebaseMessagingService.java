/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications and keeps the latest
 * FCM token in preferences. onMessageReceived merges the data map with the notification payload,
 * preferring data keys, and hands title, body, action tag, customer id, IMEI and image URL to
 * showNotification. That method picks the tap target and a request code, optionally downloads a
 * big picture through fetchImage, posts on the "OnlineEmi" channel, and broadcasts "NEW" when a
 * foreground process of this package is found. Every received message also ends with an
 * "OPEN_NEW_ACTIVITY" broadcast, whether or not a notification was shown.
 */
package com.fendeno.emilocker.retailer.firebase;

import app.brand.PrefKeys;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.ui.activities.NotificationActivity;
import com.fendeno.emilocker.retailer.ui.activities.UserDetailsActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notif = remoteMessage.getNotification();

        // A message with neither data nor a notification payload shows nothing but still reaches
        // the broadcast below.
        if (!data.isEmpty() || notif != null) {
            // Data keys take priority; notification payload is the fallback.
            String title = data.get("title");
            String body = data.get("body");
            // Empty data values count as missing too, so a push whose "title" is "" takes the
            // notification's title instead.
            if ((title == null || title.isEmpty()) && notif != null) title = notif.getTitle();
            if ((body == null || body.isEmpty()) && notif != null) body = notif.getBody();

            // The notification's image URI is used only when the data map has no usable "image"
            // value; with neither, imageUrl stays null and the notification is text-only.
            String imageUrl = data.get("image");
            if ((imageUrl == null || imageUrl.isEmpty()) && notif != null && notif.getImageUrl() != null) {
                imageUrl = notif.getImageUrl().toString();
            }

            // Null title and body become "" before they reach Html.fromHtml; action, id and IMEI
            // pass through as they are and may be null.
            showNotification(
                title == null ? "" : title,
                body == null ? "" : body,
                data.get("action"),
                data.get("id"),
                data.get("imei"),
                imageUrl
            );
        }

        Intent intent = new Intent();
        intent.setAction("OPEN_NEW_ACTIVITY");
        sendBroadcast(intent);
    }

    // Saves the given token under the FCM token preference.
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences sharedPreferences = PrefKeys.getPrefs(this);
            PrefKeys.putStringPref(
                    sharedPreferences, PrefKeys.fcmTokenKey, token
            );
        }

    /**
     * Downloads the image at the given URL for use as the expanded "big picture".
     * Returns null on any failure so the caller falls back to a text-only notification.
     */
        private Bitmap fetchImage(String urlStr) {
            // Declared outside the try so the finally block can disconnect even when the request
            // fails part-way.
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(urlStr).openConnection();
                // Connecting and each read wait at most 8000 ms, which bounds how long the
                // notification is held back by a slow image host.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setInstanceFollowRedirects(true);
                conn.connect();
                // Any status other than 200, including other 2xx codes, yields no picture.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                InputStream in = conn.getInputStream();
                try {
                    // decodeStream returns null for data it cannot decode, which the caller
                    // handles like a failed download.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t)
            {
                // Throwable rather than just IOException is caught, so an out-of-memory decode
                // also ends as a text-only notification.
                Log.w("FCM Service", "notify image fetch failed: " + t.getMessage());
                return null;
            } finally {
                if (conn != null) try {
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
        }

    /**
     * Returns false only when a process at foreground importance lists this package in its
     * pkgList; with no such match it stays true.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo runningProcess : am.getRunningAppProcesses()) {
            if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : runningProcess.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

        /**
         * @param action     optional action tag from the push payload. "new_customer" with a
         *                   customer id opens that customer's details (UserDetailsActivity).
         *                   Anything else opens the notification list.
         * @param customerId customer id carried by a new_customer push.
         * @param imei       IMEI carried by a new_customer push, passed on when present.
         * @param imageUrl   optional image. When it loads, a big-picture notification is
         *                   shown with it. Null/empty → text-only notification.
         */
        private void showNotification(String title, String body, String action,
                                      String customerId, String imei,
                                      @Nullable String imageUrl) {
            Intent i;
            int requestCode;
            // The customer route needs both the action tag and a non-blank id; a new_customer push
            // without an id falls through to the notification list.
            if ("new_customer".equals(action) && customerId != null && !customerId.trim().isEmpty()) {
                i = new Intent(this, UserDetailsActivity.class);
                i.putExtra("userId", customerId);
                if (imei != null) {
                    i.putExtra("userImei", imei);
                }
                // CLEAR_TOP drops any activities above an existing instance of the target in its
                // task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                try {
                    // The request code is also the notification id, so an id like "1042" gives
                    // 1042 and a newer push for the same customer replaces the older notification;
                    // ids that do not parse use their hash.
                    requestCode = Integer.parseInt(customerId.trim());
                } catch (Throwable t) {
                    requestCode = customerId.hashCode();
                }
            } else {
                i = new Intent(this, NotificationActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Plain pushes share code 0, so each replaces the previous one; image pushes get
                // currentTimeMillis() % 100000, a value from 0 to 99999 (millis ending in 12345678
                // give 45678), so they usually stay separate.
                requestCode = 0;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    requestCode = (int) (System.currentTimeMillis() % 100000);
                }
            }

            PendingIntent pi;

            // Android 12 (S) and later require an explicit mutability flag; FLAG_UPDATE_CURRENT
            // makes a reused request code carry the newest extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getActivity(
                        this,
                        requestCode,
                        i,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pi = PendingIntent.getActivity(
                        this,
                        requestCode,
                        i,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }

            // The channel id must match the channel created below for the notification to show on
            // Android 8 and later.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "OnlineEmi")
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(Html.fromHtml(title))
                    .setContentText(Html.fromHtml(body))
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            // The download runs inline before posting, so the notification appears only after
            // fetchImage returns or times out.
            Bitmap bigPicture = (imageUrl != null && !imageUrl.isEmpty()) ? fetchImage(imageUrl) : null;
            if (bigPicture != null) {
                nb.setLargeIcon(bigPicture)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)
                                .bigLargeIcon(null)
                                .setSummaryText(Html.fromHtml(body)));
            }

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel with an existing id does not fail, so this is safe to repeat on
            // every notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "OnlineEmi",
                        "Default channel",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                nm.createNotificationChannel(channel);
            }

            nm.notify(requestCode, nb.build());

            // Sent in addition to the OPEN_NEW_ACTIVITY broadcast that onMessageReceived always
            // sends.
            if (!isAppInBackground(getApplicationContext())) {
                Intent broadcast = new Intent("NEW");
                broadcast.putExtra("action", "Hi");
                sendBroadcast(broadcast);
            }
        }
    }
