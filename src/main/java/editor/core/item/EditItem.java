/*
 * A text sticker that lays its text out once, when it is built, and afterwards only changes where
 * and how large it is drawn. Position and size live in transform, which maps the block's
 * centre-origin coordinates into editor space. The editor's fit matrix then maps editor space into
 * view pixels, and drawing, hit tests and the selection frame all compose the two in that order.
 * Touch-down selects the item and scroll or scale gestures change transform. A touch that ends
 * without either counts as a tap and notifies the editor.
 */
package editor.core.item;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SizeF;
import android.view.MotionEvent;

import editor.core.Editor;
import editor.core.Handler;
import editor.core.RenderParams;
import editor.core.render.RenderState;
import editor.transform.MatrixTransformer;

/**
 * 文字贴纸：绘制配置中的文字和背景色；单击通知编辑器选中，拖动移动，双指缩放
 * The text block is laid out at the config's wrap width; the transform maps the block, centred on
 * the origin, into editor space.
 */
public class EditItem extends Handler {
    public final ItemConfig config;
    public final StaticLayout layout;
    public final Paint backgroundPaint = new Paint();
    /**
     * Block centre at the origin -> editor space: scale, then the centre's position.
     */
    public final Matrix transform = new Matrix();
    /**
     * The centre is kept inside these bounds, in editor space.
     */
    public final RectF container = new RectF();
    /**
     * Set by a drag or pinch, cleared on touch-down: a gesture that ends unmoved is a tap.
     */
    public boolean moved = false;

