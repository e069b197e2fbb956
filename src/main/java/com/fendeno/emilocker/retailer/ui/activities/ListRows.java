package com.fendeno.emilocker.retailer.ui.activities;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The rows that the devices, SIM-alert and key-account screens list: cards one under another. */
final class ListRows {

    private ListRows() { }

    /** Adds a row with the list's padding and background under the rows before it, and returns it. */
    static LinearLayout add(LinearLayout list, int orientation, int background) {
        // Sizes are in dp, and density turns them into pixels. For example, 16 dp at density 2.0
        // is 32 px, and 12 dp is 24 px.
        float d = list.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(list.getContext());
        row.setOrientation(orientation);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(Math.round(16 * d), Math.round(12 * d), Math.round(16 * d), Math.round(12 * d));
        row.setBackgroundColor(background);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin keeps an 8 dp gap between cards. There is none above the first card.
        lp.bottomMargin = Math.round(8 * d);
        list.addView(row, lp);
        return row;
    }

    /** A column that takes the row's free width, for the row's texts. */
    static LinearLayout texts(LinearLayout row) {
        LinearLayout texts = new LinearLayout(row.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives this column whatever width the row's other children leave,
        // so long texts wrap instead of pushing those children off screen.
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return texts;
    }

    static TextView text(Context context, String value, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        // With a single argument, setTextSize takes the size in sp, so it follows the user's font
        // scale.
        view.setTextSize(sizeSp);
        return view;
    }
}
