/*
 * Keeps one touch sequence's state in fields and classifies it as the events arrive. A down arms a
 * delayed long-click Runnable on the main looper, and moving past the touch slop cancels it and
 * starts a drag. A second pointer ends any drag and starts a pinch and a rotate. An up without
 * movement is a single click or, if close in time and place to the last click, a double click.
 * Each gesture reaches the listeners of its type with a start, move or end state.
 */
package com.obnoro.llb.component.gesture;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the touch events handed to onTouchEvent into clicks, double clicks, long clicks, drags,
 * pinches and rotations, and reports each to the listeners added for its type.
 */
public class GestureDetector {

    public enum GestureType {
        SINGLE_CLICK, DOUBLE_CLICK, LONG_CLICK, DRAG, SINGLE_DRAG, PINCH, ROTATE
    }

    private static final int STATE_START = 0;
    private static final int STATE_MOVE = 1;
    private static final int STATE_END = 2;

    /**
     * Listeners per gesture type, in the order added; types with none added are skipped in
     * dispatch.
     */
    private final Map<GestureType, List<GestureListener>> listeners =
            new EnumMap<GestureType, List<GestureListener>>(GestureType.class);
    /**
     * Uses the main looper, so the long click is delivered on the UI thread whichever thread built
     * the detector.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop = ViewConfiguration.getTouchSlop();

    private float downX;
    private float downY;
    private boolean moved;
    private boolean dragging;
    private boolean multiTouch;
    private boolean longClicked;
    /**
     * Time and place of the last single click; the time is zeroed after a double click, so a third
     * tap starts a new pair.
     */
    private long lastTapTime;
    private float lastTapX;
    private float lastTapY;
    /**
     * Pointer distance at the previous pinch event, and pointer angle in radians when the second
     * pointer went down.
     */
    private float lastSpan;
    private float startAngle;

    /**
     * Fires unless a move, second pointer, up or cancel removes it within the long-press timeout;
     * after it fires, longClicked blocks drags and clicks for the rest of the sequence.
     */
    private final Runnable longClick = new Runnable() {
        @Override
        public void run() {
            longClicked = true;
            dispatch(GestureType.LONG_CLICK, downX, downY, STATE_START);
        }
    };

    public void addListener(GestureType type, GestureListener listener) {
        List<GestureListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<GestureListener>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    private void dispatch(GestureType type, float x, float y, int state) {
        List<GestureListener> list = listeners.get(type);
        if (list != null) {
            for (GestureListener listener : list) {
                listener.onGesture(type, x, y, state);
            }
        }
    }

    private void dispatchDrag(float x, float y, int state) {
        dispatch(GestureType.DRAG, x, y, state);
        // Every drag goes to both the DRAG and the SINGLE_DRAG listeners with the same values.
        dispatch(GestureType.SINGLE_DRAG, x, y, state);
    }

    private static float span(MotionEvent event) {
        // Distance between the first two pointers; for example, pointers at (0,0) and (30,40) give
        // 50.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle in radians, from -π to π, of the line from pointer 0 to pointer 1.
        return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new sequence clears the previous one's flags, while the last tap's time and
                // place are kept for double-click detection.
                downX = x;
                downY = y;
                moved = false;
                dragging = false;
                multiTouch = false;
                longClicked = false;
                handler.postDelayed(longClick, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second pointer starts multi-touch; a third or later pointer adds
                // nothing.
                if (event.getPointerCount() == 2) {
                    handler.removeCallbacks(longClick);
                    // Marked as moved so that lifting the fingers later cannot count as a click.
                    moved = true;
                    if (dragging) {
                        dragging = false;
                        dispatchDrag(x, y, STATE_END);
                    }
                    multiTouch = true;
                    // Pinch and rotate start at the midpoint of the two pointers.
                    float cx = (event.getX(0) + event.getX(1)) / 2;
                    float cy = (event.getY(0) + event.getY(1)) / 2;
                    lastSpan = span(event);
                    startAngle = angle(event);
                    dispatch(GestureType.PINCH, cx, cy, STATE_START);
                    dispatch(GestureType.ROTATE, cx, cy, STATE_START);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    float newSpan = span(event);
                    if (lastSpan > 0 && newSpan > 0) {
                        // For PINCH moves, x carries the new span and y the previous one, so the
                        // scale step is x / y; for example, 120 after 100 gives 1.2.
                        dispatch(GestureType.PINCH, newSpan, lastSpan, STATE_MOVE);
                    }
                    lastSpan = newSpan;
                    // ROTATE moves carry the starting and current angles; their difference is the
                    // total turn since the second pointer went down.
                    dispatch(GestureType.ROTATE, startAngle, angle(event), STATE_MOVE);
                } else if (!multiTouch && !longClicked) {
                    // The first move beyond touchSlop from the down point starts the drag; for
                    // example, with a slop of 8, a move of (6, 6) is 8.49 away, so it starts.
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                        dragging = true;
                        handler.removeCallbacks(longClick);
                        dispatchDrag(x, y, STATE_START);
                    } else if (dragging) {
                        dispatchDrag(x, y, STATE_MOVE);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two pointers down before this one lifts, pinch and rotate end; multiTouch
                // stays set, so the remaining finger does not drag.
                if (multiTouch && event.getPointerCount() == 2) {
                    dispatch(GestureType.PINCH, x, y, STATE_END);
                    dispatch(GestureType.ROTATE, x, y, STATE_END);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longClick);
                if (dragging) {
                    dispatchDrag(x, y, STATE_END);
                } else if (!moved && !longClicked) {
                    long now = event.getEventTime();
                    // A double click needs an up within the double-tap timeout of the last click
                    // and within 4 × touchSlop of it; for example, a slop of 8 allows 32.
                    if (now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                            && Math.hypot(x - lastTapX, y - lastTapY) <= 4 * touchSlop) {
                        lastTapTime = 0;
                        dispatch(GestureType.DOUBLE_CLICK, x, y, STATE_START);
                    } else {
                        lastTapTime = now;
                        lastTapX = x;
                        lastTapY = y;
                        dispatch(GestureType.SINGLE_CLICK, x, y, STATE_START);
                    }
                }
                // moved and longClicked are left as they are; the next down resets them.
                dragging = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends a drag but reports no click.
                handler.removeCallbacks(longClick);
                if (dragging) {
                    dispatchDrag(x, y, STATE_END);
                }
                dragging = false;
                multiTouch = false;
                break;
        }
        return true;
    }
}
