/*
 * Renders a one-page certificate PDF from a NocData value and hands it to the user. saveAndOpen is
 * the only public entry point. It calls buildPdf, which draws onto a single 595 by 842 point page
 * by moving a running y coordinate down the page and using the small text helpers. It then passes
 * the bytes to saveToDownloads, which uses MediaStore or a FileProvider-backed file depending on
 * the API level. A non-null URI leads to a success toast and a view chooser; a null URI or any
 * thrown error ends in a failure toast, so no exception leaves saveAndOpen.
 */
package app.certificate;

import app.brand.AppDialogs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Generates the "No Objection Certificate" PDF for a customer whose EMI has been
 * fully paid. The document is created with
 * {@code android.graphics.pdf.PdfDocument} (A4 portrait, built-in fonts only).
 */
public abstract class NocCertificate {

    /** Everything needed to render one certificate. Callers fill what they have. */
    public static class NocData {
        /**
         * Every field starts as an empty string. buildPdf calls isEmpty directly on storeName,
         * subtitle, contactNumber, customerName, totalAmount and amountPaid, and saveAndOpen does
         * the same on imei, so setting any of these to null makes generation throw, which ends in
         * the failure toast.
         */
        public String storeName = "";
        public String contactNumber = "";
        public String subtitle = "";

        public String customerName = "";
        public String imei = "";
        public String model = "";
        public String brand = "";

        /**
         * Both amounts are printed after a "Rs. " prefix exactly as given, with no trimming or
         * number formatting.
         */
        public String totalAmount = "";
        public String amountPaid = "";
        public String purchaseDate = "";
        public String emiClearedDate = "";

        public String nocNumber = "";
        public String date = "";
    }

    /**
     * Positions are in points, with y increasing down the page. With both subtitle and contact
     * set, the header rule lands at y 115, the title at 161 and the certificate paragraph starts
     * at 255. Each absent header line moves everything below it up by 15 or 14 points.
     */
    private static byte[] buildPdf(NocData data) throws IOException {
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
        Canvas canvas = page.getCanvas();

        Paint title = paint(20f, true, Color.parseColor("#0B2A4A"));
        Paint heading = paint(12f, true, Color.parseColor("#0B2A4A"));
        Paint body = paint(11f, false, Color.parseColor("#1A1A1A"));
        Paint bodyGrey = paint(10f, false, Color.parseColor("#555555"));
        Paint navyLine = new Paint();
        navyLine.setColor(Color.parseColor("#0B2A4A"));
        navyLine.setStrokeWidth(2f);
        Paint divider = new Paint();
        divider.setColor(Color.parseColor("#DDDDDD"));
        divider.setStrokeWidth(1f);

        int left = 50;
        int right = 545;
        int y = 60;

        // ----- Header -----
        canvas.drawText(upper(data.storeName.isEmpty() ? "EMI FINANCE" : data.storeName), left, y, heading);
        // The subtitle is cut to 80 characters so a long value stays on one header line.
        if (!data.subtitle.isEmpty()) {
            y += 15;
            canvas.drawText(truncate(data.subtitle, 80), left, y, bodyGrey);
        }
        if (!data.contactNumber.isEmpty()) {
            y += 14;
            canvas.drawText("Contact: " + data.contactNumber, left, y, bodyGrey);
        }
        y += 26;
        canvas.drawLine(left, y, right, y, navyLine);

        y += 46;
        // The title and tag line are centred on the full 595 point page width, not between the 50
        // and 545 margins.
        drawCentered(canvas, "NO OBJECTION CERTIFICATE", 595, y, title);
        y += 20;
        drawCentered(canvas, "(EMI Fully Paid)", 595, y, bodyGrey);

        y += 40;
        canvas.drawText("NOC No: " + data.nocNumber, left, y, body);
        canvas.drawText("Date: " + data.date, right - 150, y, body);

        y += 34;
        String text = "This is to certify that " + (data.customerName.isEmpty() ? "the customer" : data.customerName)
                + " has fully paid all EMI dues for the device described below. We have NO OBJECTION to the release of "
                + "this device and the removal of the EMI protection application. The device is hereby fully owned by the customer.";
        // drawWrappedText returns the baseline after the last wrapped line, so the table always
        // starts 24 points under the paragraph, however many lines it took.
        y = drawWrappedText(canvas, text, left, y, right - left, body, 17);
        y += 24;

        // Blank text cells become a dash through dash(), which also trims. The device cell joins
        // two dashed values, so a missing brand with model X1 shows "- X1" and both missing show
        // "- -". The amount rows test isEmpty instead, so a whitespace-only amount still gets the
        // Rs. prefix.
        String[][] rows = {
                {"Customer Name", dash(data.customerName)},
                {"Device", (dash(data.brand) + " " + dash(data.model)).trim()},
                {"IMEI", dash(data.imei)},
                {"Total Amount", data.totalAmount.isEmpty() ? "-" : "Rs. " + data.totalAmount},
                {"Amount Paid", data.amountPaid.isEmpty() ? "-" : "Rs. " + data.amountPaid},
                {"Purchase Date", dash(data.purchaseDate)},
                {"EMI Cleared On", dash(data.emiClearedDate)},
        };
        // Each row takes 28 points, with its value 160 points in from the left margin and a light
        // divider 8 points under the baseline, so the seven rows use 196 points.
        for (String[] row : rows) {
            canvas.drawText(row[0], left, y, bodyGrey);
            canvas.drawText(row[1], left + 160, y, body);
            canvas.drawLine(left, y + 8, right, y + 8, divider);
            y += 28;
        }

        // ----- Signature -----
        y += 60;
        // The store name falls back to EMI FINANCE here as in the header, and is upper-cased in
        // both places.
        canvas.drawText("For " + upper(data.storeName.isEmpty() ? "EMI FINANCE" : data.storeName), right - 200, y, body);
        canvas.drawLine(right - 200, y + 46, right, y + 46, divider);
        y += 62;
        canvas.drawText("Authorized Signatory", right - 200, y, bodyGrey);

        // The footer uses a fixed baseline 50 points above the page bottom, whatever height the
        // content above it reached.
        drawCentered(canvas, "This is a system-generated certificate.", 595, 792, bodyGrey);

        document.finishPage(page);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes must be written out before close, because close releases the document and its
        // pages.
        document.writeTo(out);
        document.close();
        return out.toByteArray();
    }

