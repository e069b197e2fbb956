/*
 * Static drawable utilities: layering a foreground centred and fitted inside a background,
 * applying tints through DrawableCompat, adding the checked state to a state set, and building a
 * colour filter for a drawable's current state. Each method works only on its arguments and shares
 * no state.
 */
package app.graphics;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

abstract public class DrawableHelper {
    public static Drawable layerFitted(Drawable background, Drawable foreground) {
        // If either layer is missing, the other is returned as it is, without building a
        // LayerDrawable.
        if (background == null) {
            return foreground;
        }

        if (foreground == null) {
            return background;
        }

        LayerDrawable layeredDrawable = new LayerDrawable(
                new Drawable[]{
                        background,
                        foreground
                }
        );

        int fittingImageWidth;
        int fittingImageHeight;

        // A foreground without an intrinsic size (-1) is stretched to the background size, and one
        // that fits keeps its own size. Otherwise it is scaled down keeping its aspect ratio: a
        // 200 by 100 foreground on a 100 by 100 background has ratio 2 against 1, so it becomes
        // 100 by 50.
        if (foreground.getIntrinsicWidth() == -1 || foreground.getIntrinsicHeight() == -1) {
            fittingImageWidth = background.getIntrinsicWidth();
            fittingImageHeight = background.getIntrinsicHeight();
        } else if (
                (foreground.getIntrinsicWidth() <= background.getIntrinsicWidth()) &&
                        (foreground.getIntrinsicHeight() <= background.getIntrinsicHeight())
        ) {
            fittingImageWidth = foreground.getIntrinsicWidth();
            fittingImageHeight = foreground.getIntrinsicHeight();
        } else {
            float foregroundAspectRatio = (float) foreground.getIntrinsicWidth() / foreground.getIntrinsicHeight();
            float backgroundAspectRatio = (float) background.getIntrinsicWidth() / background.getIntrinsicHeight();

            if (foregroundAspectRatio >= backgroundAspectRatio) {
                fittingImageWidth = background.getIntrinsicWidth();
                fittingImageHeight = (int) (fittingImageWidth / foregroundAspectRatio);
            } else {
                fittingImageHeight = background.getIntrinsicHeight();
                fittingImageWidth = (int) (fittingImageHeight * foregroundAspectRatio);

            }
        }

        // API 23 adds explicit layer size and gravity. Earlier releases centre the foreground with
        // equal insets, which for the 100 by 50 example are 0 left and right and 25 top and
        // bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layeredDrawable.setLayerSize(1, fittingImageWidth, fittingImageHeight);
            layeredDrawable.setLayerGravity(1, Gravity.CENTER);
        } else {
            int logoSideMargin = (background.getIntrinsicWidth() - fittingImageWidth) / 2;
            int logoTopBottomMargin = (background.getIntrinsicHeight() - fittingImageHeight) / 2;
            layeredDrawable.setLayerInset(1, logoSideMargin, logoTopBottomMargin, logoSideMargin, logoTopBottomMargin);
        }


        return layeredDrawable;
    }

    public static Drawable tint(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        // Below API 23 the drawable is mutated even when no tint is given.
        return applyTint(drawable, tint, tintMode, Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    private static Drawable applyTint(
            Drawable drawable,
            ColorStateList tint,
            PorterDuff.Mode tintMode,
            boolean applyFallbackMutation
    ) {
        if (drawable == null) {
            return null;
        }

        if (tint != null) {
            // Calling wrap and then mutate gives this drawable its own state, so the tint does not
            // reach other drawables sharing its constant state. The returned wrapper, not the
            // input drawable, carries the tint.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(drawable, tint);

            if (tintMode != null) {
                DrawableCompat.setTintMode(drawable, tintMode);
            }
        } else if (applyFallbackMutation) {
            drawable.mutate();
        }

        return drawable;
    }

    /**
     * The input array is never modified. It is returned as is if state_checked appears before any
     * 0. Otherwise the first 0 slot is filled in a copy, or the state is appended: {a, 0} becomes
     * {a, checked} and {a} becomes {a, checked}.
     */
    public static int[] withCheckedState(int[] currentState) {
        for (int i = 0; i < currentState.length; i += 1) {
            if (currentState[i] == android.R.attr.state_checked) {
                return currentState;
            }

            if (currentState[i] == 0) {
                int[] stateCopy = currentState.clone();
                stateCopy[i] = android.R.attr.state_checked;
                return stateCopy;
            }
        }

        int[] expanded = Arrays.copyOf(currentState, currentState.length + 1);
        expanded[currentState.length] = android.R.attr.state_checked;
        return expanded;
    }

    public static PorterDuffColorFilter createColorFilter(
            Drawable drawable,
            ColorStateList colorStateList,
            PorterDuff.Mode tintMode
    ) {
        // Returns null when either the colour list or the mode is missing; otherwise drawable must
        // be non-null.
        if (colorStateList == null || tintMode == null) {
            return null;
        }

        // Falls back to 0, which is fully transparent, when no state in the list matches.
        int color = colorStateList.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
