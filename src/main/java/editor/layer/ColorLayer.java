/*
 * Background layer that fills the whole canvas with one colour, whose alpha comes from the layer's
 * opacity.
 */
package editor.layer;

import android.graphics.Canvas;
import android.graphics.Color;

import editor.core.Editor;
import editor.core.RenderParams;
import editor.core.render.RenderState;

public class ColorLayer extends BaseLayer {
    public final int color;

    public ColorLayer(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Editor editor, RenderParams params, RenderState state) {
        // The colour's own alpha is replaced by opacity as a percentage: opacity 50 gives 50 * 255
        // / 100 = 127 with integer division.
        canvas.drawColor(Color.argb(opacity * 255 / 100, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
