/* Stand-in for Fresco's BaseControllerListener under its real name: onFinalImageSet is the obfuscated a(...). */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.c.c_2;

public class BaseControllerListener<T> extends c_2<T> {

    public void onFinalImageSet(String id, T imageInfo, Animatable animatable) {
    }

    @Override
    public void a(String id, T imageInfo, Animatable animatable) {
        onFinalImageSet(id, imageInfo, animatable);
    }
}
