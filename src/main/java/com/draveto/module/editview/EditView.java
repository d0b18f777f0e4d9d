/*
 * Custom view that draws an Editor onto a canvas and sends touch gestures to the TouchHandler the
 * Editor reports under the finger. Construction builds a RenderParams from XML attributes: a
 * quality level, a frame colour and six bitmaps decoded from resources. It also wires an
 * EditGestureDetector that gets every touch through onTouch. On each down event the listener asks
 * the Editor for a hit-tested handler. Later gestures in that sequence go to that handler with the
 * shared editInfo and drawConfig, then invalidate makes onDraw repaint.
 */
package com.draveto.module.editview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import common.module.core.editor.Drawables;
import editor.core.Editor;
import editor.core.RenderParams;
import common.module.core.editor.Styleables;
import common.module.core.editor.TouchHandler;
import common.module.core.editor.gesture.EditGestureDetector;
import common.module.core.editor.gesture.TransformDetector;
import editor.core.render.RenderState;

/**
 * The view registers itself as its own OnTouchListener, so touches reach the gesture detector
 * through onTouch rather than onTouchEvent.
 */
public class EditView extends View implements View.OnTouchListener {

    // DRAW IMAGE
    public RenderParams drawConfig;

    // EDIT INFO
    public Editor editInfo;

    /* Gestures */
    public EditGestureDetector gestureDetector;
    /**
     * Keeps the handler chosen at the last down event until the next onDown replaces it. When the
     * hit test finds nothing, or no Editor is set, each callback below only redraws.
     */
    public EditGestureDetector.Listener gestureListener = new EditGestureDetector.Listener() {
        private TouchHandler activeListener = null;

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (activeListener != null) {
                activeListener.onDoubleTap(editInfo, drawConfig);
            }
            invalidate();

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector gestureDetector) {

            if (activeListener != null) {
                activeListener.onScale(gestureDetector.getFocusX(), gestureDetector.getFocusY(), gestureDetector.getScaleFactor(), editInfo, drawConfig);
            }
            invalidate();

            return true; // 事件已处理
        }

        @Override
        public void onTransformBegin(TransformDetector gestureDetector) {
            if (activeListener != null) {
                activeListener.onTransformBegin(editInfo, drawConfig);
            }
            invalidate();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, int pointerCount) {

            if (activeListener != null) {
                // Distances are negated before forwarding, so a distanceX of 5 from the detector
                // reaches the handler as -5.
                activeListener.onScroll(e1, e2, -distanceX, -distanceY, editInfo, drawConfig);
            }

            invalidate();

            // Returning false reports the scroll to the detector as not consumed, even though the
            // handler was called.
            return false;
        }

        @Override
        public void onTransform(TransformDetector gestureDetector) {
            if (activeListener != null) {
                // Only the initial span, time and horizontal focus are forwarded; the detector's
                // vertical focus is not passed on.
                activeListener.onTransform(
                        gestureDetector.getInitialSpan(), gestureDetector.getTime(),
                        gestureDetector.getFocusX(), editInfo, drawConfig);
            }
            invalidate();
        }

        @Override
        public void onTransformEnd(TransformDetector gestureDetector) {
            if (activeListener != null) {
                activeListener.onTransformEnd(editInfo, drawConfig);
            }
            invalidate();
        }

        @Override
        public void onUp(MotionEvent e) {
            if (activeListener != null) {
                activeListener.onUp(editInfo, drawConfig);
            }
            // After the handler runs, a resource reload is queued 200 ms later. Lifts that come
            // within that window restart the delay, so only the last one triggers loading.
            scheduleRedraw();
            invalidate();
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (activeListener != null) {
                activeListener.onLongPress(editInfo, drawConfig);
            }
            invalidate();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Flings are reported as handled but never reach the active handler.
            return true;
        }

