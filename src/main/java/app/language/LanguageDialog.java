/*
 * Builds a bottom-sheet language picker and switches the locale the app's screens use. A pick is
 * stored under the language preference and set as the default locale. It is also applied to both
 * the application's resources and the screen's resources, and then the screen is recreated so its
 * views load strings in the new language. applyStoredLanguage repeats the apply step from the
 * stored code, and does nothing when no code was ever stored.
 */
package app.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;

import app.brand.PrefKeys;

/**
 * The language picker (English, Hindi) and the locale the app's screens are shown in.
 */
public abstract class LanguageDialog {

    /**
     * CODES and NAMES are parallel arrays: index i pairs a language tag with its label, so both
     * must change together.
     */
    private static final String[] CODES = {"en", "hi"};
    private static final String[] NAMES = {"English", "हिन्दी"};

    /** A bottom sheet listing the app's languages; picking one switches to it and recreates the screen. */
    public static BottomSheetDialog createLanguageSheet(Activity activity) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        float dp = activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by the screen density; at density 2.0, 20 dp becomes 40
        // px.
        int pad = Math.round(20 * dp);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("Choose language");
        title.setTextSize(18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(0, 0, 0, Math.round(8 * dp));
        list.addView(title);

        // With nothing stored, the current language is the default locale's, so on a device set to
        // Hindi the Hindi row is shown bold.
        String current = getLanguage(activity);
        for (int i = 0; i < CODES.length; i++) {
            String code = CODES[i];
            TextView row = new TextView(activity);
            row.setText(NAMES[i]);
            row.setTextSize(16f);
            row.setPadding(0, Math.round(14 * dp), 0, Math.round(14 * dp));
            if (code.equals(current)) row.setTypeface(Typeface.DEFAULT_BOLD);
            row.setOnClickListener(v -> {
                sheet.dismiss();
                setLanguage(activity, code);
            });
            list.addView(row);
        }
        sheet.setContentView(list);
        return sheet;
    }

    public static void show(BottomSheetDialog sheet) {
        if (sheet != null && !sheet.isShowing()) sheet.show();
    }

    /** Stores the language, applies it and recreates the screen in it. */
    static void setLanguage(Activity activity, String code) {
        PrefKeys.putStringPref(PrefKeys.getPrefs(activity), PrefKeys.languageKey, code);
        applyLocale(activity, code);
        // recreate rebuilds the activity, so its layouts are inflated again with the updated
        // resources.
        activity.recreate();
    }

    /** Applies the stored language (if one was picked) to the app's and the given context's resources. */
    public static void applyStoredLanguage(Context context) {
        String code = PrefKeys.getStringPref(PrefKeys.getPrefs(context), PrefKeys.languageKey);
        if (!code.isEmpty()) applyLocale(context, code);
    }

    private static String getLanguage(Context context) {
        String code = PrefKeys.getStringPref(PrefKeys.getPrefs(context), PrefKeys.languageKey);
        // Returns only the language part of the default locale, such as "en" from en-US, so it can
        // match an entry in CODES.
        return code.isEmpty() ? Locale.getDefault().getLanguage() : code;
    }

    private static void applyLocale(Context context, String code) {
        Locale locale = Locale.forLanguageTag(code);
        Locale.setDefault(locale);
        // The application's resources and the given context's resources are updated separately,
        // since a screen's resources can carry their own configuration.
        updateLocale(context.getApplicationContext().getResources(), locale);
        updateLocale(context.getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        // Copies the current configuration so that only the locale changes. updateConfiguration is
        // deprecated but still updates these resources in place.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
