/*
 * Configures a shared toolbar inside an activity. It sets the title text, wires a back button that
 * restarts the dashboard as a fresh task, and wires a close button that finishes the current
 * activity. Each view is looked up by id and skipped when the layout lacks it.
 */
package app.language;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.ui.activities.DashboardActivity;

/**
 * Toolbar setup for activities.
 */
public abstract class ActionBarHelper {

    /** Wires the toolbar title and the back / close buttons. */
    public static void setupToolbar(Activity activity, String defaultTitle) {
        if (activity == null) return;

        TextView tvLogoText = activity.findViewById(R.id.tv_logo_text);
        if (tvLogoText != null) tvLogoText.setText(defaultTitle);

        ImageView btnBack  = activity.findViewById(R.id.btn_back);
        ImageView btnClose = activity.findViewById(R.id.btn_close);

        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(activity, DashboardActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the whole existing back stack, so
                    // back lands on a new dashboard instead of the previous screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            });
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { activity.finish(); }
            });
        }
    }
}
