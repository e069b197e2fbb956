/*
 * Declares the app's HTTP calls as a Retrofit interface, so Retrofit generates the client that
 * turns each method call into a request on a path relative to its base URL. Most calls POST
 * form-encoded fields. Most retailer calls carry a shop_id and a login_token, and per-device calls
 * add the customer record id and the device IMEI. Several methods share one endpoint and differ
 * only in which fields they send. Responses arrive as typed models, as raw Gson JsonObject trees
 * for loosely shaped payloads, or as an unparsed ResponseBody.
 */
package com.fendeno.emilocker.retailer.data.api;

import com.google.gson.JsonObject;

import com.fendeno.emilocker.retailer.data.models.AgreementModel;
import com.fendeno.emilocker.retailer.data.models.AllUserListModel;
import com.fendeno.emilocker.retailer.data.models.ApprovalListModel;
import com.fendeno.emilocker.retailer.data.models.AvailableKeyListModel;
import com.fendeno.emilocker.retailer.data.models.BannerModel;
import com.fendeno.emilocker.retailer.data.models.DeviceActivityModel;
import com.fendeno.emilocker.retailer.data.models.FinanceNameResponseModel;
import com.fendeno.emilocker.retailer.data.models.LoginModelList;
import com.fendeno.emilocker.retailer.data.models.PaymentHistoryModel;
import com.fendeno.emilocker.retailer.data.models.ProfileModel;
import com.fendeno.emilocker.retailer.data.models.ReferralHistoryModel;
import com.fendeno.emilocker.retailer.data.models.ReferralLookupModel;
import com.fendeno.emilocker.retailer.data.models.ReferralMeModel;
import com.fendeno.emilocker.retailer.data.models.RegisterModel;
import com.fendeno.emilocker.retailer.data.models.ResponseModel;
import com.fendeno.emilocker.retailer.data.models.SessionListModel;
import com.fendeno.emilocker.retailer.data.models.UpdateRetailerDataModel;
import com.fendeno.emilocker.retailer.data.models.UsageStatsModel;
import com.fendeno.emilocker.retailer.data.models.WallpaperUploadModel;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {
  /**
   * Logs in with mobile and password. admin_id is sent as decimal text and device_name travels
   * with it; getSessions sends the same device_name key.
   */
  @FormUrlEncoded
  @POST("Retailer/loginRetailer")
  Call<LoginModelList> loginRetailer(@Field("mobile") String mobile, @Field("password") String password, @Field("admin_id") int admin_id, @Field("device_name") String device_name);

  @POST("Retailer/getAllFinanceName")
  Call<FinanceNameResponseModel> getAllFinanceName();

  /**
   * Java parameter names do not decide the keys, so lastname is sent as last_name. city_id and
   * state_id are ints and always present, while any null String, such as an empty referral_code,
   * is dropped from the body.
   */
  @FormUrlEncoded
  @POST("Retailer/registerRetailer")
  Call<ResponseModel> registerRetailer(@Field("first_name") String first_name, @Field("last_name") String lastname, @Field("email") String email, @Field("mobile") String mobile, @Field("address") String address, @Field("city_id") int city_id, @Field("state_id") int state_id, @Field("pincode") String pincode, @Field("gst_no") String gst_no, @Field("password") String password, @Field("shop_name") String shop_name, @Field("gumasta") String gumasta, @Field("token") String token, @Field("referral_code") String referral_code);

  /**
   * The key oder_by_column is sent exactly as spelled, and the server reads fields by these
   * literal keys, so renaming it changes the request.
   */
  @FormUrlEncoded
  @POST("Retailer/allUsers")
  Call<AllUserListModel> allUsers(@Field("shop_id") int shop_id, @Field("is_lock") String is_lock, @Field("isDeleted") String isDeleted, @Field("id") String id, @Field("login_token") String login_token, @Field("oder_by_column") String oder_by_column);

  /**
   * Posts to the same endpoint as allUsers with one more field, with_ext. Passing null for
   * with_ext drops the field and makes the request the same as allUsers.
   */
  @FormUrlEncoded
  @POST("Retailer/allUsers")
  Call<AllUserListModel> allUsersExt(@Field("shop_id") int shop_id, @Field("is_lock") String is_lock, @Field("isDeleted") String isDeleted, @Field("id") String id, @Field("login_token") String login_token, @Field("oder_by_column") String oder_by_column, @Field("with_ext") String with_ext);

  /**
   * Fetches one customer record, identified by imei together with the numeric id, scoped by
   * shop_id and login_token.
   */
  @FormUrlEncoded
  @POST("Retailer/SingleUserRetailer")
  Call<AllUserListModel> SingleUser(@Field("imei") String imei, @Field("shop_id") int shop_id, @Field("id") int id, @Field("login_token") String login_token);

  /**
   * Takes the same four identifying fields as SingleUser but posts to the device activity endpoint
   * and returns a DeviceActivityModel.
   */
  @FormUrlEncoded
  @POST("Retailer/deviceActivity")
  Call<DeviceActivityModel> deviceActivity(@Field("imei") String imei, @Field("shop_id") int shop_id, @Field("id") int id, @Field("login_token") String login_token);

  /**
   * Takes the same four identifying fields as SingleUser and returns an AgreementModel from the
   * agreement endpoint.
   */
  @FormUrlEncoded
  @POST("Retailer/generateAgreement")
  Call<AgreementModel> generateAgreement(@Field("imei") String imei, @Field("shop_id") int shop_id, @Field("id") int id, @Field("login_token") String login_token);

  /**
   * Identifies the customer by id and shop only, with no imei, unlike the per-device calls above.
   */
  @FormUrlEncoded
  @POST("Retailer/paymentHistory")
  Call<PaymentHistoryModel> paymentHistory(@Field("shop_id") int shop_id, @Field("id") int id, @Field("login_token") String login_token);

  /**
   * Sends the current and the new password with shop_id only; no login_token field is part of this
   * request.
   */
  @FormUrlEncoded
  @POST("Retailer/changePassword")
  Call<ResponseModel> changePassword(@Field("password") String password, @Field("newpassword") String newpassword, @Field("shop_id") int shop_id);

  /**
   * Shares the Retailer/updateUser endpoint with updateUser and sendCommand. Besides the identity
   * fields it carries only update_app, so the server sees an app-update request with no lock or
   * restriction flags.
   */
  @FormUrlEncoded
  @POST("Retailer/updateUser")
  Call<RegisterModel> requestAppUpdate(@Field("imei") String imei, @Field("shop_id") int shop_id, @Field("id") int id, @Field("update_app") String update_app, @Field("login_token") String login_token);

  /**
   * Each device flag is a String, so passing null for a flag drops it from the body and changes
   * only the flags that are given. The parameter is_factory_reset is sent under the key
   * factory_reset.
   */
  @FormUrlEncoded
  @POST("Retailer/updateUser")
  Call<RegisterModel> updateUser(@Field("imei") String imei, @Field("shop_id") int shop_id, @Field("id") int id, @Field("is_lock") String is_lock, @Field("factory_reset") String is_factory_reset, @Field("bypass_mail") String bypass_mail, @Field("data_transfer") String data_transfer, @Field("memory_slot") String memory_slot, @Field("voice") String voice, @Field("isDeleted") String isDeleted, @Field("login_token") String login_token);

  /**
   * The money and duration fields are Java ints, so they are always sent, and a fraction must be
   * rounded before the call. For example, an emi_amount of 1500 goes out as "1500", and an unset
   * amount passed as 0 goes out as "0", not omitted. The String fields, the document payloads
   * among them, are dropped when null.
   */
  @FormUrlEncoded
  @POST("Retailer/updateUserDetails")
  Call<ResponseModel> updateUserDetails(@Field("shop_id") int shop_id, @Field("id") int id, @Field("name") String name, @Field("email") String email, @Field("mobile") String mobile, @Field("customer_address") String customer_address, @Field("emi_amount") int emi_amount, @Field("mobile_amount") int mobile_amount, @Field("down_payment") int down_payment, @Field("processing_fee") int processing_fee, @Field("emi_duration") int emi_duration, @Field("purchase_date") String purchase_date, @Field("emi_date") String emi_date, @Field("imei") String imei, @Field("login_token") String login_token, @Field("profile_img") String profile_img, @Field("finance_name_id") String finance_name_id, @Field("loan_kind") String loan_kind,
                                              @Field("kyc_type") String kyc_type,
                                              @Field("kyc_number") String kyc_number,
                                              @Field("kyc_doc") String kyc_doc,
                                              @Field("remark") String remark,
                                              @Field("aadhaar_number") String aadhaar_number,
                                              @Field("aadhaar_doc") String aadhaar_doc,
                                              @Field("pan_number") String pan_number,
                                              @Field("pan_doc") String pan_doc);

  /**
   * Sends shop_id, password and the new mpin to resetMpin; unlike setMpin it has no login_token.
   */
  @FormUrlEncoded
  @POST("Retailer/resetMpin")
  Call<ResponseModel> resetMpin(@Field("shop_id") int shop_id, @Field("password") String password, @Field("mpin") String mpin);

  /**
   * A GET whose admin_id goes in the query string. The response must be a JSON array to convert
   * into a List.
   */
  @GET("geo/states")
  Call<List<GeoModel>> geo_states(@Query("admin_id") int admin_id);

  /**
   * Lists the cities for one state_id, typically an id taken from a geo_states result.
   */
  @GET("geo/cities")
  Call<List<GeoModel>> geo_cities(@Query("state_id") int state_id);

  /**
   * Reads the profile keyed by mobile and shop_id, with the session's login_token.
   */
  @FormUrlEncoded
  @POST("Retailer/getProfile")
  Call<ProfileModel> getProfile(@Field("mobile") String mobile, @Field("shop_id") int shop_id, @Field("login_token") String login_token);

  /**
   * Returns the updated profile as a ProfileModel rather than a bare status, so the caller can
   * refresh its view from the response.
   */
  @FormUrlEncoded
  @POST("Retailer/updateProfile")
  Call<ProfileModel> updateProfile(@Field("shop_name") String shop_name, @Field("retailer_name") String retailer_name,
                                   @Field("email") String email, @Field("address") String address, @Field("upi_id") String upi_id, @Field("shop_id") int shop_id, @Field("login_token") String login_token);

  /**
   * The image goes as a base64 string in a form field. Form encoding percent-escapes its '+', '/'
   * and '=' characters, so the body is larger than the base64 text.
   */
  @FormUrlEncoded
  @POST("Retailer/updateProfilePhoto")
  Call<ResponseModel> updateProfilePhoto(
      @Field("shop_id") int shop_id,
      @Field("login_token") String loginToken,
      @Field("image") String imageBase64);

  /**
   * Posts the customer id, shop_id and token and returns a RegisterModel, the same type the
   * updateUser-endpoint calls return.
   */
  @FormUrlEncoded
  @POST("Retailer/refresh")
  Call<RegisterModel> RefreshUser(@Field("id") int id, @Field("shop_id") int shop_id, @Field("login_token") String login_token);

  /**
   * Identifies the caller by id and login_token only, with no shop_id.
   */
  @FormUrlEncoded
  @POST("Retailer/approvalStatus")
  Call<ApprovalListModel> approvalStatus(@Field("id") int id, @Field("login_token") String login_token);

  /**
   * Sends id, shop_id and login_token and returns an AvailableKeyListModel.
   */
  @FormUrlEncoded
  @POST("Retailer/availableKey")
  Call<AvailableKeyListModel> availableKey(@Field("id") int id, @Field("shop_id") int shop_id, @Field("login_token") String login_token);

  /**
   * The caller builds every field in the map, including any shop or token values. Retrofit rejects
   * a null map, null key or null value with an IllegalArgumentException when the request is built.
   */
  @FormUrlEncoded
  @POST("Retailer/keyAccount")
  Call<JsonObject> keyAccount(@FieldMap Map<String, String> params);

  /**
   * Sends the four fixed identity fields, then every map entry as its own form field. For example,
   * the map {is_lock=1} yields imei, shop_id, id, login_token and is_lock. If the map repeats a
   * fixed key, both values go into the body.
   */
  @FormUrlEncoded
  @POST("Retailer/updateUser")
  Call<RegisterModel> sendCommand(
      @Field("imei") String imei,
      @Field("shop_id") int shop_id,
      @Field("id") int id,
      @Field("login_token") String login_token,
      @FieldMap Map<String, String> updates);

  /**
   * Sends consent_signature with the four per-device identity fields, so the signature is tied to
   * one customer device.
   */
  @FormUrlEncoded
  @POST("Retailer/setSignature")
  Call<RegisterModel> setSignature(
      @Field("imei") String imei,
      @Field("shop_id") int shop_id,
      @Field("id") int id,
      @Field("login_token") String login_token,
      @Field("consent_signature") String consent_signature);

  // ─── Compliance ─────────────────────────────────────────────────────

  @FormUrlEncoded
  @POST("Compliance/initiateLock")
  Call<ResponseModel> initiateLock(
      @Field("id") int userId,
      @Field("grace_days") String graceDays,
      @Field("shop_id") int shopId,
      @Field("login_token") String loginToken);

  /**
   * Sends only the customer id; no shop_id or login_token goes with this request.
   */
  @FormUrlEncoded
  @POST("Compliance/clearLock")
  Call<ResponseModel> clearLock(@Field("id") int userId);

  /**
   * amount is a String, so the decimal format the server receives is whatever the caller writes,
   * for example "999.00" or "999".
   */
  @FormUrlEncoded
  @POST("Payment/record")
  Call<ResponseModel> recordPayment(
      @Field("id") int userId,
      @Field("amount") String amount,
      @Field("mode") String mode,
      @Field("note") String note,
      @Field("shop_id") int shopId,
      @Field("login_token") String loginToken);

  // ─── Sale-time e-signature consent (persist to backend) ─────────────
  @FormUrlEncoded
  @POST("Compliance/recordConsent")
  Call<ResponseModel> recordConsent(
      @Field("id") int userId,
      @Field("consent_given") String consentGiven,
      @Field("consent_signature") String signatureBase64,
      @Field("consent_version") String version);

  /**
   * Like clearLock, it carries only the customer id.
   */
  @FormUrlEncoded
  @POST("Compliance/resolveDispute")
  Call<ResponseModel> resolveDispute(@Field("id") int userId);

  /**
   * Stores the retailer's own signature against shop_id, separate from the customer
   * consent_signature sent by setSignature and recordConsent.
   */
  @FormUrlEncoded
  @POST("Retailer/setRetailerSignature")
  Call<ResponseModel> setRetailerSignature(
      @Field("shop_id") int shop_id,
      @Field("login_token") String login_token,
      @Field("signature") String signature);

  /**
   * Returns the raw ResponseBody with no conversion, so the caller parses it and must close the
   * body after reading to free the connection.
   */
  @GET("Config/frp")
  Call<ResponseBody> getFrpConfig(@Query("shop_id") int shop_id);

  /**
   * Returns the raw ResponseBody for the app config; as with getFrpConfig, the caller parses it
   * and closes the body.
   */
  @GET("Config/app")
  Call<ResponseBody> getAppConfig(@Query("shop_id") int shop_id);

  /**
   * Converts the response into a list of BannerModel, so the server must reply with a JSON array.
   */
  @GET("banners")
  Call<List<BannerModel>> getBanners(@Query("shop_id") int shop_id);

  /**
   * A POST that also returns an unparsed ResponseBody, so the template format is decoded by the
   * caller.
   */
  @FormUrlEncoded
  @POST("Retailer/wallpaperTemplates")
  Call<ResponseBody> wallpaperTemplates(@Field("shop_id") int shop_id);

  /**
   * The image goes as a form-field string, with login_token placed before shop_id here.
   */
  @FormUrlEncoded
  @POST("Retailer/uploadWallpaper")
  Call<WallpaperUploadModel> uploadWallpaper(@Field("login_token") String login_token, @Field("shop_id") int shop_id, @Field("image") String image);

  /**
   * The key here is bypassmail, while updateUser uses bypass_mail. Each must match what its own
   * endpoint reads.
   */
  @FormUrlEncoded
  @POST("Retailer/updateRetailerData")
  Call<UpdateRetailerDataModel> updateRetailerData(
      @Field("token") String token,
      @Field("app_version") String app_version,
      @Field("affilicant_id") String affilicant_id,
      @Field("bypassmail") String bypassmail,
      @Field("shop_id") int shop_id,
      @Field("login_token") String login_token);

  /**
   * Same endpoint and fields as updateRetailerData plus with_ext; passing null for with_ext sends
   * the same body as the shorter method.
   */
  @FormUrlEncoded
  @POST("Retailer/updateRetailerData")
  Call<UpdateRetailerDataModel> updateRetailerDataExt(
      @Field("token") String token,
      @Field("app_version") String app_version,
      @Field("affilicant_id") String affilicant_id,
      @Field("bypassmail") String bypassmail,
      @Field("shop_id") int shop_id,
      @Field("login_token") String login_token,
      @Field("with_ext") String with_ext);

  /**
   * The mute and on flags are Strings, so either can be left out by passing null.
   */
  @FormUrlEncoded
  @POST("Retailer/setSimAlert")
  Call<JsonObject> setSimAlert(
      @Field("shop_id") int shop_id,
      @Field("login_token") String login_token,
      @Field("id") int id,
      @Field("mute") String mute,
      @Field("on") String on);

  /**
   * Returns the alert list as a JsonObject tree for the caller to read.
   */
  @FormUrlEncoded
  @POST("Retailer/simAlerts")
  Call<JsonObject> simAlerts(
      @Field("shop_id") int shop_id,
      @Field("login_token") String login_token);

  /**
   * ids is one form field holding text the caller has already serialized as JSON. The parameter
   * name id_json is not part of the request.
   */
  @FormUrlEncoded
  @POST("Retailer/markSimAlertsSeen")
  Call<JsonObject> markSimAlertsSeen(
      @Field("shop_id") int shop_id,
      @Field("login_token") String login_token,
      @Field("ids") String id_json);

  // ─── Extlock ──────────────────────────────────────────────────────────────
  @FormUrlEncoded @POST("Retailer/extlockList")             Call<JsonObject> extlockList(@FieldMap Map<String, String> params);
  /**
   * Like extlockList, each extlock call takes the whole request as a map and returns a JsonObject.
   * The caller supplies every field, since none is added here, and the null rules of keyAccount
   * apply to each map.
   */
  @FormUrlEncoded @POST("Retailer/extlockSingle")           Call<JsonObject> extlockSingle(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockUpdateCustomer")   Call<JsonObject> extlockUpdateCustomer(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockEmiDetails")       Call<JsonObject> extlockEmiDetails(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockEmiPlan")          Call<JsonObject> extlockEmiPlan(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockEmiAdd")           Call<JsonObject> extlockEmiAdd(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockEmiPay")           Call<JsonObject> extlockEmiPay(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockEmiLogs")          Call<JsonObject> extlockEmiLogs(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockDlcAction")         Call<JsonObject> extlockDlcAction(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockDlcRegister")      Call<JsonObject> extlockDlcRegister(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockDlcAppLock")       Call<JsonObject> extlockDlcAppLock(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockDlcEligibility")   Call<JsonObject> extlockDlcEligibility(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockDlcTempUnlock")    Call<JsonObject> extlockDlcTempUnlock(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockIosRegister")      Call<JsonObject> extlockIosRegister(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockIosUninstall")     Call<JsonObject> extlockIosUninstall(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockIosAppLock")       Call<JsonObject> extlockIosAppLock(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockIosAction")        Call<JsonObject> extlockIosAction(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockIosLocation")      Call<JsonObject> extlockIosLocation(@FieldMap Map<String, String> params);
  @FormUrlEncoded @POST("Retailer/extlockDlcUnregister")    Call<JsonObject> extlockDlcUnregister(@FieldMap Map<String, String> params);
  /**
   * Shares the map-in, JsonObject-out pattern of the extlock calls above.
   */
  @FormUrlEncoded @POST("Retailer/extlockBrands")           Call<JsonObject> extlockBrands(@FieldMap Map<String, String> params);

  // ─── Referrals ────────────────────────────────────────────────────────────
  @FormUrlEncoded @POST("Retailer/referral")                Call<ReferralMeModel> referral(@Field("shop_id") int shop_id, @Field("login_token") String login_token);
  /**
   * Returns the retailer's referral history as a ReferralHistoryModel for the given shop_id and
   * token.
   */
  @FormUrlEncoded @POST("Retailer/referralHistory")         Call<ReferralHistoryModel> referralHistory(@Field("shop_id") int shop_id, @Field("login_token") String login_token);
  /**
   * Sends only the code, with no shop or token, so it can run before the retailer has a session,
   * for example during registration.
   */
  @FormUrlEncoded @POST("Retailer/referralLookup")          Call<ReferralLookupModel> referralLookup(@Field("code") String code);
  /**
   * amount is an int, so payouts are whole numbers; upi carries the destination identifier as
   * given.
   */
  @FormUrlEncoded @POST("Retailer/referralPayout")          Call<ResponseModel> referralPayout(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("amount") int amount, @Field("upi") String upi);

  // ─── Sessions / Auth ──────────────────────────────────────────────────────
  @FormUrlEncoded @POST("Retailer/sessions")                Call<SessionListModel> getSessions(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("device_name") String device_name);
  /**
   * Ends the session whose numeric session_id comes from a getSessions result.
   */
  @FormUrlEncoded @POST("Retailer/logoutSession")           Call<ResponseModel> logoutSession(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("session_id") int session_id);
  /**
   * Sends the new mpin with the session token; resetMpin, by contrast, sends a password and no
   * token.
   */
  @FormUrlEncoded @POST("Retailer/setMpin")                 Call<ResponseModel> setMpin(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("mpin") String mpin);
  /**
   * Sends only shop_id and login_token to clearMpin.
   */
  @FormUrlEncoded @POST("Retailer/clearMpin")               Call<ResponseModel> clearMpin(@Field("shop_id") int shop_id, @Field("login_token") String login_token);
  /**
   * Sends the device imei with shop_id and login_token; there is no customer id field.
   */
  @FormUrlEncoded @POST("Retailer/claimByImei")             Call<ResponseModel> claimByImei(@Field("imei") String imei, @Field("shop_id") int shop_id, @Field("login_token") String login_token);
  /**
   * A null image or click_url is dropped from the body, so a text-only ad needs only the text.
   */
  @FormUrlEncoded @POST("Retailer/sendAd")                  Call<ResponseModel> sendAd(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("text") String text, @Field("image") String image, @Field("click_url") String click_url);
  @FormUrlEncoded @POST("Retailer/usageStats")              Call<UsageStatsModel> usageStats(@Field("imei") String imei, @Field("shop_id") int shop_id, @Field("id") int id, @Field("login_token") String login_token);
  /**
   * data_update is sent as its own field ahead of the usual four per-device identity fields.
   */
  @FormUrlEncoded @POST("Retailer/updateMobileNumber")      Call<ResponseModel> updateMobileNumber(@Field("data_update") String data_update, @Field("imei") String imei, @Field("shop_id") int shop_id, @Field("id") int id, @Field("login_token") String login_token);
  /**
   * Sends the lock message text with shop_id and login_token.
   */
  @FormUrlEncoded @POST("Retailer/setLockMessage")          Call<ResponseModel> setLockMessage(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("message") String message);
  /**
   * consent is a boolean sent as the text "true" or "false". The Java names differ from the keys:
   * pan goes as panNumber, mobile as mobileNumber and token as login_token.
   */
  @FormUrlEncoded @POST("Retailer/cibilSoftPull")           Call<JsonObject> cibilSoftPull(@Field("panNumber") String pan, @Field("mobileNumber") String mobile, @Field("name") String name, @Field("consent") boolean consent, @Field("shop_id") int shop_id, @Field("login_token") String token);
  /**
   * Posts shop_id, imei and user_id; the key here is user_id, not the id used by the Retailer
   * calls.
   */
  @FormUrlEncoded @POST("unlock/code")
  Call<JsonObject> unlockCode(
      @Field("shop_id") int shopId,
      @Field("imei")    String imei,
      @Field("user_id") int userId);

  /**
   * plan_id is a String. Null customer fields are left out, while the three identity fields are
   * always sent.
   */
  @FormUrlEncoded @POST("warranty/activate")
  Call<JsonObject> warrantyActivate(
      @Field("shop_id")         int shopId,
      @Field("imei")            String imei,
      @Field("user_id")         int userId,
      @Field("plan_id")         String planId,
      @Field("customer_name")   String customerName,
      @Field("customer_mobile") String customerMobile,
      @Field("customer_email")  String customerEmail);

  /**
   * Has no parameters at all, so the plan list is not scoped by shop.
   */
  @GET("warranty/plans")
  Call<JsonObject> warrantyPlans();

  @GET("warranty/keys")
  Call<JsonObject> warrantyKeys(@Query("shop_id") int shopId);

  /**
   * Both values go in the query string, and a null one is dropped, so a lookup can use imei alone
   * or mobile alone.
   */
  @GET("warranty/lookup")
  Call<JsonObject> warrantyLookup(@Query("imei") String imei, @Query("mobile") String mobile);

  /**
   * Takes the same shop_id, imei, user_id and plan_id as warrantyActivate, without the customer
   * contact fields.
   */
  @FormUrlEncoded @POST("warranty/pay")
  Call<JsonObject> warrantyPay(
      @Field("shop_id") int shopId,
      @Field("imei")    String imei,
      @Field("user_id") int userId,
      @Field("plan_id") String planId);

  /**
   * Reads link_id from the query string, the same key unlockVerify uses.
   */
  @GET("warranty/verify")
  Call<JsonObject> warrantyVerify(@Query("link_id") String linkId);

  // ─── Unlock Payment ───────────────────────────────────────────────────
  @FormUrlEncoded
  @POST("unlock/pay")
  Call<JsonObject> unlockPay(
      @Field("shop_id") int shopId,
      @Field("imei")    String imei);
  /**
   * Verifies by link_id in a GET query, matching the form of warrantyVerify.
   */
  @GET("unlock/verify")
  Call<JsonObject> unlockVerify(@Query("link_id") String linkId);
  /**
   * Sends the customer id with shop_id and login_token; the reply is read as a JsonObject.
   */
  @FormUrlEncoded @POST("Retailer/submitForApproval")       Call<JsonObject> submitForApproval(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("id") int id);
  @FormUrlEncoded @POST("Retailer/pendingCustomers")        Call<JsonObject> pendingCustomers(@Field("shop_id") int shop_id, @Field("login_token") String login_token);
  /**
   * Removes a pending customer by id, the same id key used by submitForApproval.
   */
  @FormUrlEncoded @POST("Retailer/deletePendingCustomer")   Call<JsonObject> deletePendingCustomer(@Field("shop_id") int shop_id, @Field("login_token") String login_token, @Field("id") int id);

  /**
   * The amount and duration fields are Strings here, unlike the ints in updateUserDetails, so a
   * null value is dropped instead of being sent as "0".
   */
  @FormUrlEncoded
  @POST("Retailer/createCustomer")
  Call<JsonObject> createCustomer(
      @Field("shop_id") int shop_id,
      @Field("login_token") String login_token,
      @Field("name") String name,
      @Field("mobile") String mobile,
      @Field("mobile_amount") String mobile_amount,
      @Field("down_payment") String down_payment,
      @Field("processing_fee") String processing_fee,
      @Field("emi_duration") String emi_duration,
      @Field("finance_name_id") String finance_name_id);
}
