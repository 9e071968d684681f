/*
 * Shows up to nine network images in a grid of three columns and opens a full-screen viewer when
 * one is tapped. The layout and its nine hidden child views are built once in the constructor, so
 * `setImageUrls` only has to fill, show or hide the children that already exist. `setImageUrls`
 * walks the children in order and gives each non-empty url to the next free child. It records the
 * shown children in `imageViews`, which every click listener reads when it runs. A tap sends the
 * rewritten url list, the index of the tapped image and the screen bounds of each shown image to
 * `ShowPictureActivity`.
 */
package com.obnoro.llb.component.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnoro.llb.R;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.component.AutoLineLinearLayout;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: MultiImageView
 * Description: 多张图片显示组件
 *
 */
public class MultiImageView extends FrameLayout {
    /**最大显示3列**/
    private static final int COLUMN_COUNT = 3;
    private Context mContext;
    /**装在图片的容器**/
    private AutoLineLinearLayout imageLayout;
    /**每一个图片的宽度**/
    private int imageWidth = 0;
    /**图片显示控件数组**/
    private ArrayList<CacheImageView> imageViews = new ArrayList<CacheImageView>();

    /**
     * Description: 构造方法，用于程序创建
     * @param context
     */
    public MultiImageView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Description: 构造方法，用于xml创建
     * @param context
     * @param attrs
     */
    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * Description: 构造方法
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MultiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    /**
     * Description: 控件初始化
     * @param ctx
     */
    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_posts_multi_image, this);
        imageLayout = (AutoLineLinearLayout) findViewById(R.id.layout_posts_bg);
        imageLayout.removeAllViews();
        // The cast requires the container's parent in `layout_posts_multi_image` to be a
        // `RelativeLayout`; any other parent type throws a `ClassCastException` during
        // construction.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.imageLayout.getLayoutParams();
        int margin = params.leftMargin;
        int marginRight = params.rightMargin;
        int padding = this.imageLayout.getPaddingLeft();
        int paddingRight = this.imageLayout.getPaddingRight();
        int maxWidth = ScreenUtils.dip2px(this.mContext, 4.0F);
        int maxHeight = ScreenUtils.dip2px(this.mContext, 4.0F);
        // `MATCH_PARENT` and `WRAP_CONTENT` are negative constants, so only a fixed pixel width in
        // the layout is used; otherwise the full screen width is assumed.
        int parentWidth = params.width > 0 ? params.width : ScreenUtils.getScreenWidth();
        // Three cells and three gaps share the width left after margins and padding. For example,
        // a 1080 px width with no margins or padding and a 12 px gap gives (1080 - 36) / 3 = 348
        // px per square cell.
        this.imageWidth = (parentWidth - margin - marginRight - padding - paddingRight - maxWidth * 3) / 3;
        this.imageLayout.setCellLayout(this.imageWidth, this.imageWidth, maxWidth, maxHeight);

        // Exactly nine children are created, so urls beyond the ninth shown slot are never
        // displayed.
        for (int i = 0; i < 9; ++i) {
            CacheImageView image = new CacheImageView(this.mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setVisibility(View.GONE);
            this.imageLayout.addView(image);
        }

    }

    /**
     * Description: 动态从网络获取图片集，并显示在控件数组内
     * @param urlList 网络图片url集合
     * @param fromUrl 要替换的字符串内容
     * @param toUrl 替换成的字符串内容
     * @param watermarkNick 水印昵称
     * @param clickable 是否响应点击事件
     */
    public void setImageUrls(final List<String> urlList, final String fromUrl, final String toUrl, final String watermarkNick, boolean clickable) {
        // The list is rebuilt in child order on each call. Listeners from earlier calls also read
        // this same field, so they always see the latest set of shown views.
        this.imageViews.clear();
        int position = 0;
        for (int i = 0; i < this.imageLayout.getChildCount(); ++i) {
            View child = this.imageLayout.getChildAt(i);
            if (child instanceof CacheImageView) {
                CacheImageView v = (CacheImageView) child;
                boolean isShow = false;
                // With exactly four urls, child 2 stays hidden and the images fill children 0, 1,
                // 3 and 4. position is the next url to place; it moves past empty urls and moves
                // on when a slot is filled.
                while (urlList != null && urlList.size() > position && TextUtils.isEmpty(urlList.get(position))) {
                    ++position;
                }
                // A child takes an image only while urls remain after the empty-url skip above;
                // otherwise it drops to the hide branch at the end.
                if (urlList != null && urlList.size() > 0 && (urlList.size() != 4 || i != 2) && urlList.size() > position) {
                    if (!TextUtils.isEmpty(urlList.get(position))) {

                        final String imageUrl = urlList.get(position);

                        // Anything after the first "@" is ignored before the extension test, so
                        // "a.gif@100w" counts as a gif. The test is case-sensitive.
                        if (urlList.get(position).split("@")[0].endsWith(".gif")) {
                            v.setGif(true);
                        } else {
                            v.setGif(false);
                        }

                        LogUtils.i("test", "多图url:" + imageUrl);
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // 中等尺寸图片地址，计算后未使用
                            String middleImageUrl = imageUrl.split("@")[0] + "@" + ScreenUtils.dip2px(this.mContext, 100.0F) + "w_" + ScreenUtils.dip2px(this.mContext, 100.0F) + "h_0e_50q";
                        }
                        v.updateImageView(imageUrl, R.drawable.default_image_bg, true, CacheImageView.ImageType.NETWORK_IMAGE_MIDDLE);
                        v.setVisibility(View.VISIBLE);

                        // `fromUrl` and `toUrl` must be non-null when `clickable` is true, because
                        // `String.replace` throws on null arguments once a tap happens.
                        if (clickable) {
                            v.setClickable(true);
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        ArrayList<String> picUrls = new ArrayList<String>();
                                        // Empty urls are skipped here just as they are when
                                        // filling slots. This keeps `picUrls` in the same order as
                                        // `imageViews`, so the tapped view's index is also its
                                        // url's index.
                                        for (String middleUrl : urlList) {
                                            if (!TextUtils.isEmpty(middleUrl))
                                                picUrls.add(middleUrl.replace(fromUrl, toUrl));
                                        }

                                        ArrayList<CacheImageView> imageCacheList = MultiImageView.this.imageViews;
                                        // `v` is the tapped view here. `indexOf` gives -1 if that
                                        // view is no longer in the current list.
                                        int position = imageCacheList.indexOf(v);
                                        // Four ints are packed per view as x, y, width and height;
                                        // the view at index 1 fills entries 4 to 7.
                                        int[] location = new int[imageCacheList.size() * 4];

                                        for (int i = 0; i < imageCacheList.size(); ++i) {
                                            CacheImageView subV = imageCacheList.get(i);
                                            int[] subLocation = new int[2];
                                            subV.getLocationInWindow(subLocation);
                                            // The screen call writes over the same array, so the
                                            // stored x and y are screen coordinates.
                                            subV.getLocationOnScreen(subLocation);
                                            location[i * 4] = subLocation[0];
                                            location[i * 4 + 1] = subLocation[1];
                                            location[i * 4 + 2] = subV.getWidth();
                                            location[i * 4 + 3] = subV.getHeight();
                                        }

                                        Intent showIntent = new Intent(MultiImageView.this.mContext, ShowPictureActivity.class);
                                        showIntent.putExtra("imagePos", location);
                                        showIntent.putExtra("startPos", position);
                                        showIntent.putStringArrayListExtra("picUrls", picUrls);
                                        showIntent.putExtra("message_image_save_use_watermark", true);
                                        showIntent.putExtra("message_image_save_use_water_nick", watermarkNick);
                                        // Starting an activity from a context that is not an
                                        // `Activity` needs `FLAG_ACTIVITY_NEW_TASK`, or
                                        // `startActivity` throws.
                                        if (!(MultiImageView.this.mContext instanceof Activity))
                                        {
                                            showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        MultiImageView.this.mContext.startActivity(showIntent);
                                    }
                                }
                            });
                        } else
                            v.setClickable(false);

                        this.imageViews.add(v);
                        isShow = true;
                        ++position;
                    }
                }
                // Children without a url are reset with no url and no default image (-1) and then
                // removed from layout with `GONE`.
                if (!isShow) {
                    v.updateImageView(null, -1, CacheImageView.ImageType.NETWORK_IMAGE_MIDDLE);
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

}
