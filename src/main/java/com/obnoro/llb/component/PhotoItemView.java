/*
 * Shows one zoomable photo in a PhotoDraweeView and loads it through the Fresco pipeline. When the
 * full image is not yet on disk, an optional thumbnail is shown first. Taps on the photo go to one
 * PhotoTapListener. The photo's height is resized to match the loaded image's aspect ratio.
 * showPicture and playOpenAnimation pass position data to the photo view for its opening
 * animation. The animating flag is set by showPicture and cleared when the start animation ends.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obnoro.settings.R;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.fresco.photodraweeviews.OnPhotoTapListener;
import com.obnoro.llb.fresco.photodraweeviews.PhotoDraweeView;
import com.velraria.utils.ScreenUtils;

public class PhotoItemView extends LinearLayout {

    private PhotoDraweeView photoView;

    private LayoutInflater mInflater;
    private Bitmap bitmap;
    private String url;
    private String thumbUrl;
    private boolean loaded;

    private boolean animating = false;

    /**
     * Despite the name, this stores the tap listener, the same field that setUrl and
     * setUrlWithThumb set.
     */
    public void setAnimationListenr(PhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * Given to the photo view as its start listener. When that animation ends, it clears the
     * animating flag and restores the loading spinner on the drawee hierarchy.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
            if (PhotoItemView.this.photoView != null) {
                GenericDraweeHierarchy hierarchy = PhotoItemView.this.photoView.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setProgressBarImage(R.anim.page_loading_animation,
                            ScalingUtils.ScaleType.CENTER_INSIDE);
                }
            }
        }
    };
    
    public interface PhotoTapListener {
        void onPhotoClicked();
    }
    
    private PhotoTapListener tapListener;
    
    private Context context;

    public PhotoItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PhotoItemView(Context con, AttributeSet attrs) {
        super(con, attrs);
        this.context = con;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        initPhotoView();
    }

    /**
     * Inflates into this view and forwards photo taps to the current tapListener. That field is
     * read at tap time, so a listener set later still takes effect.
     */
    private void initPhotoView() {
        LinearLayout l = (LinearLayout) mInflater.inflate(R.layout.show_pic_view_item, this);
        photoView = (PhotoDraweeView) l.findViewById(R.id.img);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onPhotoClicked();
                }
            }
        });
        photoView.setStartListener(animationListener);
    }

    public void reset() {
    }

    public boolean playAnimation(Animation.AnimationListener animationListener) {
        if (photoView != null) {
            return photoView.playAnimation(animationListener);
        } else {
            return false;
        }
    }

    /**
     * A null listener keeps the existing one, and a null url leaves the view untouched. The
     * original is loaded with no thumbnail.
     */
    public void setUrl(String url, PhotoTapListener listener) {
        if (listener != null) {
            this.tapListener = listener;
        }
        if (url != null) {
            this.url = url;
            loadImage(url, null);
        }
    }

    /**
     * Both URLs must be non-empty. Otherwise nothing loads and the stored URLs stay as they were.
     */
    public void setUrlWithThumb(String url, String thumbnailUrl, PhotoTapListener listener) {
        if (listener != null) {
            this.tapListener = listener;
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(thumbnailUrl)) {
            this.url = url;
            this.thumbUrl = thumbnailUrl;
            loadImage(url, thumbnailUrl);
        }
    }

    public String getUrl() {
        return url;
    }

    public void recycle() {
    }

    public void release() {
        recycle();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * originUrl must be non-null. If the original is not in the disk cache, thumbUrl is requested
     * first when it is non-null.
     */
    private void loadImage(String originUrl, final String thumbUrl) {
        if (com.obnoro.llb.fresco.BitmapLoader.isInDiskCache(Uri.parse(originUrl))) {
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(Uri.parse(originUrl));
            controller.setOldController(photoView.getController());
            controller.setAutoPlayAnimations(true);
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                        Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo != null && photoView != null) {
                        resizeView(imageInfo.getWidth(), imageInfo.getHeight());
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            });
            photoView.setController(controller.build());

        } else {
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            if (thumbUrl != null) {
                controller.setLowResImageRequest(ImageRequest.fromUri(Uri.parse(thumbUrl)));
            }
            controller.setImageRequest(ImageRequest.fromUri(Uri.parse(originUrl)));
            controller.setOldController(photoView.getController());
            controller.setAutoPlayAnimations(true);
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                        Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo != null && photoView != null) {
                        resizeView(imageInfo.getWidth(), imageInfo.getHeight());
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }

                // On download failure, the thumbnail bitmap from BitmapLoader is shown if it can
                // be found. Otherwise a failure drawable is shown at a fixed 200dp square.
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    Bitmap bm = BitmapLoader.getBitmap(thumbUrl);
                    if (bm != null) {
                        photoView.setImageBitmap(bm);
                        photoView.update(bm.getWidth(), bm.getHeight());
                    } else {
                        photoView.setImageResource(R.drawable.rc_image_download_failure);
                        photoView.update(ScreenUtils.dip2px(getContext(), 200f),
                                ScreenUtils.dip2px(getContext(), 200f));
                    }
                }
            });

            photoView.setController(controller.build());

        }
    }

    /**
     * Sets the width to the full screen and scales the height by the image's aspect ratio. The
     * multiplication happens before the integer division to keep precision. For example, with a
     * screen 1080 wide and an 800x600 image, the height is 1080*600/800 = 810.
     */
    private void resizeView(int width, int height) {
        if (photoView != null) {
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)
                    photoView.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth();
            params.height = ScreenUtils.getScreenWidth() * height / width; 
            photoView.setLayoutParams(params);
        }
    }

    /**
     * Returns null when no URL is set or the URL ends in ".gif"; otherwise it asks BitmapLoader
     * for the bitmap of the original URL.
     */
    public Bitmap getBitmap() {
        if (url != null && !url.endsWith(".gif")) {
            return BitmapLoader.getBitmap(url);
        }
        return null;
    }

    /**
     * Stores both URLs and marks the view as animating. It prefers the cached original bitmap and
     * otherwise uses the thumbnail, which may be null. That bitmap is then handed with the
     * position info to the photo view.
     */
    public void showPicture(int[] originPicInfo, String thumbnailUrl, String originUrl) {

        this.thumbUrl = thumbnailUrl;
        this.url = originUrl;
        Bitmap bitmap = null;
        animating = true;
        if (BitmapLoader.isInDiskCache(Uri.parse(originUrl))) {
            bitmap = BitmapLoader.getBitmap(originUrl);
        } else {
            bitmap = BitmapLoader.getBitmap(thumbnailUrl);
        }
        
        photoView.showPicture(originPicInfo, bitmap);
    }

    public void setShilble(Shieldable tapListener) {
    
    }

    /**
     * Passes the source position to the photo view and sets the loading spinner on its hierarchy,
     * the same spinner the start-animation listener restores.
     */
    public void playOpenAnimation(int[] originPicInfo, String bitmapUrl) {

        photoView.setOriPicPos(originPicInfo);
        if (photoView != null) {
            GenericDraweeHierarchy hierarchy = photoView.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setProgressBarImage(R.anim.page_loading_animation,
                        ScalingUtils.ScaleType.CENTER_INSIDE);
            }
        }

    }

}
