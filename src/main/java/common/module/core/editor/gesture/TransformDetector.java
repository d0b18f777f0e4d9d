/*
 * Tracks a gesture of two or more fingers and exposes its state in public fields that the listener
 * reads during callbacks. A second finger going down starts it, recording the span of the first
 * two pointers and the start time. Each move updates focusX and the elapsed time before
 * onTransform. A pointer lift that leaves fewer than two fingers, an up or a cancel ends it with
 * onTransformEnd.
 */
package common.module.core.editor.gesture;

import android.view.MotionEvent;

/**
 * Follows a gesture of two or more fingers: it begins when the second finger goes down and ends
 * when fewer than two are left.
 */
public class TransformDetector {
    public final EditGestureDetector.Listener listener;
    public boolean inProgress = false;
    /**
     * Distance between the first two fingers when the transform began, in pixels.
     */
    public float initialSpan;
    public float focusX;
    public long startTime;
    /**
     * Milliseconds since the transform began.
     */
    public long time;

    public TransformDetector(EditGestureDetector.Listener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger starts a transform; a third finger during one only
                // adds to the pointers averaged.
                if (!inProgress && event.getPointerCount() >= 2) {
                    inProgress = true;
                    // The span is measured once from pointer indexes 0 and 1 and never updated.
                    // Example: fingers at (100, 200) and (400, 600) give hypot(300, 400) = 500.
                    initialSpan = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    startTime = event.getEventTime();
                    update(event);
                    listener.onTransformBegin(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    update(event);
                    listener.onTransform(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // ACTION_POINTER_UP still counts the lifting finger, hence the minus one: going
                // from three fingers to two continues, from two to one ends.
                if (inProgress && event.getPointerCount() - 1 < 2) {
                    end(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    end(event);
                    return true;
                }
                break;
        }
        // Unhandled events report whether a transform is active.
        return inProgress;
    }

    private void update(MotionEvent event) {
        float sumX = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sumX += event.getX(i);
        }
        // Mean x of all pointers, for example 100 and 400 give 250; no y focus is kept.
        focusX = sumX / event.getPointerCount();
        time = event.getEventTime() - startTime;
    }

    private void end(MotionEvent event) {
        inProgress = false;
        // Gives the duration up to the ending event; focusX keeps the value from the last move.
        time = event.getEventTime() - startTime;
        listener.onTransformEnd(this);
    }

    public float getInitialSpan() {
        return initialSpan;
    }

    public long getTime() {
        return time;
    }

    public float getFocusX() {
        return focusX;
    }
}