        @Override
        public void onDown(MotionEvent event) {
            // Hit-testing happens only here, so the handler picked when a gesture starts gets all
            // its later callbacks, even if the finger moves off the element.
            activeListener = editInfo != null ? editInfo.hitTest(event, drawConfig) : null;
            invalidate();
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            if (activeListener != null) {
                activeListener.onDoubleTapEvent(editInfo, drawConfig);
            }
            invalidate();

            return true;
        }
    };

    /* Viewport */
    public final RenderState viewport = new RenderState();

    /**
     * Reloads the Editor's resources asynchronously and repaints when loading reports back,
     * whatever the boolean result. Does nothing when no Editor is set. It is posted only through
     * scheduleRedraw.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (editInfo != null) {
                editInfo.loadResourcesAsync(getContext(), aBoolean -> invalidate());
            }
        }
    };

    /**
     * Both constructors go through initAttributes; this one passes 0 as the default style.
     */
    public EditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public EditView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Must run before any touch or draw, because it creates drawConfig and the gesture detector
     * used by the listener and onDraw. An attribute that is absent keeps its built-in drawable, or
     * holo red for the frame colour.
     */
    public final void initAttributes(AttributeSet attrs, int defStyle) {
        drawConfig = new RenderParams(getContext());

        gestureDetector = new EditGestureDetector(getContext(), gestureListener);
        gestureDetector.enableScale();
        gestureDetector.enableTransform();
        setOnTouchListener(this);

        int drawCacheResId = Drawables.cache_bitmap;
        int previewBmpResId = Drawables.preview_bitmap;
        int tempBitmapId = Drawables.temp_bitmap;
        int thumbnailSrcId = Drawables.thumbnail;
        int maskBmpId = Drawables.mask_bitmap;
        int layerInitBmpId = Drawables.layer_bitmap;

        // COLOR CANVAS
        int frameColorId = android.R.color.holo_red_light;

        Resources.Theme theme = getContext().getTheme();
        // Every read from this TypedArray happens before arr.recycle() at the end of the method;
        // it must not be used after that.
        TypedArray arr = theme.obtainStyledAttributes(
                attrs, Styleables.EditView, defStyle, 0);

        // Get style

        int quality = 0;
        if (arr.hasValue(Styleables.EditView_quality)) {
            quality = arr.getInt(Styleables.EditView_quality, 0);
        }

        // Quality 1 selects low quality. Both 0 and any other value, such as 2, fall back to
        // default quality.
        switch (quality) {
            case 0: {
                drawConfig.useDefaultQuality();
                break;
            }
            case 1: {
                drawConfig.useLowQuality();
                break;
            }
            default:
                drawConfig.useDefaultQuality();
        }

        // Get color canvas
        if (arr.hasValue(Styleables.EditView_frameColor)) {
            frameColorId = arr.getResourceId(Styleables.EditView_frameColor, android.R.color.holo_red_light);
        }

        // Get layer image
        if (arr.hasValue(Styleables.EditView_cacheBitmap)) {
            drawCacheResId = arr.getResourceId(Styleables.EditView_cacheBitmap, Drawables.cache_bitmap);
        }

        // Get preview image
        if (arr.hasValue(Styleables.EditView_previewBitmap)) {
            previewBmpResId = arr.getResourceId(Styleables.EditView_previewBitmap, Drawables.preview_bitmap);
        }

        // Get temp image
        if (arr.hasValue(Styleables.EditView_tempBitmap)) {
            tempBitmapId = arr.getResourceId(Styleables.EditView_tempBitmap, Drawables.temp_bitmap);
        }

        // Get thumbnail image
        if (arr.hasValue(Styleables.EditView_thumbnail)) {
            thumbnailSrcId = arr.getResourceId(Styleables.EditView_thumbnail, Drawables.thumbnail);
        }

        // Get mask image
        if (arr.hasValue(Styleables.EditView_maskBitmap)) {
            maskBmpId = arr.getResourceId(Styleables.EditView_maskBitmap, Drawables.mask_bitmap);
        }

        // Get init layer image
        if (arr.hasValue(Styleables.EditView_layerBitmap)) {
            layerInitBmpId = arr.getResourceId(Styleables.EditView_layerBitmap, Drawables.layer_bitmap);
        }

        // All six bitmaps are decoded eagerly at construction. decodeResource returns null for a
        // resource it cannot decode as an image, and that null is passed straight to drawConfig.
        drawConfig.setCachedBitmap(BitmapFactory.decodeResource(getResources(), drawCacheResId));
        drawConfig.setPreviewBitmap(BitmapFactory.decodeResource(getResources(), previewBmpResId));
        drawConfig.setTempBitmap(BitmapFactory.decodeResource(getResources(), tempBitmapId));
        drawConfig.setThumbnail(BitmapFactory.decodeResource(getResources(), thumbnailSrcId));
        drawConfig.setMaskBitmap(BitmapFactory.decodeResource(getResources(), maskBmpId));
        drawConfig.setLayerBitmap(BitmapFactory.decodeResource(getResources(), layerInitBmpId));

        // THIS IS PAINT TO DRAW COLOR FRAME
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(frameColorId));
        // Stroke width is in raw pixels, not scaled for density, so the frame is 10 px wide on
        // every screen.
        paint.setStrokeWidth(10);
        // Set paint to draw color frame
        drawConfig.setOverlayPaint(paint);

        // Recycle obtained attr
        arr.recycle();
    }

    /**
     * Removing the pending task first debounces the calls. For example, three calls 50 ms apart
     * produce a single run, 200 ms after the last one.
     */
    public void scheduleRedraw() {
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, 200);
    }

    // ------ GETTERS & SETTERS ------

    public Editor getEditInfo() {
        return editInfo;
    }

    /**
     * A new Editor is repainted at once. The active handler from an earlier hit test stays in
     * place until the next down event.
     */
    public void setEditInfo(Editor editInfo) {
        this.editInfo = editInfo;
        invalidate();
    }

    // ---------- LISTENER OVERRIDER ----------

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (editInfo != null) {
            // The Editor draws using the shared drawConfig and viewport. With no Editor set, only
            // what the base View draws appears.
            editInfo.draw(canvas, drawConfig, viewport);
        }
    }

    // ------ EVENT OVERRIDER ------

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Keeps drawConfig's size matched to the view, so later draw and hitTest calls get the
        // current bounds.
        drawConfig.width = w;
        drawConfig.height = h;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches the detector consumes stop here. All others fall back to View's own onTouchEvent
        // handling, such as click handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
