/*
 * Shows each AllUserModel of the given list as one item_license_history row holding the name, an
 * "IMEI: " line and the added date. Rows are inflated once per holder and rebound as RecyclerView
 * recycles them.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.retailer.R;
import com.fendeno.emilocker.retailer.data.models.AllUserModel;

import java.util.List;

/** License-history rows of LicenseHistoryActivity: name, IMEI and the date the key was used. */
public class UserDetailAdapter extends RecyclerView.Adapter<UserDetailAdapter.ViewHolder> {

    private final Activity activity;
    private final List<AllUserModel> users;

    public UserDetailAdapter(Activity activity, List<AllUserModel> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_license_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllUserModel user = users.get(position);
        holder.name.setText(user.getName());
        // A null IMEI yields "IMEI: " rather than "IMEI: null", which plain concatenation would
        // print.
        holder.imei.setText("IMEI: " + (user.getImei() == null ? "" : user.getImei()));
        // The date is shown exactly as the model holds it, with no parsing or formatting.
        holder.addedDate.setText(user.getAddedDate());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so binding never indexes into it.
        return users == null ? 0 : users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, imei, addedDate;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.historyName);
            imei = itemView.findViewById(R.id.historyImei);
            addedDate = itemView.findViewById(R.id.historyAddedDate);
        }
    }
}
