/*
 * Draws up to nine images in a single view instead of nine child views, each through its own
 * DraweeHolder whose drawable is placed at cellRect. setImages fills the shown and origin url
 * lists together, points the first holders at the shown urls and clears the rest. Measuring,
 * drawing and hit-testing then all derive cell positions from the width, padding, gap and image
 * count. The holders must follow attach and detach, and their drawables call back into this view
 * to redraw. A tap on a cell opens the picture viewer with every origin url and the on-screen
 * rectangle of every cell.
 */
package com.obnoro.llb.fresco.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine post images drawn in one view as a grid of three columns (four images as two by
 * two), each through its own DraweeHolder. A tap on an image opens ShowPictureActivity at that
 * image; a touch beside the images goes to the OnTouchInvalidPositionListener.
 */
public class MultiDraweeView extends View {

    /**
     * Nine holders are created up front, one per possible image, and reused across setImages
     * calls.
     */
    private static final int MAX_COUNT = 9;
    private static final int COLUMN_COUNT = 3;

    /**
     * Receives every touch that misses all image cells, down and move included, before the view's
     * default handling.
     */
    public interface OnTouchInvalidPositionListener {
        /**
         * @param pos the MotionEvent action of the touch (1 is ACTION_UP)
         * @return true if the touch was consumed
         */
        boolean onTouchInvalidPosition(View parent, int pos);
    }

    /**
     * Holder i draws image i; only the first imageUrls.size() holders are drawn or hit-tested.
     */
    private final List<DraweeHolder<GenericDraweeHierarchy>> holders = new ArrayList<DraweeHolder<GenericDraweeHierarchy>>();
    /**
     * imageUrls (shown) and originUrls (handed to the viewer) always have the same length and
     * order, since setImages fills them together.
     */
    private final List<String> imageUrls = new ArrayList<String>();
    private final List<String> originUrls = new ArrayList<String>();
    private String watermarkNick;
    private boolean imagesClickable;
    private OnTouchInvalidPositionListener invalidPositionListener;
    /**
     * 4 dp in pixels, rounded; used both between columns and between rows.
     */
    private int gap;

    public MultiDraweeView(Context context) {
        super(context);
        init();
    }

