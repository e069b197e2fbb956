/*
 * Holds the server address constants, a preference name and key, a network check and string keys
 * for Android device-owner provisioning extras. Everything is static; checkConnection answers from
 * the ConnectivityManager of the given Context.
 */
package com.fendeno.emilocker.retailer.data.api;

import android.content.Context;
import android.net.ConnectivityManager;

public class Connection {

  public static final String TAG = "RETAILER";

  /**
   * Public and non-final, so any code can flip it at runtime.
   */
  public static boolean isLocal = false;

  public static final String SERVER_IMAGE_URL = "https://portal.app-backend.example/";
  /**
   * Adds api/v2/ to the image root, which already ends in "/", so the result also ends in "/".
   * That matters if it is used as a Retrofit base URL: a relative path such as
   * "Retailer/loginRetailer" then resolves under api/v2/.
   */
  public static final String URL = SERVER_IMAGE_URL + "api/v2/";
  public static final String PREF_NAME = "tokenStatus";
  public static final String TOKEN = "token";


  /**
   * Returns true only when the context is non-null and the active network is present, available
   * and connected. Any missing piece yields false. Reading the active network needs the
   * ACCESS_NETWORK_STATE permission.
   */
  public static boolean checkConnection(Context context) {
    if (context != null) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public static final String ACTION_PROVISION_MANAGED_DEVICE = "android.app.extra.ACTION_PROVISION_MANAGED_DEVICE";
  public static final String PROVISIONING_ALLOW_OFFLINE = "android.app.extra.PROVISIONING_ALLOW_OFFLINE";
  public static final String PROVISIONING_ADMIN_EXTRAS_BUNDLE = "android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE";
  /**
   * The PROVISIONING_ keys carry the same strings as Android's DevicePolicyManager
   * EXTRA_PROVISIONING_ extra names, so they work as keys in a provisioning extras payload.
   */
  public static final String PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME = "android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME";
  public static final String PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION = "android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION";
  public static final String PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM = "android.app.extra.PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM";
  public static final String PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED = "android.app.extra.PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED";
  public static final String PROVISIONING_SKIP_ENCRYPTION = "android.app.extra.PROVISIONING_SKIP_ENCRYPTION";
  public static final String PROVISIONING_SKIP_EDUCATION_SCREENS = "android.app.extra.PROVISIONING_SKIP_EDUCATION_SCREENS";
}
