/*
 * Checks how EditView turns real touch sequences into editor actions. A tap reports selection
 * through the listener, a one-finger drag translates the item, and a two-finger spread scales it.
 * setUp lays out the view, builds the editor with a grey background and one text item, and
 * attaches it. send() synthesises multi-pointer events with steadily advancing times.
 */
package com.dalreno.juzi.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draveto.module.editview.EditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import editor.core.Editor;
import editor.core.item.EditItem;

/**
 * Gestures go through EditView's own touch handling; the 2000x2000 editor is fitted at half
 * size into the 1000x1000 view, and the item sits at its centre.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorCoreViewTest {
    private EditView view;
    private Editor editor;
    private EditItem item;
    /**
     * Every handler the selection listener reports, in order. Tests count entries to tell taps
     * apart from gestures.
     */
    private final List<EditItem> taps = new ArrayList<>();
    /**
     * Advanced 10 ms per event so every sequence has increasing event times.
     */
    private long downTime;

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        view = new EditView(ctx, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        editor = new Editor();
        editor.setSelectionListener(taps::add);
        editor.addColorBackground(Color.GRAY);
        editor.resize(2000, 2000);
        item = editor.createItem(EditorCoreTest.config("text"), view);
        view.setEditInfo(editor);
        downTime = SystemClock.uptimeMillis();
    }

    /**
     * Each pair of floats in xy is one pointer whose id equals its index. The pointer-down and
     * pointer-up actions built with index 1 rely on this.
     */
    private void send(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        downTime += 10;
        // The event time is the advanced downTime, and the reported down time is set 10 * (n + 1)
        // ms earlier.
        MotionEvent event = MotionEvent.obtain(downTime - 10 * (n + 1), downTime, action, n, props, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private float[] itemCenterAndScale() {
        float[] values = new float[9];
        item.getTransform().getValues(values);
        // The translation of the transform is read as the item's centre and MSCALE_X as its scale.
        // The centre expectations below depend on that layout.
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], values[Matrix.MSCALE_X]};
    }

    @Test
    public void tapOnItemReportsItsSelection() {
        // View point (500, 500) maps to editor point (1000, 1000), the item's centre.
        send(MotionEvent.ACTION_DOWN, 500, 500);
        send(MotionEvent.ACTION_UP, 500, 500);
        assertEquals(1, taps.size());
        assertSame(item, taps.get(0));

        // a tap off the item reaches no handler
        send(MotionEvent.ACTION_DOWN, 50, 50);
        send(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, taps.size());
    }

    @Test
    public void dragMovesItemInEditorUnitsAndPinchScalesIt() {
        send(MotionEvent.ACTION_DOWN, 500, 500);
        send(MotionEvent.ACTION_MOVE, 550, 520);
        send(MotionEvent.ACTION_MOVE, 600, 540);
        send(MotionEvent.ACTION_UP, 600, 540);
        // 100 x 40 view pixels at fit scale 0.5 move the centre 200 x 80 editor units
        float[] moved = itemCenterAndScale();
        assertEquals(1200f, moved[0], 0.5f);
        assertEquals(1080f, moved[1], 0.5f);
        // Dragging leaves the scale untouched at 0.7.
        assertEquals(0.7f, moved[2], 0.001f);

        // Pointer index 1 is packed into the action's index bits, marking the second finger.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        send(MotionEvent.ACTION_DOWN, 600, 540);
        send(pointerDown, 600, 540, 800, 540);
        // The fingers spread from 200 to 800 view pixels apart, four times the start, around a
        // midpoint fixed at x 700.
        for (int step = 1; step <= 4; step++) {
            send(MotionEvent.ACTION_MOVE, 600 - 50 * step, 540, 800 + 50 * step, 540);
        }
        send(pointerUp, 400, 540, 1000, 540);
        send(MotionEvent.ACTION_UP, 400, 540);
        float[] scaled = itemCenterAndScale();
        // Only a lower bound of 1.5 times is checked, not the full fourfold spread.
        assertTrue("scale " + scaled[2], scaled[2] > 0.7f * 1.5f);
        // The fingers' midpoint never moved, so the centre's x stays at 1200.
        assertEquals(1200f, scaled[0], 0.5f);
        // neither gesture counts as a tap
        assertEquals(0, taps.size());
    }
}
