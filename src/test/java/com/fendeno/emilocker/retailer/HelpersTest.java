/*
 * Unit tests for DrawableHelper's layering, tinting, checked-state and colour-filter helpers, and
 * for the executor factory from ExecutorConfig. They run under Robolectric without opening any app
 * screen. sized() builds drawables with a set intrinsic size, and fitted() reports the size the
 * foreground layer gets over a 100x50 background.
 */
package com.fendeno.emilocker.retailer;

import static org.junit.Assert.*;

import android.R.attr;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import app.executor.ExecutorConfig;
import app.executor.ExecutorMode;
import app.graphics.DrawableHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private static Drawable sized(int w, int h) {
        // GradientDrawable reports the setSize values as its intrinsic width and height.
        GradientDrawable d = new GradientDrawable();
        d.setSize(w, h);
        return d;
    }

    /** The foreground layer's size when fitted on a 100x50 background. */
    private static String fitted(Drawable foreground) {
        // Layer 1 is the foreground, and it must be centred.
        LayerDrawable layers = (LayerDrawable) DrawableHelper.layerFitted(sized(100, 50), foreground);
        assertEquals(Gravity.CENTER, layers.getLayerGravity(1));
        return layers.getLayerWidth(1) + "x" + layers.getLayerHeight(1);
    }

    @Test
    public void layerFittedKeepsTheForegroundInsideTheBackground() {
        Drawable d = sized(10, 10);
        // When either side is null, the other drawable itself comes back with no LayerDrawable
        // around it.
        assertSame(d, DrawableHelper.layerFitted(null, d));
        assertSame(d, DrawableHelper.layerFitted(d, null));
        // ColorDrawable has no intrinsic size, so it fills the whole 100x50.
        assertEquals("100x50", fitted(new ColorDrawable(Color.RED)));
        // 40x30 already fits and keeps its size.
        assertEquals("40x30", fitted(sized(40, 30)));
        // Scaled by min(100/400, 50/100) = 0.25, so 400x100 becomes 100x25 and keeps its aspect
        // ratio.
        assertEquals("100x25", fitted(sized(400, 100)));
        // Scaled by min(100/100, 50/200) = 0.25, so 100x200 becomes 25x50.
        assertEquals("25x50", fitted(sized(100, 200)));
    }

    @Test
    public void tintMutatesAndSetsTheListAndModeOnlyWithATint() {
        assertNull(DrawableHelper.tint(null, ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN));
        for (ColorStateList tint : new ColorStateList[]{ColorStateList.valueOf(Color.RED), null}) {
            // Records the tint list, the tint mode and whether mutate() ran, so the test sees what
            // tint() does to the drawable.
            var d = new ColorDrawable() {
                PorterDuff.Mode mode;
                ColorStateList list;
                boolean mutated;

                @Override
                public void setTintList(ColorStateList t) {
                    list = t;
                }

                @Override
                public void setTintMode(PorterDuff.Mode m) {
                    mode = m;
                }

                @Override
                public Drawable mutate() {
                    mutated = true;
                    return this;
                }
            };
            assertSame(d, DrawableHelper.tint(d, tint, PorterDuff.Mode.MULTIPLY));
            // Only a non-null tint mutates the drawable and sets MULTIPLY; with a null tint the
            // mode and list stay null.
            assertEquals(tint != null, d.mutated);
            assertEquals(tint == null ? null : PorterDuff.Mode.MULTIPLY, d.mode);
            assertSame(tint, d.list);
        }
    }

    @Test
    public void withCheckedStateAddsCheckedOnce() {
        int[] checked = {attr.state_enabled, attr.state_checked};
        // An array that already contains state_checked is returned as the same array.
        assertSame(checked, DrawableHelper.withCheckedState(checked));
        int[] slot = {attr.state_enabled, 0, 0};
        // The first 0 slot is filled with state_checked in a new array; the check after it shows
        // the input keeps its zeros.
        assertArrayEquals(new int[]{attr.state_enabled, attr.state_checked, 0}, DrawableHelper.withCheckedState(slot));
        assertArrayEquals(new int[]{attr.state_enabled, 0, 0}, slot);
        // With no free slot the array grows by one, ending in state_checked.
        assertArrayEquals(new int[]{attr.state_enabled, attr.state_checked},
                DrawableHelper.withCheckedState(new int[]{attr.state_enabled}));
    }

    @Test
    public void createColorFilterUsesTheDrawablesStateColour() {
        // The first matching state set wins, and the empty set {} is the fallback, so unchecked
        // gives BLUE and checked gives RED.
        ColorStateList colors = new ColorStateList(new int[][]{{attr.state_checked}, {}}, new int[]{Color.RED, Color.BLUE});
        Drawable d = sized(1, 1);
        // A null colour list or a null mode gives no filter.
        assertNull(DrawableHelper.createColorFilter(d, null, PorterDuff.Mode.SRC_IN));
        assertNull(DrawableHelper.createColorFilter(d, colors, null));
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN),
                DrawableHelper.createColorFilter(d, colors, PorterDuff.Mode.SRC_IN));
        d.setState(new int[]{attr.state_checked});
        // After setState the drawable's checked state selects RED, so the filter follows the
        // drawable's current state.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN),
                DrawableHelper.createColorFilter(d, colors, PorterDuff.Mode.SRC_IN));
    }

    @Test
    public void executorRunsTasksOnTheFactorysThreads() throws Exception {
        AtomicInteger made = new AtomicInteger();
        // Counts the threads that the supplied ThreadFactory creates.
        ExecutorService executor = ExecutorConfig.getFactory().newExecutor(r -> {
            made.incrementAndGet();
            return new Thread(r, "helper-thread");
        }, ExecutorMode.HIGH_SPEED);
        assertEquals("helper-thread", executor.submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS));
        assertEquals("helper-thread", executor.submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS));
        // Both tasks ran on the single thread made so far, so the thread is reused between tasks.
        assertEquals(1, made.get());
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    }
}
