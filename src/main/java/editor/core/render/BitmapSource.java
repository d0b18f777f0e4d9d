/*
 * Holds a bitmap and reports its size. Width and height are read from the bitmap on every call
 * rather than stored.
 */
package editor.core.render;

import android.graphics.Bitmap;

/**
 * 已解码的位图来源，不需要再加载
 */
public class BitmapSource {
    public final Bitmap bitmap;

    public BitmapSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
