/*
 * Defines the calls a touch handler receives, each with the editor and its render parameters.
 * Every method is a no-op default, so a handler overrides only the gestures it reacts to and
 * ignores the rest silently.
 */
package common.module.core.editor;

import android.view.MotionEvent;

import editor.core.Editor;
import editor.core.RenderParams;

/**
 * The gesture calls EditView hands to the handler the editor picked on touch-down. Positions and
 * distances are in view pixels; every call does nothing unless a handler overrides it.
 */
public interface TouchHandler {

    default void onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy, Editor editor, RenderParams params) {
    }

    default void onScale(float focusX, float focusY, float scaleFactor, Editor editor, RenderParams params) {
    }

    default void onTransformBegin(Editor editor, RenderParams params) {
    }

    default void onTransform(float initialSpan, long time, float focusX, Editor editor, RenderParams params) {
    }

    default void onTransformEnd(Editor editor, RenderParams params) {
    }

    /**
     * The last finger left the screen or the gesture was cancelled.
     */
    default void onUp(Editor editor, RenderParams params) {
    }

    default void onLongPress(Editor editor, RenderParams params) {
    }

    default void onDoubleTap(Editor editor, RenderParams params) {
    }

    default void onDoubleTapEvent(Editor editor, RenderParams params) {
    }
}
