package com.obnoro.llb.component.gesture;

/**
 * Receives the gestures it was added for. state is 0 when a drag, pinch or rotation starts, 1
 * while it goes on and 2 when it ends; clicks come with state 0. For clicks and drags x and y are
 * the touch point; for a pinch start the centre, then the new and the previous finger distance;
 * for a rotation start the centre, then the start and the current angle in radians.
 */
public interface GestureListener {
    /**
     * For a pinch or rotation only the start call carries the centre; later calls carry distances
     * or angles.
     */
    boolean onGesture(GestureDetector.GestureType gestureType, float x, float y, int state);
}
