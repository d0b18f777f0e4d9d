/*
 * Keeps the colour as hue, saturation, value and alpha, draws three panels from that state and
 * turns touches on them back into it. updatePanels lays out the three rectangles from the view's
 * size and padding, working in from the right edge. It runs again on every size change and from
 * every width or spacing setter. onDraw rebuilds the gradients from the current hue and colour on
 * each draw and places trackers where the state values fall. onTouchEvent picks a panel on
 * ACTION_DOWN, maps the finger onto that panel until up or cancel, and reports currentColor to the
 * listener after each change.
 */
package com.dalreno.juzi.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker laid out left to right: a saturation/value panel (saturation grows to the right,
 * value to the top), a hue bar (360 at the top down to 0) and an alpha bar (opaque at the top),
 * with panelSpacing between them. Each touch on a panel reports the new ARGB colour at once.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    /**
     * Which panel the current gesture acts on; PANEL_NONE means the gesture is ignored.
     */
    private static final int PANEL_NONE = 0;
    private static final int PANEL_SAT_VAL = 1;
    private static final int PANEL_HUE = 2;
    private static final int PANEL_ALPHA = 3;

    /**
     * Sizes in pixels; the constructor sets them from dp values scaled by the display density.
     */
    private float panelSpacing;
    private float huePanelWidth;
    private float alphaPanelWidth;

    // Starts on opaque white.
    private int alpha = 0xff;
    /**
     * Hue in degrees from 0 to 360, matching the hue bar's mapping; sat and val run from 0 to 1.
     */
    private float hue = 360f;
    private float sat = 0f;
    private float val = 1f;

    /**
     * Panel bounds in view coordinates, filled by updatePanels; they stay empty until the first
     * layout, and onDraw checks for that before drawing.
     */
    private final RectF satValRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used for the default widths and for tracker sizes.
     */
    private final float density;

    /**
     * The panel the current gesture started on; moves keep changing that panel only.
     */
    private int touchPanel = PANEL_NONE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Defaults are 10 dp spacing and 30 dp bars; at density 2 that is 20 px and 60 px.
        panelSpacing = 10 * density;
        huePanelWidth = 30 * density;
        alphaPanelWidth = 30 * density;
        trackerPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Each setter lays the panels out again at once, so it works before or after the view has a
     * size.
     */
    public void setPanelSpacing(float panelSpacing) {
        this.panelSpacing = panelSpacing;
        updatePanels();
    }

    public void setAlphaPanelWidth(float alphaPanelWidth) {
        this.alphaPanelWidth = alphaPanelWidth;
        updatePanels();
    }

    public void setHuePanelWidth(float huePanelWidth) {
        this.huePanelWidth = huePanelWidth;
        updatePanels();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the stored alpha with the HSV triple; the starting state (alpha 255, hue 360, sat 0,
     * val 1) gives opaque white.
     */
    private int currentColor() {
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    /**
     * Example: width 400, no padding, default sizes at density 1 give alpha 370 to 400, hue 330 to
     * 360 and sat/val 0 to 320; the sat/val panel takes whatever width is left.
     */
    private void updatePanels() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        alphaRect.set(right - alphaPanelWidth, top, right, bottom);
        hueRect.set(alphaRect.left - panelSpacing - huePanelWidth, top, alphaRect.left - panelSpacing, bottom);
        satValRect.set(left, top, hueRect.left - panelSpacing, bottom);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePanels();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view that is too narrow or not yet laid out has an empty sat/val panel, and then
        // nothing at all is drawn.
        if (satValRect.width() <= 0 || satValRect.height() <= 0) {
            return;
        }
        // White to the pure hue across, multiplied by white to black downwards.
        Shader valShader = new LinearGradient(0, satValRect.top, 0, satValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // The horizontal gradient runs from white to the full-strength hue; the multiply blend
        // with the vertical gradient darkens it to black at the bottom.
        Shader satShader = new LinearGradient(satValRect.left, 0, satValRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hue, 1f, 1f}), Shader.TileMode.CLAMP);
        panelPaint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(satValRect, panelPaint);

        // Seven stops at 360, 300, and so on down to 0 degrees. Because positions is null, they
        // are spread evenly top to bottom, so hue falls linearly as hueY and the touch mapping
        // assume.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        panelPaint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, panelPaint);

        // The current colour without alpha at the top, fading to the same RGB with zero alpha at
        // the bottom; the mask keeps only the RGB bits.
        int opaque = Color.HSVToColor(new float[]{hue, sat, val});
        panelPaint.setShader(new LinearGradient(0, alphaRect.top, 0, alphaRect.bottom, opaque, opaque & 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(alphaRect, panelPaint);
        // Clears the shader because panelPaint is reused on the next draw.
        panelPaint.setShader(null);

        // Trackers: a black stroke under a white one, so they show on light and dark colours.
        float svX = satValRect.left + sat * satValRect.width();
        float svY = satValRect.top + (1f - val) * satValRect.height();
        float hueY = hueRect.top + (1f - hue / 360f) * hueRect.height();
        float alphaY = alphaRect.top + (1f - alpha / 255f) * alphaRect.height();
        // The first pass draws the wider black strokes, the second the thinner white ones on top.
        for (int pass = 0; pass < 2; pass++) {
            trackerPaint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
            trackerPaint.setStrokeWidth((pass == 0 ? 3f : 1.5f) * density);
            canvas.drawCircle(svX, svY, 6 * density, trackerPaint);
            canvas.drawLine(hueRect.left - 2 * density, hueY, hueRect.right + 2 * density, hueY, trackerPaint);
            canvas.drawLine(alphaRect.left - 2 * density, alphaY, alphaRect.right + 2 * density, alphaY, trackerPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        // The panel is chosen only here. Later moves keep using it even outside its bounds, and a
        // down outside all three panels leaves PANEL_NONE.
        if (action == MotionEvent.ACTION_DOWN) {
            touchPanel = satValRect.contains(x, y) ? PANEL_SAT_VAL
                    : hueRect.contains(x, y) ? PANEL_HUE
                    : alphaRect.contains(x, y) ? PANEL_ALPHA : PANEL_NONE;
            if (touchPanel != PANEL_NONE && getParent() != null) {
                // Keeps a surrounding bottom sheet from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning false on a down means the view receives no further events of that gesture.
        if (touchPanel == PANEL_NONE) {
            return false;
        }
        // A cancel ends the gesture without changing the colour or calling the listener.
        if (action == MotionEvent.ACTION_CANCEL) {
            touchPanel = PANEL_NONE;
            return true;
        }

        // Positions outside the panel are clamped to its edge.
        RectF panel = touchPanel == PANEL_SAT_VAL ? satValRect : touchPanel == PANEL_HUE ? hueRect : alphaRect;
        // Fractions of the panel, clamped to 0..1. Example: on a hue bar from y 0 to 300, y 75
        // gives fy 0.25 and hue 270; y -20 clamps to 0 and hue 360.
        float fx = Math.max(0f, Math.min(1f, (x - panel.left) / panel.width()));
        float fy = Math.max(0f, Math.min(1f, (y - panel.top) / panel.height()));
        if (touchPanel == PANEL_SAT_VAL) {
            sat = fx;
            val = 1f - fy;
        } else if (touchPanel == PANEL_HUE) {
            hue = 360f - fy * 360f;
        } else {
            // Rounded, so fy 0.5 gives 127.5 and then alpha 128.
            alpha = Math.round(255f - fy * 255f);
        }
        // ACTION_UP still applies its position before the gesture ends.
        if (action == MotionEvent.ACTION_UP) {
            touchPanel = PANEL_NONE;
        }
        invalidate();
        // Called for every handled down, move and up, even when the value did not change.
        if (listener != null) {
            listener.onColorChanged(currentColor());
        }
        return true;
    }
}
