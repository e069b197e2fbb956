/* Stand-in for androidx.recyclerview's RecyclerView: shows each of its adapter's rows as a child view. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        showRows();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    /** Rows are always laid out in one column; nothing to do. */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    /** Rows here never change the list's own size; nothing to do. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Replaces the child views with one freshly created and bound row per adapter item. */
    private void showRows() {
        // Every item gets a child at once, unlike RecyclerView, which creates only the visible
        // rows and reuses them.
        removeAllViews();
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                addView(adapter.createAndBind(this, position));
            }
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Shows the adapter's current items again in the RecyclerView it is set on. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.showRows();
            }
        }

        private View createAndBind(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            ((ViewHolder) holder).position = position;
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The position stays as it was at bind here, while RecyclerView keeps it current.
         */
        public int getAdapterPosition() {
            return position;
        }
    }
}
