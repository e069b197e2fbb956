/*
 * Records finger strokes as one Path and paints them in black on a white background. A touch-down
 * starts a new sub-path, and each move or lift extends it with a straight segment and sets the
 * signed flag; clear resets both. toDataUrl draws the same path into a new bitmap and encodes it
 * as a base64 PNG data URL.
 */
package app.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A pad to sign on with a finger. The drawing comes out as a PNG data URL.
 */
public class SignatureView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The flag is set by a move or a lift, so a bare touch-down alone does not mark the pad as
     * signed.
     */
    private boolean signed;

    public SignatureView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp wide, which is 9 px at density 3.0.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep a scrolling parent from taking the stroke.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Points are joined by straight segments, so fast strokes that produce few move
                // events look angular.
                path.lineTo(x, y);
                signed = true;
                break;
            default:
                // Other actions, such as a cancel, are not consumed and do not add to the path or
                // trigger a redraw.
                return false;
        }
        // Forces a redraw so the new segment appears; onDraw paints the whole path each time.
        invalidate();
        return true;
    }

    /** Wipes the drawing. */
    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /** True once something was drawn since the last clear. */
    public boolean isSigned() {
        return signed;
    }

    /** The drawing as "data:image/png;base64,..." (strokes on a transparent background). */
    public String toDataUrl() {
        // Width and height are at least 1, because createBitmap rejects a zero size before the
        // view is laid out. The bitmap is never filled, so the white background is left out and
        // the strokes sit on transparency.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bitmap is recycled after compressing, since the PNG bytes are already in the stream.
        bitmap.recycle();
        // NO_WRAP keeps the base64 text on one line, with no line breaks inside the data URL.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