    public EditItem(ItemConfig config) {
        this.config = config;

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(config.textColor);
        textPaint.setTextSize(config.textSize);
        if (config.typeface != null) textPaint.setTypeface(config.typeface);

        // A width of 0 or less wraps at the measured width of the whole text, rounded up, so the
        // text stays on one line except at its own line breaks. For example, text measuring 120.3
        // px wraps at 121.
        int wrapWidth = config.width > 0 ? config.width : (int) Math.ceil(textPaint.measureText(config.text));
        // Centred lines, line spacing multiplier 1, no extra spacing, and no font padding (the
        // final false).
        layout = new StaticLayout(config.text, textPaint, wrapWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

        backgroundPaint.setColor(config.backgroundColor);
    }

    public ItemConfig getConfig() {
        return config;
    }

    public int getWidth() {
        return layout.getWidth();
    }

    public int getHeight() {
        return layout.getHeight();
    }

    public void setContainerBounds(float left, float top, float right, float bottom) {
        container.set(left, top, right, bottom);
    }

    public SizeF getContainerSize() {
        return new SizeF(container.width(), container.height());
    }

    /**
     * Puts the block's centre at (cx, cy) in editor space, at scale times its laid-out size.
     */
    public void setCenterAndScale(float cx, float cy, float scale) {
        // setScale replaces the whole matrix, so any earlier drag or pinch is dropped. The
        // translate comes after the scale, so the centre lands at (cx, cy) unscaled. For example,
        // scale 2 and centre (100, 50) map local (10, 0) to (120, 50).
        transform.setScale(scale, scale);
        transform.postTranslate(cx, cy);
    }

    public Matrix getTransform() {
        // Returns a copy, so a caller cannot change the item through it; setTransform copies the
        // other way.
        return new Matrix(transform);
    }

    public void setTransform(Matrix matrix) {
        transform.set(matrix);
    }

    @Override
    public void draw(Canvas canvas, Editor editor, RenderParams params, RenderState state) {
        canvas.save();
        // The canvas applies these in reverse to what is drawn: first the shift that puts the
        // block's centre at the origin, then transform, then the fit matrix. This is the same
        // chain toView builds for hit tests.
        canvas.concat(editor.getFitMatrix(params));
        canvas.concat(transform);
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        // A fully transparent background skips the rect draw.
        if (Color.alpha(config.backgroundColor) != 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        }
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Frames the block with the overlay paint; an offscreen render has none and draws no frame.
     */
    @Override
    public void drawOverlay(Canvas cvs, Editor editor, RenderParams params, RenderState state) {
        if (params.getOverlayPaint() == null) return;
        // mapRect gives the axis-aligned box of the mapped bounds. While transform only scales and
        // translates, as the methods here make it, that box is exactly the block.
        cvs.drawRect(new MatrixTransformer(toView(editor, params)).mapRect(getLocalBounds()), params.getOverlayPaint());
    }

    /* ---------- 命中 ---------- */
    @Override
    public boolean onTouchDown(float worldX, float worldY, Editor editor, RenderParams params) {
        // A touch outside the block returns false, so Editor.hitTest goes on to the handlers
        // beneath.
        if (!contains(worldX, worldY, editor, params)) return false;
        // Cleared at the start of each gesture, so onUp can tell a tap from a drag or pinch.
        moved = false;
        editor.selectHandler(this);
        return true;
    }

    @Override
    public boolean onTouchUp(float worldX, float worldY, Editor editor, RenderParams params) {
        if (!contains(worldX, worldY, editor, params)) return false;
        moved = false;
        return true;
    }

    /**
     * (x, y) in view pixels.
     */
    public boolean contains(float x, float y, Editor editor, RenderParams params) {
        // Maps the point back through the inverse of fit matrix times transform into local
        // coordinates, then tests the centred bounds. A matrix with no inverse, such as one with
        // scale 0, counts as a miss.
        Matrix inverse = new Matrix();
        if (!toView(editor, params).invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return getLocalBounds().contains(point[0], point[1]);
    }

    /* ---------- 手势 ---------- */
    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy, Editor editor, RenderParams params) {
        // View pixels to editor units: the fit matrix scales both axes alike.
        float[] values = new float[9];
        editor.getFitMatrix(params).getValues(values);
        // Both deltas are divided by the x scale. For example, a fit scale of 0.5 turns a 10 px
        // move into 20 editor units. postTranslate moves in editor space whatever the item's own
        // scale is.
        transform.postTranslate(dx / values[Matrix.MSCALE_X], dy / values[Matrix.MSCALE_X]);
        // The centre is clamped after every move. Before the first size change the container is
        // the empty rect at (0, 0), so the centre is pinned there.
        keepCenterInContainer();
        moved = true;
    }

    /**
     * Each factor multiplies the current scale, with no bound: two pinches of 1.5 give 2.25 times
     * the laid-out size.
     */
    @Override
    public void onScale(float focusX, float focusY, float scaleFactor, Editor editor, RenderParams params) {
        // Scales about the block's own centre.
        transform.preScale(scaleFactor, scaleFactor);
        moved = true;
    }

    @Override
    public void onTransformBegin(Editor editor, RenderParams params) {
        // A transform gesture marks the item as moved as soon as it begins, so it never ends as a
        // tap.
        moved = true;
    }

    @Override
    public void onUp(Editor editor, RenderParams params) {
        // Only a gesture with no scroll, scale or transform since touch-down reaches the editor as
        // a tap.
        if (!moved) editor.notifySelectionChanged(this);
    }

    /**
     * The block keeps its place and size relative to the picture: its centre moves with the
     * editor's size and it scales as a fitted picture would.
     */
    @Override
    public void onSizeChanged(float oldW, float oldH, float newW, float newH) {
        // The container is always the editor's full area. It is set even on the first size, when
        // the old sizes are 0 and the rest is skipped.
        setContainerBounds(0, 0, newW, newH);
        if (oldW <= 0 || oldH <= 0) return;
        float[] c = getCenter();
        // For example, old 200x100, new 400x100 and centre (100, 50) give ratio min(2, 1) = 1. The
        // block keeps its scale and its centre goes to (200, 50). Moving the centre to the origin
        // first makes the scale act about the centre.
        float ratio = Math.min(newW / oldW, newH / oldH);
        transform.postTranslate(-c[0], -c[1]);
        transform.postScale(ratio, ratio);
        transform.postTranslate(c[0] * newW / oldW, c[1] * newH / oldH);
    }

    /**
     * The local origin is the block's centre, so mapping it through transform gives the centre in
     * editor space.
     */
    public float[] getCenter() {
        float[] c = {0f, 0f};
        transform.mapPoints(c);
        return c;
    }

    private void keepCenterInContainer() {
        float[] c = getCenter();
        // For example, a container spanning 0 to 400 and a centre x of 450 give x = 400, a shift
        // of -50.
        float x = Math.max(container.left, Math.min(container.right, c[0]));
        float y = Math.max(container.top, Math.min(container.bottom, c[1]));
        transform.postTranslate(x - c[0], y - c[1]);
    }

    private RectF getLocalBounds() {
        return new RectF(-getWidth() / 2f, -getHeight() / 2f, getWidth() / 2f, getHeight() / 2f);
    }

    private Matrix toView(Editor editor, RenderParams params) {
        Matrix matrix = editor.getFitMatrix(params);
        // preConcat puts transform first, so a point goes from local to editor space to view
        // pixels.
        matrix.preConcat(transform);
        return matrix;
    }
}