    private static void drawCentered(Canvas canvas, String text, int pageWidth, int y, Paint paint) {
        // The paint draws from the left edge of the text, so x is half the unused width: a string
        // 300 points wide on the 595 point page starts at 147.5.
        float x = (pageWidth - paint.measureText(text)) / 2f;
        canvas.drawText(text, x, y, paint);
    }

    private static String truncate(String value, int max) {
        // Null is treated as empty, and strings at or under max are returned unchanged.
        String safe = value == null ? "" : value;
        return safe.length() > max ? safe.substring(0, max) : safe;
    }

    /**
     * Catches every Throwable, including the NullPointerException from a null field, and reports
     * it only through a toast, so callers get neither a result nor an exception to check.
     */
    public static void saveAndOpen(Context context, NocData data) {
        try {
            byte[] pdfBytes = buildPdf(data);
            // The name uses the IMEI, or the customer name when the IMEI is empty. Every
            // non-alphanumeric character is replaced, so AB-12 34 gives NOC_AB_12_34.pdf, and both
            // values empty gives NOC_.pdf.
            String stamp = sanitizeFileName(data.imei.isEmpty() ? data.customerName : data.imei);
            String fileName = "NOC_" + stamp + ".pdf";

            Uri shareUri = saveToDownloads(context, fileName, pdfBytes);
            // A null URI means saveToDownloads hit an exception or MediaStore refused the insert.
            if (shareUri == null) {
                showToast(context, "Could not save the NOC");
                return;
            }

            showToast(context, "NOC saved to Downloads");
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(shareUri, "application/pdf");
                // NEW_TASK lets a non-Activity context start the viewer, and the read grant lets
                // the chosen app open the content URI.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser intent needs its own NEW_TASK flag because it, not viewIntent, is
                // the intent actually started.
                context.startActivity(Intent.createChooser(viewIntent, "Open NOC").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Throwable ignored) {
                // Opening is optional; the file is already saved.
            }
        } catch (Throwable error) {
            showToast(context, "NOC generation failed");
        }
    }

    private static String dash(String value) {
        // Whitespace-only input counts as blank, and real values come back trimmed, so "  X1 "
        // prints as X1.
        return (value == null || value.trim().isEmpty()) ? "-" : value.trim();
    }

    private static Paint paint(float textSize, boolean bold, int colour) {
        // Only the built-in sans-serif family is used, in bold or normal weight, with
        // anti-aliasing on.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colour);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL));
        return paint;
    }

    /**
     * Greedy word wrap: words are added to the current line until the measured width would exceed
     * maxWidth; then that line is drawn and the word starts the next one. The result is the
     * baseline one lineHeight below the last drawn line, so three lines drawn from y 255 at 17
     * points return 306.
     */
    private static int drawWrappedText(Canvas canvas, String text, int x, int y, int maxWidth, Paint paint, int lineHeight) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (paint.measureText(candidate) > maxWidth) {
                canvas.drawText(line.toString(), x, y, paint);
                y += lineHeight;
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        // Draws the final partial line, which the loop itself never draws.
        if (line.length() > 0) {
            canvas.drawText(line.toString(), x, y, paint);
            y += lineHeight;
        }
        return y;
    }

    private static String sanitizeFileName(String value) {
        // Only ASCII letters and digits survive; every other character, including dots and spaces,
        // becomes one underscore.
        return value == null ? "noc" : value.replaceAll("[^A-Za-z0-9]", "_");
    }

    /**
     * Returns a URI another app can read, or null on any failure. On Android 10 and later the PDF
     * goes through MediaStore into the shared Downloads collection. Earlier releases write it to
     * an NOC folder in the app-specific external files directory and expose it through
     * FileProvider.
     */
    private static Uri saveToDownloads(Context context, String fileName, byte[] data) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                // insert only creates the entry; the bytes are written afterwards through the
                // resolver's output stream for that URI.
                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return null;
                }
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out != null) {
                        out.write(data);
                        out.flush();
                    }
                }
                return uri;
            }

            File directory = new File(context.getExternalFilesDir(null), "NOC");
            if (!directory.exists()) {
                // If the folder cannot be created, the FileOutputStream below throws and the outer
                // catch returns null.
                directory.mkdirs();
            }
            File file = new File(directory, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                out.flush();
            }
            // The authority is the package name plus .provider, so a FileProvider with that
            // authority must be declared; otherwise getUriForFile throws and null is returned.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Throwable error) {
            return null;
        }
    }

    private static void showToast(Context context, String message) {
        try {
            AppDialogs.showInfoToast(context, message);
        } catch (Throwable ignored) {
            // Never let a toast break the flow.
        }
    }

    private static String upper(String value) {
        // Upper-cases using the default locale; null becomes an empty string.
        return value == null ? "" : value.toUpperCase();
    }
}
