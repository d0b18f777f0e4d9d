/*
 * Holds the target size, quality flags, shared paints and bitmap slots that are passed to every
 * handler's draw. getBounds gives the target rectangle that Editor fits its own bounds into. The
 * quality presets overwrite the whole flags field, so the checks below see only the bits of the
 * last preset chosen.
 */
package editor.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 渲染参数 仅负责缓存（渲染、纹理等）、画笔等渲染组件
 */
public class RenderParams {
    // 标志位
    public int flags = 0b0110;
    /**
     * Target size in pixels; Editor.getFitMatrix centres the editor's bounds inside these.
     */
    public int width = 1000, height = 1000;

    // 绘制用画笔
    public final Paint fillPaint;
    /**
     * Shared by every layer that draws with it, so ElementLayer resets its alpha after each use.
     */
    public final Paint bitmapPaint;
    public Paint overlayPaint;

    // 渲染内容缓存
    public Bitmap layerBitmap;
    public Bitmap cachedBitmap;
    public Bitmap previewBitmap;
    public Bitmap maskBitmap;
    public Bitmap thumbnail;
    public Bitmap tempBitmap;

    public final Context context;

    public RenderParams(Context context) {
        this.context = context;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    public Bitmap getLayerBitmap() {
        return layerBitmap;
    }

    public Paint getBitmapPaint() {
        return bitmapPaint;
    }

    public Paint getOverlayPaint() {
        return overlayPaint;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public Bitmap getTempBitmap() {
        return tempBitmap;
    }

    public RectF getBounds() {
        return new RectF(0, 0, width, height);
    }

    public Context getContext() {
        return context;
    }

    public boolean hasFlag(int flag) {
        // True if any bit of the argument is set: hasFlag(0b0110) holds when either the 0b0100 or
        // the 0b0010 bit is on.
        return (flag & flags) != 0;
    }

    public boolean isMediumQuality() {
        return (flags & 0b0100) != 0;
    }

    public boolean isFastQuality() {
        return (flags & 0b0010) != 0;
    }

    public void setLayerBitmap(Bitmap layerBitmap) {
        this.layerBitmap = layerBitmap;
    }

    public void setOverlayPaint(Paint overlayPaint) {
        this.overlayPaint = overlayPaint;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setCachedBitmap(Bitmap cachedBitmap) {
        this.cachedBitmap = cachedBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTempBitmap(Bitmap tempBitmap) {
        this.tempBitmap = tempBitmap;
    }

    public void useDefaultQuality() {
        // The default sets both the 0b0100 and 0b0010 bits, so isMediumQuality and isFastQuality
        // both return true.
        this.flags = 0b0110;
    }

    public void useHighQuality() {
        // Clears the default bits, so isMediumQuality and isFastQuality both return false after
        // this.
        this.flags = 0b1000;
    }

    public void useLowQuality() {
        this.flags = 0b0100;
    }
}
