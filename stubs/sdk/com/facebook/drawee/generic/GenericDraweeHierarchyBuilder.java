/* Stand-in for Fresco's GenericDraweeHierarchyBuilder: the options of one GenericDraweeHierarchy. */
package com.facebook.drawee.generic;

import android.content.res.Resources;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Chained setters collect the fade duration, placeholder and progress images and scale types, and
 * build passes this builder to a new GenericDraweeHierarchy.
 */
public class GenericDraweeHierarchyBuilder {

    final Resources resources;
    int fadeDuration = 300;
    int placeholderResId;
    int progressResId;
    ScalingUtils.ScaleType placeholderScale;
    ScalingUtils.ScaleType actualScale;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        this.resources = resources;
    }

    public GenericDraweeHierarchyBuilder setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public GenericDraweeHierarchyBuilder setPlaceholderImage(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public GenericDraweeHierarchyBuilder setProgressBarImage(int progressResId) {
        this.progressResId = progressResId;
        return this;
    }

    public GenericDraweeHierarchyBuilder setPlaceholderImageScaleType(ScalingUtils.ScaleType scaleType) {
        placeholderScale = scaleType;
        return this;
    }

    public GenericDraweeHierarchyBuilder setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualScale = scaleType;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(this);
    }
}
