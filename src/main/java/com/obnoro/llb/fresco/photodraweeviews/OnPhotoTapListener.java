package com.obnoro.llb.fresco.photodraweeviews;

import android.view.View;

/**
 * A single tap on a PhotoDraweeView; x and y are fractions (0..1) of the view's width and height.
 */
public interface OnPhotoTapListener {

    /**
     * The zoom is not applied: the fractions are of the view, not of the zoomed picture.
     */
    void onPhotoTap(View view, float x, float y);
}
