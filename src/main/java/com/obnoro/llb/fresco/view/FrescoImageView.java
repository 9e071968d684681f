/*
 * Extends the Fresco drawee view so that it holds its own load settings and answers
 * FrescoImageConfig from them. Callers set gif, anim, fade time, resize, post-processor or local
 * path first, then call loadImage or reloadImage. reloadImage stores the url, builds the main and
 * low requests, and only then builds the controller, which reads those requests back through the
 * getters. onDraw clips to a rounded rectangle when a corner radius is set, and the shared
 * controller listener fades in each final image.
 */
package com.obnoro.llb.fresco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.obnoro.llb.fresco.FrescoRequests;

/**
 * A SimpleDraweeView that keeps its own load settings (thumbnail url, placeholder, resize,
 * post-processor, gif, fade, corner radius) and builds its requests from them through
 * FrescoRequests. A local image inserted by the editor keeps its path and md5 here.
 */
public class FrescoImageView extends SimpleDraweeView implements FrescoImageConfig {

    /**
     * The url of the last reloadImage. loadImage compares against it to skip a repeat load, so
     * every other way of changing the image must clear it.
     */
    private String thumbnailUrl;
    private int defaultResID;
    private Postprocessor postProcessor;
    /**
     * Null means no resize, and reloadImage then picks the unresized request builders.
     */
    private Point resize;
    /**
     * Reported as getAutoPlayAnimations, so a change takes effect only with the next controller
     * built.
     */
    private boolean gif;
    private boolean anim;
    /**
     * Milliseconds, since it goes to AlphaAnimation.setDuration; 0 or less turns the fade off even
     * with anim on.
     */
    private int fadeTime;
    private int cornerRadius;
    /**
     * Local file path. When it is set, reloadImage takes the thumbnail branch even with an empty
     * url.
     */
    private String absolutePath;
    private String md5;
    private ImageRequest imageRequest;
    private ImageRequest lowImageRequest;
    /**
     * Reused by every onDraw so no path is allocated per frame; it is reset before each use.
     */
    private final Path clipPath = new Path();

    /**
     * Fades the final image in over fadeTime when animation is on.
     */
    private final BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Runs for each final image set, so every reload fades again; startAnimation fades the
            // whole view from transparent to opaque.
            if (anim && fadeTime > 0) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(fadeTime);
                startAnimation(fade);
            }
        }
    };

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads url unless it is the url already shown by the current controller.
     */
    public void loadImage(String url, int defaultResId) {
        // The skip needs a live controller as well as a matching url. After resetView (controller
        // null) the same url loads again, and a null url never skips. Example: loadImage("a", r)
        // twice builds one controller.
        if (getController() != null && url != null && url.equals(thumbnailUrl)) {
            return;
        }
        reloadImage(url, defaultResId);
    }

    /**
     * Always builds a new request. Without a url or local path the placeholder resource itself is
     * loaded; otherwise the placeholder is shown (as the low request) until the image arrives,
     * unless a low-resolution url is set.
     */
    public void reloadImage(String url, int defaultResId) {
        // Both fields are stored first because the request builders read them back through
        // getThumbnailUrl and getDefaultResID.
        this.thumbnailUrl = url;
        this.defaultResID = defaultResId;
        // No source at all: the main request is the placeholder itself, and there is nothing to
        // show beneath it, so the low request is cleared.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(absolutePath)) {
            imageRequest = resize == null ? FrescoRequests.buildDefaultRequest(this)
                    : FrescoRequests.buildResizedRequest(this, resize);
            lowImageRequest = null;
        } else {
            imageRequest = resize == null ? FrescoRequests.buildThumbnailRequest(this)
                    : FrescoRequests.buildThumbnailResizedRequest(this, resize);
            lowImageRequest = FrescoRequests.buildLowThumbnailRequest(this);
            // When no low request comes back, a positive defaultResId makes the placeholder the
            // low request; 0 leaves none, so the view is empty until the image arrives.
            if (lowImageRequest == null && defaultResId > 0) {
                lowImageRequest = FrescoRequests.buildDefaultRequest(this);
            }
        }
        // Built last, after both request fields are set, because the controller reads them through
        // the getters.
        setController(FrescoRequests.buildDraweeController(this));
    }

    /**
     * An image set by uri directly is not one that loadImage may skip.
     */
    @Override
    public void setImageURI(Uri uri) {
        thumbnailUrl = null;
        super.setImageURI(uri);
    }

    /**
     * Forgets the url, resize and post-processor, and clears the image.
     */
    public void resetView() {
        // Only the per-load settings are cleared; gif, anim, fade time, corner radius, absolute
        // path and md5 stay as they were.
        thumbnailUrl = null;
        resize = null;
        postProcessor = null;
        imageRequest = null;
        lowImageRequest = null;
        setController(null);
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
    }

    /** Corner radius in pixels; 0 draws square corners. */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setPostProcessor(Postprocessor postProcessor) {
        this.postProcessor = postProcessor;
    }

    /** x is the decode width, y the height. */
    public void setResize(Point resize) {
        this.resize = resize;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            clipPath.reset();
            // The round rect covers the full view bounds, padding included, with the same radius
            // on x and y.
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius,
                    Path.Direction.CW);
            // save and restore keep the clip from affecting anything drawn on this canvas after
            // the view.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public ImageRequest getLowImageRequest() {
        return lowImageRequest;
    }

    @Override
    public boolean getAutoPlayAnimations() {
        return gif;
    }

    @Override
    public boolean getTapToRetryEnabled() {
        return false;
    }

    @Override
    public BaseControllerListener<ImageInfo> getControllerListener() {
        return controllerListener;
    }

    @Override
    public DraweeController getDraweeController() {
        // The controller currently on the view; it is null before the first load and after
        // resetView.
        return getController();
    }

    @Override
    public int getDefaultResID() {
        return defaultResID;
    }

    @Override
    public Postprocessor getPostProcessor() {
        return postProcessor;
    }

    @Override
    public boolean getAutoRotateEnabled() {
        return true;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getThumbnailPath() {
        return absolutePath;
    }

    /** No caller gives a low-resolution url; the placeholder serves as the low request. */
    @Override
    public String getLowThumbnailUrl() {
        return null;
    }
}
