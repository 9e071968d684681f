/* Stand-in for Fresco's GenericDraweeHierarchyBuilder (com.facebook.drawee.e.b_2; the real name is a subclass):
 * eE(ms) = setFadeDuration, eF(resId) = setPlaceholderImage, eI(resId) = setProgressBarImage,
 * b(scaleType) = placeholder scale type, f(scaleType) = actual image scale type, vT()/build() = build. */
package com.facebook.drawee.e;

import android.content.res.Resources;

import com.facebook.drawee.d.q;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class b_2 {

    final Resources resources;
    int fadeDuration = 300;
    int placeholderResId;
    int progressResId;
    q.c_2 placeholderScale;
    q.c_2 actualScale;

    public b_2(Resources resources) {
        this.resources = resources;
    }

    public b_2 eE(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public b_2 eF(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public b_2 eI(int progressResId) {
        this.progressResId = progressResId;
        return this;
    }

    public b_2 b(q.c_2 scaleType) {
        placeholderScale = scaleType;
        return this;
    }

    public b_2 f(q.c_2 scaleType) {
        actualScale = scaleType;
        return this;
    }

    public a_2 vT() {
        return build();
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(this);
    }
}
