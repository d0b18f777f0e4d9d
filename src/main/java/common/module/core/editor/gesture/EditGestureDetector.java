/*
 * Wraps Android's GestureDetector and, once enabled, a ScaleGestureDetector and a
 * TransformDetector, so a view can feed all of them through one onTouchEvent. The plain gesture
 * callbacks go to the Listener one for one, and scroll also gets the pointer count. Scale and
 * transform callbacks reach the same listener. enableScale and enableTransform must be called
 * before their gestures can be seen; each call replaces that detector and any progress it had.
 * onTouchEvent also calls onUp on every ACTION_UP or ACTION_CANCEL, after the detectors have seen
 * the event.
 */
package common.module.core.editor.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Joins a GestureDetector with an optional ScaleGestureDetector and TransformDetector and reports
 * all of them, plus the lift of the last finger, to one Listener.
 */
public class EditGestureDetector {

    public interface Listener {
        /**
         * First finger down, before any other callback of the gesture.
         */
        void onDown(MotionEvent event);

        /**
         * Last finger up, or the gesture cancelled.
         */
        void onUp(MotionEvent e);

        /**
         * distanceX/Y are last minus current position of the fingers' focus, as GestureDetector
         * reports them.
         */
        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, int pointerCount);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onLongPress(MotionEvent event);

        boolean onDoubleTap(MotionEvent event);

        boolean onDoubleTapEvent(MotionEvent event);

        boolean onScale(ScaleGestureDetector detector);

        void onTransformBegin(TransformDetector detector);

        void onTransform(TransformDetector detector);

        void onTransformEnd(TransformDetector detector);
    }

    public final Context context;
    public final Listener listener;
    public final GestureDetector gestureDetector;
    /**
     * Null until enableScale or enableTransform runs; onTouchEvent skips a null detector.
     */
    public ScaleGestureDetector scaleDetector;
    public TransformDetector transformDetector;

    public EditGestureDetector(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown always returns true, so the first event of a gesture counts as handled
                // and the rest of the gesture keeps arriving.
                listener.onDown(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The count comes from the current event, so it follows fingers added or lifted
                // during a scroll.
                return listener.onScroll(e1, e2, distanceX, distanceY, e2.getPointerCount());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return listener.onDoubleTapEvent(e);
            }
        });
    }

    public void enableScale() {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The listener's return value decides whether ScaleGestureDetector accepts the
                // factor; false keeps it measuring from the last accepted span.
                return listener.onScale(detector);
            }
        });
    }

    public void enableTransform() {
        // The TransformDetector reports straight to the listener, not through this class.
        transformDetector = new TransformDetector(listener);
    }

    /**
     * Every detector sees every event; true when any of them used it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Every detector runs before the results are combined, so none misses an event because
        // another handled it; the non-short-circuit |= evaluates both sides.
        boolean handled = gestureDetector.onTouchEvent(event);
        if (scaleDetector != null) {
            handled |= scaleDetector.onTouchEvent(event);
        }
        if (transformDetector != null) {
            handled |= transformDetector.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        // onUp comes after the detectors, so a transform ending on this event has already reported
        // onTransformEnd. It fires on every up or cancel, even when no detector used the gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onUp(event);
            handled = true;
        }
        return handled;
    }
}
