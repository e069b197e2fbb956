/*
 * Robolectric tests for the customer detail screens. They cover opening a customer from the list,
 * the data and device labels shown, the full-screen photo, saving an NOC and a warranty
 * certificate as PDFs in Downloads, the external-device detail screen and an unknown customer id.
 * ShadowPdfDocument replaces PdfDocument's native calls so the app's PDF code can run and write a
 * header. The Media provider, registered under the MediaStore authority, records the display name
 * of each inserted file. setUp routes that file's URI to the saved buffer, so tests can check the
 * bytes written.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fendeno.emilocker.retailer.data.api.Retrofit_Client;
import com.fendeno.emilocker.retailer.ui.activities.AllUsersActivity;
import com.fendeno.emilocker.retailer.ui.activities.ExtlockDetailActivity;
import com.fendeno.emilocker.retailer.ui.activities.UserDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The PdfDocument shadow applies to every test in this class.
 */
@Config(shadows = CustomerDetailsTest.ShadowPdfDocument.class)
public class CustomerDetailsTest extends AppTestBase {

    private static final String IMEI = "356000000000011";
    /**
     * Receives whatever the app writes to the Downloads entry; each test instance gets its own
     * buffer.
     */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    /** PdfDocument without its native part: one page over a no-op canvas, writeTo gives a PDF header. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        @Implementation
        protected long nativeCreateDocument() {
            // A fixed non-zero handle stands in for the native document the other calls receive.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            return 1;
        }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            // Writes only a PDF header; the tests check just that prefix.
            out.write("%PDF-1.4\n".getBytes());
        }
    }

    /** The "media" provider: a Downloads insert gives one URI, whose stream the test reads. */
    public static class Media extends ContentProvider {
        /**
         * Static so tests can read what the app inserted; setUp resets it to null before each
         * test.
         */
        static String name;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            // Each insert returns the given URI with "1" appended, which for Downloads is the URI
            // whose output stream setUp registers.
            return Uri.withAppendedPath(uri, "1");
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        signIn();
        Media.name = null;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(context().getContentResolver())
                .registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), saved);
    }

    private int addCustomer(String... keyValues) {
        // Map.of is copied into a HashMap so the pairs passed in, read as key, value, key, value,
        // can override or add fields.
        Map<String, String> fields = new HashMap<>(Map.of("name", "Ravi Kumar", "mobile", "9000000001", "imei", IMEI));
        for (int i = 0; i < keyValues.length; i += 2) fields.put(keyValues[i], keyValues[i + 1]);
        return backend.addCustomer(shopId, fields);
    }

    private Activity openFromRow() {
        AllUsersActivity list = start(AllUsersActivity.class);
        ViewGroup rows = list.findViewById(R.id.recyclerView);
        // The list loads from the backend from another thread, so the test waits for the first
        // row.
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(UserDetailsActivity.class.getName(), next.getComponent().getClassName());
        return start(UserDetailsActivity.class, next);
    }

    // A customer row opens the details with its data and device labels; the photo opens full screen.
    @Test
    public void customerRowShowsDataLabelsAndPhotoFullScreen() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // last_seen is now, so the customer is expected to be Online. Code 200 falls between 188
        // and 227, which gives the pre-fix label shown with its version name.
        addCustomer("is_owner", "1", "last_seen", now, "app_version_code", "200", "app_version_name", "2.0.200",
                "brand", "Samsung", "model", "A15", "profile_img", Retrofit_Client.getBaseUrl() + "none.png");
        Activity screen = openFromRow();
        String shown = texts(screen.getWindow().getDecorView());
        for (String text : new String[]{"Ravi Kumar", "IMEI: " + IMEI, "Device: Samsung A15", "Status: Active",
                "Owner \u00b7 Full control", "Online", "App 2.0.200 \u2014 pre-fix build, Remove password will not work"}) {
            assertTrue(text, shown.contains(text));
        }
        // An active loan hides the NOC button.
        assertEquals(View.GONE, screen.findViewById(R.id.btnNoc).getVisibility());

        screen.findViewById(R.id.imgProfile).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        // Checks the fullscreen bit in the dialog window's flags.
        assertTrue((photo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    // A closed loan offers the NOC, saved as a PDF in Downloads and offered to open.
    @Test
    public void closedLoanSavesNocPdf() {
        addCustomer("loan_status", "closed", "loan_closed_at", "2024-05-01");
        Activity screen = openFromRow();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Status: Loan closed"));

        screen.findViewById(R.id.btnNoc).performClick();
        // Idle runs the save; after that the share chooser is the next started activity.
        idle();
        assertEquals("NOC saved to Downloads", ShadowToast.getTextOfLatestToast());
        // The file name is "NOC_" followed by the IMEI and ".pdf".
        assertEquals("NOC_" + IMEI + ".pdf", Media.name);
        assertTrue(saved.toString().startsWith("%PDF-"));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    // Warranty: the server's "not found" first, then the certificate PDF once it has one.
    @Test
    public void warrantyCertificateIsSavedOnceTheServerHasOne() {
        addCustomer();
        Activity screen = openFromRow();
        screen.findViewById(R.id.btnWarranty).performClick();
        waitFor(() -> "No warranty found".equals(ShadowToast.getTextOfLatestToast()));
        // A missing warranty must not insert any file.
        assertEquals(null, Media.name);

        backend.setWarranty(IMEI, Map.of("warranty_number", "W-77", "customer_name", "Ravi Kumar", "plan", "Gold"));
        screen.findViewById(R.id.btnWarranty).performClick();
        waitFor(() -> "Warranty certificate saved to Downloads".equals(ShadowToast.getTextOfLatestToast()));
        // The lookup is expected to carry the customer's IMEI.
        assertEquals(IMEI, backend.lastRequest("warranty/lookup").get("imei"));
        assertTrue(saved.toString().startsWith("%PDF-"));
    }

    // An external device is loaded with extlockSingle and shown with its install type and status.
    @Test
    public void externalDeviceIsLoadedWithExtlockSingle() {
        int id = addCustomer("name", "Meera", "is_external", "1", "ext_surface", "ios", "status", "enrolled");
        Activity screen = start(ExtlockDetailActivity.class,
                new Intent(context(), ExtlockDetailActivity.class).putExtra("userId", String.valueOf(id)));
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Meera"));
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Installation: iPhone") && shown.contains("Status: enrolled"));
        assertEquals(String.valueOf(id), backend.lastRequest("Retailer/extlockSingle").get("id"));
    }

    // An id the server does not know: both detail screens show its message.
    @Test
    public void unknownCustomerIsReportedOnBothDetailScreens() {
        // Id 999 has no customer at the backend. Each dialog is dismissed after its check, so the
        // next screen's check reads its own dialog.
        for (Class<? extends Activity> screen : java.util.List.of(UserDetailsActivity.class, ExtlockDetailActivity.class)) {
            start(screen, new Intent(context(), screen).putExtra("userId", "999").putExtra("userImei", "1"));
            waitFor(() -> dialogTexts().contains("No customer found"));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
