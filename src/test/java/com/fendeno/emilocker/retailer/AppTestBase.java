/*
 * Base class for the app's Robolectric tests. Before each test it starts a RetailerBackend and
 * points Retrofit_Client at it; after each test it stops that backend and any fixed-reply server.
 * Subclasses call signIn to create a shop and write the login session into preferences, open
 * screens with start, and inspect them with the view-tree helpers. Those helpers walk views
 * recursively to collect texts, find views by type and text, and tap them. Posted main-looper work
 * runs only when idle or waitFor drains it, and waitFor also polls for replies arriving from
 * server threads.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.brand.PrefKeys;

import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.RetailerBackend;
import com.sun.net.httpserver.HttpServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Credentials for every shop signIn creates; tests reuse PASSWORD where the right password
     * must be typed.
     */
    protected static final String MOBILE = "9876543210";
    protected static final String PASSWORD = "Secret@123";

    protected RetailerBackend backend;
    /**
     * Set by signIn to the id of the shop it just created.
     */
    protected int shopId;
    /**
     * The server from serveEveryRequest; it stays null until a test starts one.
     */
    private HttpServer replies;

    @Before
    public void startBackend() {
        backend = new RetailerBackend();
        // backend.start returns the base URL the app's client then uses for every call.
        Retrofit_Client.setBaseUrl(backend.start());
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (replies != null) replies.stop(0);
    }

    /** Points the app at a server that answers every request with this HTTP status and JSON (no body when null). */
    protected void serveEveryRequest(int status, String json) throws IOException {
        // A second call replaces the earlier server, which is stopped first.
        if (replies != null) replies.stop(0);
        byte[] out = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the OS choose a free port, which is read back below to build the base URL.
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 tells HttpServer there is no body; otherwise the exact byte length is
            // declared. In the null case, writing the empty array adds nothing.
            exchange.sendResponseHeaders(status, json == null ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        replies.start();
        // A single context at "/" answers every path under this /api/v2/ base.
        Retrofit_Client.setBaseUrl("http://127.0.0.1:" + replies.getAddress().getPort() + "/api/v2/");
    }

    /** True while the screen shows a loading dialog, or a loading spinner from ActivityInitializer.setLoading. */
    protected static boolean loading(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing, with a ProgressBar anywhere in their view tree, count.
            if (d.isShowing() && find(d.getWindow().getDecorView(), ProgressBar.class, null) != null) return true;
        }
        for (ProgressBar p : all(a.findViewById(android.R.id.content), ProgressBar.class, null)) {
            // Spinners are recognised by a tag starting "loading:". String.valueOf turns a missing
            // tag into "null", which never matches.
            if (String.valueOf(p.getTag()).startsWith("loading:")) return true;
        }
        return false;
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return PrefKeys.getPrefs(context());
    }

    /** Adds an approved shop, logs it in at the backend and saves the session as LoginActivity does. */
    protected int signIn() throws Exception {
        return signIn("Asha");
    }

    protected int signIn(String firstName) throws Exception {
        // The last argument creates the shop already approved.
        shopId = backend.addShop(MOBILE, PASSWORD, firstName, "Asha Mobiles", true);
        // The backend login has to happen before currentToken is read, so the token saved below is
        // the one the backend issued.
        loginAtBackend();
        SharedPreferences prefs = prefs();
        PrefKeys.putBooleanPref(prefs, PrefKeys.isUserLoginKey, true);
        PrefKeys.putIntPref(prefs, PrefKeys.shopIdKey, shopId);
        PrefKeys.putStringPref(prefs, PrefKeys.loginTokenKey, backend.currentToken(shopId));
        PrefKeys.putStringPref(prefs, PrefKeys.mobileNumberKey, MOBILE);
        PrefKeys.putStringPref(prefs, PrefKeys.userNameKey, "Asha Rao");
        PrefKeys.putStringPref(prefs, PrefKeys.shopNameKey, "Asha Mobiles");
        // The session is saved as already unlocked; AppLockTest blanks this flag when it needs the
        // lock engaged.
        PrefKeys.putStringPref(prefs, PrefKeys.mpinUnlockedKey, "1");
        return shopId;
    }

    private void loginAtBackend() throws Exception {
        FormBody form = new FormBody.Builder().add("mobile", MOBILE).add("password", PASSWORD)
                .add("admin_id", "1").add("device_name", "Test device").build();
        // A blocking OkHttp call; the response is closed unread because only the login's effect at
        // the backend matters.
        new OkHttpClient().newCall(new Request.Builder()
                .url(Retrofit_Client.getBaseUrl() + "Retailer/loginRetailer").post(form).build()).execute().close();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context(), screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible, and idle
        // then runs whatever it posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies arrive from the backend's thread). */
    protected void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 s, idling first on each round so callbacks posted by
        // background replies run before the check. If time runs out, the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** The next screen an activity started, or null. */
    protected Intent nextStarted() {
        return shadowOf((android.app.Application) context()).getNextStartedActivity();
    }

    /** Every text shown in a view tree, one after another. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with all their children, so texts holds
        // only what is visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of the dialog shown last ("" when none is showing). */
    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives "" just like no dialog.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The views of this type (and, when given, this text) under root. */
    protected static <T extends View> List<T> all(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        // A non-null text is compared after casting to TextView, so text matching only applies to
        // TextView types. The walk is depth-first with the root before its children, so find
        // returns the first match in that order.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
            found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(all(((ViewGroup) root).getChildAt(i), type, text));
        }
        return found;
    }

    protected static <T extends View> T find(View root, Class<T> type, String text) {
        List<T> found = all(root, type, text);
        return found.isEmpty() ? null : found.get(0);
    }

    protected static View dialog() {
        // Uses the latest dialog Robolectric recorded, whether or not it is still showing.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the view showing this text (or its row) in the dialog shown last. */
    protected static void tap(String text) {
        View view = find(dialog(), TextView.class, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // null when the field shows no error.
        return e == null ? null : e.toString();
    }

    /** Taps the views under root whose text is exactly this. */
    protected static void tapText(View root, String text) {
        // Every view whose text matches exactly is clicked, not only the first, and the search
        // continues into its children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
