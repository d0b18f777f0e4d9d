/*
 * Checks ColorPickerView's hit zones. It lays the view out 250x100 with fixed panel widths, drags
 * across each panel in turn and reads the colour from the change listener.
 */
package com.dalreno.juzi.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.MotionEvent;

import com.dalreno.juzi.ui.widget.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorUiColorPickerTest {
    int color;

    /**
     * Sends down, move and up, all at time zero. It returns whether the down was consumed, which
     * shows whether the gesture started on a panel.
     */
    static boolean drag(ColorPickerView p, float x0, float y0, float x1, float y1) {
        boolean used = p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        return used;
    }

    @Test
    public void touchOnPanelsPicksColour() {
        ColorPickerView p = new ColorPickerView(RuntimeEnvironment.getApplication());
        p.setPanelSpacing(10);
        p.setHuePanelWidth(20);
        p.setAlphaPanelWidth(20);
        p.setOnColorChangedListener(c -> color = c);
        // sat/val 0-190, hue 200-220, alpha 230-250
        p.layout(0, 0, 250, 100);
        drag(p, 10, 10, 500, -9);     // clamped to the top right: full saturation and value
        assertEquals(Color.RED, color);
        drag(p, 210, 90, 210, 50);    // hue bar: top 360, middle 180
        assertEquals(Color.CYAN, color);
        // Dragging far below the alpha bar clamps to its bottom. Only alpha drops to 0, and the
        // cyan hue and values stay.
        drag(p, 240, 10, 240, 500);   // alpha bar: bottom is transparent
        assertEquals(0x0000FFFF, color);
        assertFalse(drag(p, 195, 50, 100, 50)); // a gesture starting between panels picks nothing
        assertEquals(0x0000FFFF, color);
    }
}
