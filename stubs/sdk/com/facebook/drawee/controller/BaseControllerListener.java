/* Stand-in for Fresco's BaseControllerListener: onFinalImageSet and onFailure do nothing here. */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Lacks Fresco's onSubmit, onIntermediateImageSet and onRelease callbacks.
 */
public class BaseControllerListener<T> {

    public void onFinalImageSet(String id, T imageInfo, Animatable animatable) {
    }

    public void onFailure(String id, Throwable throwable) {
    }
}
