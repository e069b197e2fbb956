/* Stand-in for androidx.recyclerview's LinearLayoutManager: the RecyclerView stand-in already lays its rows out in a column. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
