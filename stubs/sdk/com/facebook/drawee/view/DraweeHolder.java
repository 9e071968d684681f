/* Stand-in for Fresco's DraweeHolder: joins a hierarchy and a controller for a view that draws the hierarchy's
 * top-level drawable itself; the controller loads only while the holder is attached. */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class DraweeHolder<DH extends GenericDraweeHierarchy> {

    private final DH hierarchy;
    private DraweeController controller;
    private boolean attached;

    private DraweeHolder(DH hierarchy) {
        this.hierarchy = hierarchy;
    }

    public static <DH extends GenericDraweeHierarchy> DraweeHolder<DH> create(DH hierarchy, Context context) {
        return new DraweeHolder<DH>(hierarchy);
    }

    public DH getHierarchy() {
        return hierarchy;
    }

    public Drawable getTopLevelDrawable() {
        return hierarchy.getTopLevelDrawable();
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController newController) {
        if (controller != null) {
            if (attached) {
                controller.onDetach();
            }
            if (controller != newController) {
                controller.setHierarchy(null);
            }
        }
        controller = newController;
        if (controller != null) {
            controller.setHierarchy(hierarchy);
            if (attached) {
                controller.onAttach();
            }
        } else {
            hierarchy.reset(false);
        }
    }

    /**
     * The controller attaches on holder attach alone; Fresco's holder also waits for the top-level
     * drawable to be visible and detaches the controller while it is hidden.
     */
    public void onAttach() {
        if (!attached) {
            attached = true;
            if (controller != null) {
                controller.onAttach();
            }
        }
    }

    public void onDetach() {
        if (attached) {
            attached = false;
            if (controller != null) {
                controller.onDetach();
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return controller != null && controller.onTouchEvent(event);
    }
}
