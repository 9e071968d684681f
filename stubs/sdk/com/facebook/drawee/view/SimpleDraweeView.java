/* Stand-in for Fresco's SimpleDraweeView: an ImageView that shows a drawee hierarchy (getHierarchy() returns a
 * GenericDraweeHierarchy) and loads setImageURI's image through the stand-in pipeline once attached to a window.
 * An image set directly (setImageBitmap/-Drawable/-Resource) replaces it and drops the controller. */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    private DraweeHolder<GenericDraweeHierarchy> holder;

    public SimpleDraweeView(Context context) {
        super(context);
        init(null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        // Attributes are not read here, so a default hierarchy is always built; Fresco's
        // SimpleDraweeView inflates its fresco: XML attributes, such as placeholder, scale types
        // and fade duration, into the hierarchy.
        super(context, attrs);
        init(null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null);
    }

    public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        init(hierarchy);
    }

    private void init(GenericDraweeHierarchy hierarchy) {
        holder = DraweeHolder.create(hierarchy != null ? hierarchy
                : new GenericDraweeHierarchyBuilder(getResources()).build(), getContext());
        super.setImageDrawable(holder.getTopLevelDrawable());
    }

    public GenericDraweeHierarchy getHierarchy() {
        return holder.getHierarchy();
    }

    public DraweeController getController() {
        return holder.getController();
    }

    public void setController(DraweeController controller) {
        holder.setController(controller);
        super.setImageDrawable(holder.getTopLevelDrawable());
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController()).build());
    }

    public void setImageURI(String uri) {
        setImageURI(uri != null ? Uri.parse(uri) : null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Passing the hierarchy's own top-level drawable keeps the controller here, whereas
        // Fresco's DraweeView drops the controller for any drawable set this way.
        if (holder != null && drawable != holder.getTopLevelDrawable()) {
            holder.setController(null);
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        if (holder != null) {
            holder.setController(null);
        }
        super.setImageResource(resId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        holder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        holder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        holder.onAttach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return holder.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
