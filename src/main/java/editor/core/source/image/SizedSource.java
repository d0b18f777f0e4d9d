/*
 * An image element whose size is the bitmap's own. It draws the bitmap unscaled, with its top-left
 * at the canvas origin, using the paint it is given. It has nothing to load and returns a new
 * empty loader list each time; its draw result tells whether anything was drawn.
 */
package editor.core.source.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import editor.core.Element;
import editor.core.ResourceLoader;
import editor.core.render.BitmapSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 以位图自身尺寸作为元素尺寸的图像元素，位图绘制在原点
 */
public class SizedSource extends Element {
    public final BitmapSource source;

    public SizedSource(BitmapSource source) {
        this.source = source;
    }

    @Override
    public List<ResourceLoader> getLoaders() {
        // 位图已解码，没有需要加载的资源
        return new ArrayList<>();
    }

    @Override
    public int getWidth() {
        return source.getWidth();
    }

    @Override
    public int getHeight() {
        return source.getHeight();
    }

    /**
     * Returns 1 when the bitmap was drawn, 0 when it is recycled.
     */
    @Override
    public int draw(Canvas canvas, Paint paint, int renderFlag, Context context) {
        // Canvas throws when drawing a recycled bitmap, so one is skipped here and reported as 0.
        if (source.getBitmap().isRecycled()) return 0;
        canvas.drawBitmap(source.getBitmap(), 0f, 0f, paint);
        return 1;
    }
}
