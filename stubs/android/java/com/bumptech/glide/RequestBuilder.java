/* Stand-in for Glide's RequestBuilder: fetches an image URL off the main thread and shows it in an ImageView. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder {
    private final Context context;
    private final String url;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** Shows the placeholder now, then the fetched image (or the error drawable when the fetch fails). */
    public void into(ImageView view) {
        if (options.placeholderId != 0) {
            view.setImageDrawable(context.getDrawable(options.placeholderId));
        }
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, with no cache and nothing cancelled. Glide caches
        // results and drops an earlier request on the same view, but here whichever fetch ends
        // last is shown.
        new Thread(() -> {
            Bitmap bitmap = fetch();
            if (bitmap != null && options.cropToCircle) {
                bitmap = circleCrop(bitmap);
            }
            Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    view.setImageBitmap(result);
                } else if (options.errorId != 0) {
                    view.setImageDrawable(context.getDrawable(options.errorId));
                }
            });
        }).start();
    }

    private Bitmap fetch() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                // The image is decoded at full size, whereas Glide scales it down to the view's
                // size.
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The largest centred circle of the bitmap, transparent outside it. */
    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
