/* Stand-in for Fresco's DraweeController (com.facebook.drawee.g.a_2): what a drawee view or holder drives. The app
 * only passes it around; the members are the ones that the holder calls. */
package com.facebook.drawee.g;

import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public interface a_2 {

    void setHierarchy(GenericDraweeHierarchy hierarchy);

    void onAttach();

    void onDetach();

    boolean onTouchEvent(MotionEvent event);
}
