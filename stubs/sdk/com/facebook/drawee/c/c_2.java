/* Stand-in for Fresco's BaseControllerListener (com.facebook.drawee.c.c_2; the real name BaseControllerListener is a
 * subclass): a(id, imageInfo, animatable) = onFinalImageSet, f(id, throwable) = onFailure. Both do nothing here. */
package com.facebook.drawee.c;

import android.graphics.drawable.Animatable;

public class c_2<T> {

    public void a(String id, T imageInfo, Animatable animatable) {
    }

    public void f(String id, Throwable throwable) {
    }
}
