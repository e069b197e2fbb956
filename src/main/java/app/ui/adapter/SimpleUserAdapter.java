/*
 * Shows each AllUserModel of the given list as one item_notification row. It sets the name and
 * mobile directly and takes the status label and colour resource from UserListAdapter's static
 * helpers. The list is kept by reference, not copied, so later changes to it appear only after the
 * adapter is notified.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.models.AllUserModel;

import java.util.List;

/** Notification rows of NotificationActivity: name, mobile and status. */
public class SimpleUserAdapter extends RecyclerView.Adapter<SimpleUserAdapter.ViewHolder> {

    private final Activity activity;
    private final List<AllUserModel> users;

    public SimpleUserAdapter(Activity activity, List<AllUserModel> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for its layout params while attachToRoot is false, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllUserModel user = users.get(position);
        holder.name.setText(user.getName());
        holder.mobile.setText(user.getMobile());
        // Same labels and colours as the customer list.
        holder.status.setText(UserListAdapter.statusLabel(user));
        holder.status.setTextColor(ContextCompat.getColor(activity, UserListAdapter.statusColor(user)));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return users == null ? 0 : users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, mobile, status;

        /**
         * The three views are found once per holder, so rebinding a recycled row skips the
         * lookups.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.notificationName);
            mobile = itemView.findViewById(R.id.notificationMobile);
            status = itemView.findViewById(R.id.notificationStatus);
        }
    }
}
