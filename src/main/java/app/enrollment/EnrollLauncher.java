/*
 * Starts the dashboard with the open_enroll extra set to true. REORDER_TO_FRONT brings a dashboard
 * already in the task forward instead of stacking a new one.
 */
package app.enrollment;

import android.app.Activity;
import android.content.Intent;

import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;

/**
 * Opens customer enrolment: the dashboard with its enrol form.
 */
public abstract class EnrollLauncher {

    public static void startEnrollActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DashboardActivity.class)
                .putExtra("open_enroll", true)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
