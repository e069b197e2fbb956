/*
 * Shows a remote image in a fullscreen dialog. The URL is trimmed and checked, then a FrameLayout
 * with a dark background holds a fit-center ImageView. Glide loads the URL into that view, using
 * the loading drawable both as placeholder and as error image. A tap on the image or the
 * background dismisses the dialog.
 */
package app.language;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendeno.emilocker.retailer.R;

import com.bumptech.glide.request.RequestOptions;

public abstract class ImagePreviewDialog {

    public static void showFullscreenImage(Context context, String imageUrl) {
        if (context == null || imageUrl == null) return;
        String url = imageUrl.trim();
        // A blank URL, or one ending in a slash, is ignored and no dialog opens.
        if (url.isEmpty() || url.endsWith("/")) return;

        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#EE000000"));
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        root.addView(imageView);

        // Both listeners are set because the image fills the root and takes taps on its own area
        // itself.
        root.setOnClickListener(v -> dialog.dismiss());
        imageView.setOnClickListener(v -> dialog.dismiss());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);

        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the root's own color visible; the window
            // can be null, hence the check.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(root);
        dialog.show();
    }
}
