/* Stand-in for Fresco's DraweeController: what a drawee view or holder drives. The app only passes it around; the
 * members are the ones that the holder calls. */
package com.facebook.drawee.interfaces;

import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public interface DraweeController {

    void setHierarchy(GenericDraweeHierarchy hierarchy);

    void onAttach();

    void onDetach();

    boolean onTouchEvent(MotionEvent event);
}
