/*
 * Base of everything the editor draws and lets the user touch. Subclasses must draw, and may
 * override the resource hooks and the touch and gesture callbacks. Those defaults do nothing or
 * return false, so an unclaimed touch falls through to the handlers below. The public flags
 * enabled, selected and opacity are state read from outside by the editor and the layers.
 * setSelected only stores its flag; onSelect and onDeselect are separate hooks.
 */
package editor.core;

import android.graphics.Canvas;
import android.view.MotionEvent;

import common.module.core.editor.TouchHandler;
import editor.core.render.RenderState;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染+事件回调双重能力
 */
public abstract class Handler implements TouchHandler {
    /**
     * Disabled handlers are skipped by the second pass of Editor.hitTest but are still drawn.
     */
    public boolean enabled = true;      // 是否参与交互
    public boolean selected = false;    // 当前是否被选中
    /**
     * Layers turn this into alpha as opacity * 255 / 100, so 50 gives 127.
     */
    public int opacity = 100;           // 透明度 [0,100]

    /* ---------- 渲染 ---------- */
    public abstract void draw(Canvas canvas,
                              Editor editor,
                              RenderParams params,
                              RenderState state);

    /* ---------- 资源 ---------- */
    public void onAttach(Editor editor, RenderParams params) {
    }

    public void onDetach(Editor editor, RenderParams params) {
    }

    /**
     * A new list on each call, so a caller can add to it without affecting any other handler.
     */
    public List<ResourceLoader> getResourceLoaders() {
        // 默认没有 loader
        return new ArrayList<>();
    }

    /* ---------- 事件 ---------- */
    public boolean onTouchDown(float worldX, float worldY, Editor editor, RenderParams params) {
        // Returning true claims the touch: Editor.hitTest stops at the first handler that does,
        // trying the topmost first.
        return false;   // 默认不处理，交给下层
    }

    /**
     * As with onTouchDown, false lets the touch go on to lower handlers.
     */
    public boolean onTouchUp(float worldX, float worldY, Editor editor, RenderParams params) {
        return false;
    }

    public void onClick(Editor editor, RenderParams params) {
    }

    public void onPress(Editor editor, RenderParams params) {
    }

    public boolean onFling(MotionEvent e1,
                           MotionEvent e2,
                           float vx, float vy,
                           Editor editor, RenderParams params) {
        return false;
    }

    public void onDrag(float dx, float dy,
                       float s,
                       Editor editor, RenderParams params) {
    }

    public void onSelect(Editor editor, RenderParams params) {
    }

    public void onDeselect(Editor editor, RenderParams params) {
    }

    public void onMove(float dx, float dy, float s, Editor editor, RenderParams params) {
    }

    /**
     * Called before Editor stores the new width and height, so the editor still reports the old
     * size here.
     */
    public void onSizeChanged(float oldW, float oldH, float newW, float newH) {
        // 编辑器尺寸改变时回调
    }

    /* ---------- 对外工具 ---------- */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only stores the flag; it calls neither onSelect nor onDeselect.
     */
    public void setSelected(boolean s) {
        this.selected = s;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Editor calls this only for the selected handler and after restoring the canvas, so it is not
     * clipped to the editor area.
     */
    public void drawOverlay(Canvas cvs, Editor editor, RenderParams params, RenderState state) {
    }
}
