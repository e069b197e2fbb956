package app.brand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.fendeno.emilocker.retailer.R;

/**
 * White-label values shipped in res/values/brand.xml. An empty brand name turns branding off.
 */
public abstract class BrandConfig {

    /** The brand name, or the fallback when none is set. */
    public static String getBrandName(Context context, String fallback) {
        // Whitespace-only counts as unset, the same test isEnabled applies, so the two never
        // disagree.
        String name = context.getString(R.string.brand_name).trim();
        return name.isEmpty() ? fallback : name;
    }

    /** Branding is on when a brand name is set. */
    public static boolean isEnabled(Context context) {
        return !context.getString(R.string.brand_name).trim().isEmpty();
    }

    /** The brand's status-bar colour, or the fallback when none (or no valid one) is set. */
    public static int getStatusBarColor(Context context, int fallback) {
        String value = context.getString(R.string.brand_status_bar_color).trim();
        if (value.isEmpty()) return fallback;
        try {
            // Accepts #RRGGBB, #AARRGGBB or a colour name. Anything else throws
            // IllegalArgumentException and gives the fallback.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Colours the activity's status bar with the brand colour, when one is set. */
    public static void applyStatusBarColor(Activity activity) {
        // 0 stands for "no colour". A brand colour of #00000000 also parses to 0 and is never
        // applied.
        int color = getStatusBarColor(activity, 0);
        if (color != 0 && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** The admin (white-label owner) the shop belongs to. */
    public static int getAdminId(Context context) {
        return context.getResources().getInteger(R.integer.brand_admin_id);
    }

    /** The brand's support number(s); "" when none. */
    public static String getSupportNumber(Context context) {
        return context.getString(R.string.brand_support_number).trim();
    }
}
