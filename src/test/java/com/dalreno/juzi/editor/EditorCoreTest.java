/*
 * Exercises Editor directly, without a view. Items are built from ItemConfig, hit tests take raw
 * MotionEvents in editor units, and rendering is checked on real pixels, which is why native
 * graphics mode is on. handlers is ordered bottom to top, with any background layer at index 0
 * beneath all items.
 */
package com.dalreno.juzi.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import editor.core.Editor;
import editor.core.RenderParams;
import editor.core.item.EditItem;
import editor.core.item.ItemConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Items built from this differ only in their text. EditorCoreViewTest reuses it for its single
     * item.
     */
    static ItemConfig config(String text) {
        return new ItemConfig(text, Color.BLACK, 0, null, 40f, 400, 50);
    }

    /**
     * hitTest reads only the coordinates, so the times and meta state are zero.
     */
    private static MotionEvent down(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void hitTestTriesSelectedFirstThenTopmostEnabled() {
        Editor editor = new Editor();
        editor.resize(1000, 1000);
        editor.addColorBackground(Color.GRAY);
        RenderParams params = new RenderParams(ctx);
        // Both items are created at the same default place, so they overlap and the point (500,
        // 500) hits both.
        EditItem a = editor.createItem(config("a"), null);
        EditItem b = editor.createItem(config("b"), null);

        // none selected: the topmost (last added) wins, and a hit selects it
        assertSame(b, editor.hitTest(down(500, 500), params));
        assertTrue(b.isSelected());
        // selecting moves a on top; the background stays at the bottom
        editor.selectHandler(a);
        assertSame(a, editor.handlers.get(2));
        assertFalse(b.isSelected());
        assertTrue(editor.handlers.get(0) instanceof editor.layer.ColorLayer);
        assertSame(a, editor.hitTest(down(500, 500), params));
        // the background does not claim touches
        assertNull(editor.hitTest(down(10, 10), params));
        // a disabled item is skipped once it is not selected
        a.enabled = false;
        // The selected item is tried first, so a still wins until the selection is cleared. After
        // that the hit falls through to b beneath it.
        editor.selectHandler(null);
        assertSame(b, editor.hitTest(down(500, 500), params));
    }

    @Test
    public void cloneItemReplacesItemWithNewTextOnTopKeepingItsPlace() {
        Editor editor = new Editor();
        editor.resize(800, 600);
        EditItem item = editor.createItem(config("old"), null);
        editor.createItem(config("other"), null);
        // The item is moved and scaled before cloning, which shows the copy inherits the exact
        // transform rather than a default placement.
        item.setCenterAndScale(300, 400, 1.5f);
        EditText edit = new EditText(ctx);
        edit.setText("new");

        // copyWith takes the text from the EditText plus a background and a text colour. cloneItem
        // drops the original and adds the copy on top, selected.
        editor.cloneItem(item, item.getConfig().copyWith(edit, Color.BLUE, Color.RED, null));

        assertFalse(editor.handlers.contains(item));
        EditItem copy = (EditItem) editor.handlers.get(editor.handlers.size() - 1);
        assertSame(copy, editor.getSelectedHandler());
        assertEquals("new", copy.getConfig().getText());
        assertEquals(Color.BLUE, copy.getConfig().getBackgroundColor());
        assertEquals(Color.RED, copy.getConfig().getTextColor());
        assertEquals(item.getTransform(), copy.getTransform());
        // The copy also takes the editor's 800x600 container size.
        assertEquals(800f, copy.getContainerSize().getWidth(), 0f);
        assertEquals(600f, copy.getContainerSize().getHeight(), 0f);
    }

    @Test
    public void renderFitsEditorCentredInRequestedSize() {
        Editor editor = new Editor();
        editor.resize(1000, 500);
        RenderParams params = new RenderParams(ctx);
        params.width = 500;
        params.height = 500;
        // Fitting the 1000x500 editor into 500x500 gives scale min(500/1000, 500/500) = 0.5. The
        // result is 500x250, centred with (500 - 250) / 2 = 125 above and below.
        float[] corners = {0, 0, 1000, 500};
        Matrix fit = editor.getFitMatrix(params);
        fit.mapPoints(corners);
        assertEquals(0f, corners[0], 0.01f);
        assertEquals(125f, corners[1], 0.01f);
        assertEquals(500f, corners[2], 0.01f);
        assertEquals(375f, corners[3], 0.01f);

        editor.addColorBackground(Color.RED);
        // At 200x200 the scale is 0.2, so the red band spans y 50 to 150. Point (100, 100) lies
        // inside it and (100, 20) outside.
        Bitmap bitmap = editor.renderToBitmap(ctx, 200, 200);
        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // the band outside the fitted editor stays transparent
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 20));
    }
}
