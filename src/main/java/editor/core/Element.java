/*
 * Abstract drawable content with an integer size and resource loaders; getBounds turns that size
 * into an origin-anchored rectangle, which ElementLayer uses as the source of its scale matrix.
 */
package editor.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public abstract class Element {
    public int opacity = 100;

    public abstract List<ResourceLoader> getLoaders();

    public abstract int getWidth();

    public abstract int getHeight();

    public RectF getBounds() {
        return new RectF(0f, 0f, getWidth(), getHeight());
    }

    public abstract int draw(Canvas canvas,
                             Paint paint,
                             int renderFlag,
                             Context context);
}