    public MultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Example: at density 2.75, 4 * 2.75 = 11 px.
        gap = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_COUNT; i++) {
            // Center-crop for both the placeholder and the image, so every square cell is filled.
            DraweeHolder<GenericDraweeHierarchy> holder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(R.drawable.default_image_bg)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build(), getContext());
            // Without this callback the drawable could not ask the view to redraw when its image
            // arrives; verifyDrawable accepts it.
            holder.getTopLevelDrawable().setCallback(this);
            holders.add(holder);
        }
    }

    /**
     * @param urls         the images; empty entries are skipped, a null list clears the view
     * @param imageSuffix  replaces everything from '@' in the shown urls, or null to keep them
     * @param originSuffix the same for the urls handed to the picture viewer
     * @param nick         watermark nick for saved pictures
     * @param clickable    whether a tap on an image opens the viewer
     */
    public void setImages(List<String> urls, String imageSuffix, String originSuffix, String nick,
                          boolean clickable) {
        // Both lists are cleared first, so a null or empty list leaves no images and a measured
        // height of zero.
        imageUrls.clear();
        originUrls.clear();
        if (urls != null) {
            for (String url : urls) {
                // Empty urls are skipped without taking a slot, and urls after the ninth one kept
                // are dropped.
                if (!TextUtils.isEmpty(url) && imageUrls.size() < MAX_COUNT) {
                    // split keeps the part before the first '@', and a url without '@' is the base
                    // as a whole. Example: "a.jpg@200w" with suffix "@100w" becomes "a.jpg@100w".
                    String base = url.split("@")[0];
                    imageUrls.add(imageSuffix != null ? base + imageSuffix : url);
                    originUrls.add(originSuffix != null ? base + originSuffix : url);
                }
            }
        }
        watermarkNick = nick;
        imagesClickable = clickable;
        for (int i = 0; i < MAX_COUNT; i++) {
            DraweeHolder<GenericDraweeHierarchy> holder = holders.get(i);
            if (i < imageUrls.size()) {
                // Passing the holder's old controller lets the builder reuse it for the new uri.
                holder.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(imageUrls.get(i)))
                        .setOldController(holder.getController()).build());
            } else {
                // Holders beyond the count lose their controller, so they no longer hold the
                // previous image.
                holder.setController(null);
            }
        }
        // requestLayout is needed because the row count, and so the height, depends on the number
        // of images.
        requestLayout();
        invalidate();
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.invalidPositionListener = listener;
    }

    private int cellSize() {
        // The width left after padding and two gaps, split into three columns. Integer division
        // can leave up to two spare pixels on the right. Example: width 1080, no padding, gap 11:
        // (1080 - 22) / 3 = 352.
        return Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (COLUMN_COUNT - 1))
                / COLUMN_COUNT);
    }

    /** The grid slot of image index: with four images the third slot of each row stays empty. */
    private int slotOf(int index) {
        // Four images map to slots 0, 1, 3 and 4, which forms a two-by-two block in the left two
        // columns.
        return imageUrls.size() == 4 && index >= 2 ? index + 1 : index;
    }

    private Rect cellRect(int index) {
        int slot = slotOf(index);
        int size = cellSize();
        // Example with size 352, gap 11 and no padding: slot 4 is column 1, row 1, so left = top =
        // 363.
        int left = getPaddingLeft() + (slot % COLUMN_COUNT) * (size + gap);
        int top = getPaddingTop() + (slot / COLUMN_COUNT) * (size + gap);
        return new Rect(left, top, left + size, top + size);
    }

    private int indexAt(float x, float y) {
        for (int i = 0; i < imageUrls.size(); i++) {
            // The int cast truncates the touch point. Touches in gaps or padding match no cell and
            // give -1.
            if (cellRect(i).contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width comes from the spec; the height is derived from it so that the cells are
        // square.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Same formula as cellSize, but on the spec width, because getWidth is not yet set while
        // measuring.
        int size = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMN_COUNT - 1))
                / COLUMN_COUNT);
        // Four images reach slot 4, so they count as six, which gives two rows.
        int count = imageUrls.size() == 4 ? 6 : imageUrls.size();
        // Rounds up: 1 to 3 images give one row, 4 to 6 two rows, 7 to 9 three rows.
        int rows = (count + COLUMN_COUNT - 1) / COLUMN_COUNT;
        // Example: 7 images, size 352, gap 11, no padding: 3 * 352 + 2 * 11 = 1078. resolveSize
        // then caps this under AT_MOST or replaces it under EXACTLY.
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < imageUrls.size(); i++) {
            Drawable drawable = holders.get(i).getTopLevelDrawable();
            // Bounds are set on every draw because the cell rect depends on the current width.
            drawable.setBounds(cellRect(i));
            drawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Every holder's drawable counts as this view's, used or not, so its invalidations reach
        // the view.
        for (DraweeHolder<GenericDraweeHierarchy> holder : holders) {
            if (who == holder.getTopLevelDrawable()) {
                return true;
            }
        }
        return super.verifyDrawable(who);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX(), event.getY());
        if (index < 0) {
            // The listener gets the raw action; when it consumes the touch, the view's own
            // handling is skipped.
            if (invalidPositionListener != null
                    && invalidPositionListener.onTouchInvalidPosition(this, event.getAction())) {
                return true;
            }
            return super.onTouchEvent(event);
        }
        // With clicks off, touches on images fall through to normal View handling.
        if (!imagesClickable) {
            return super.onTouchEvent(event);
        }
        // Down and move on an image are consumed so that the up arrives here as well, and only the
        // up opens the viewer.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            openViewer(index);
        }
        return true;
    }

    /**
     * Passes the viewer every image url and four ints per image: screen x, screen y, width, height.
     */
    private void openViewer(int index) {
        // Cell rects are relative to the view, so the view's screen position is added to each one.
        int[] self = new int[2];
        getLocationOnScreen(self);
        int[] location = new int[imageUrls.size() * 4];
        for (int i = 0; i < imageUrls.size(); i++) {
            Rect r = cellRect(i);
            location[i * 4] = self[0] + r.left;
            location[i * 4 + 1] = self[1] + r.top;
            location[i * 4 + 2] = r.width();
            location[i * 4 + 3] = r.height();
        }
        Intent intent = new Intent(getContext(), ShowPictureActivity.class);
        intent.putExtra("imagePos", location);
        intent.putExtra("startPos", index);
        intent.putStringArrayListExtra("picUrls", new ArrayList<String>(originUrls));
        intent.putExtra("message_image_save_use_watermark", true);
        intent.putExtra("message_image_save_use_water_nick", watermarkNick);
        // Starting an activity from a context that is not an activity requires the new-task flag.
        if (!(getContext() instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Holders must see attach and detach so that their images are loaded while the view is on
        // screen and let go when it leaves.
        for (DraweeHolder<GenericDraweeHierarchy> holder : holders) {
            holder.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (DraweeHolder<GenericDraweeHierarchy> holder : holders) {
            holder.onDetach();
        }
    }
}
