/*
 * Builds a vertical post body of text blocks and images inside one inflated LinearLayout.
 * setContentData either shows a single text block or, when that text is empty, walks an ordering
 * list of keys. For each key it appends an image or a text block, taking image URLs from the
 * picture list in sequence. Clicking an image opens ShowPictureActivity with the full URL list and
 * that image's position. Every layout pass reports the view's height to the registered listener.
 */
package com.obnoro.llb.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.view.face.EmojiManager;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**图文混排视图
 */
public class ImageTextView extends FrameLayout {

    /**
     * 日志标识
     */
    private String TAG = ImageTextView.class.getSimpleName();

    /**
     * Context from the constructor, used to start the picture viewer and for emoji conversion.
     */
    private Context mContext ;

    private LinearLayout contentLayout = null ;

    /**
     * One slot per picture URL, filled in order by addImageView and recreated on each image-based
     * setContentData call.
     */
    private FrescoImageView imageViews[] = null ;

    /**
     * Receives this view's height after every layout pass; it may be null.
     */
    private LongPostDetailContentView.ContentChangeListener contentChangeListener ;


    public ImageTextView(Context context) {
        this(context,null);
        mContext = context ;
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context ;
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context ;
        init();
    }

    /**
     * 初始化执行函数
     */
    private void init(){
        setDrawingCacheEnabled(false);
        // The view is inflated with a null root, so its own root layout params are not applied,
        // and addView gives it FrameLayout's default params.
        contentLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.vertical_linearlayout,null);
        addView(contentLayout);
    }

    public void setOnContentChangeListener(LongPostDetailContentView.ContentChangeListener gridHeightChangeListener){
        this.contentChangeListener = gridHeightChangeListener ;
    }



    /**
     * 设置帖子资源
     * @param content 文本
     */
    public void setContentData(String content , HashMap<Integer,String> mPhotoTexts , HashMap<Integer,String> mTextTexts,
                               ArrayList<Integer> mTextOrder , String nickname,List<String> picurls){
        LogUtils.d(TAG, "--- setContentData ---");

        try{

            // Non-empty text wins: the old views are removed and only this text is shown, with any
            // images ignored.
            if(!TextUtils.isEmpty(content)){//文本不为空

                contentLayout.removeAllViews();
                addTextView(content);

            }else{//文本为空

                // When the text is empty and any input is null or the URL list is empty, nothing
                // is removed and the previous content stays.
                if(mPhotoTexts != null && mTextTexts != null && mTextOrder != null && picurls != null
                        &&picurls.size() > 0){

                    contentLayout.removeAllViews();

                    imageViews = new FrescoImageView[picurls.size()];

                    int photoIndex = 0;
                    // Each key is checked against the photos first, so a key in both maps becomes
                    // an image, and a key in neither map is skipped. For order [3, 5, 7], with
                    // photos at 3 and 7 and text at 5, the result is image 0, the text for 5, then
                    // image 1. More photo keys than URLs makes picurls.get throw; the catch below
                    // logs it and keeps the views added so far.
                    for (int i = 0; i < mTextOrder.size(); i++) {
                        if (mPhotoTexts.containsKey(mTextOrder.get(i))) {
                            addImageView(photoIndex, nickname ,picurls.get(photoIndex), picurls);
                            photoIndex++ ;
                        } else if (mTextTexts.containsKey(mTextOrder.get(i))) {
                            addTextView(mTextTexts.get(mTextOrder.get(i)));
                        }
                    }
                }
            }

            // Both branches end here, so the next layout pass reports the new height to the
            // listener.
            requestLayout();
            invalidate();

        }catch (Exception e){
            LogUtils.e(TAG, " setContentData err !");
            e.printStackTrace();
        }

    }

    /**添加文本
     * @param text
     */
    private void addTextView(CharSequence text){

        LogUtils.d(TAG, "addTextView --- viewIndex =  text = " + text);

        TextView v = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.long_post_content_text,null);
        contentLayout.addView(v);

        // fromHtml turns the HTML into styled text. toString then drops the styling, so only plain
        // text reaches EmojiManager, and its result is what the view shows.
        Spanned sp = Html.fromHtml(text.toString());
        v.setText(EmojiManager.getInstance().dealExpressionWithResId(mContext, sp.toString()));
    }

    /**添加图片
     * @param viewIndex
     * @param picurl
     */
    private void addImageView(int viewIndex,String nickname , String picurl ,final List<String> picUrls){

        LogUtils.d(TAG, "addImageView --- viewIndex =  index = " + viewIndex + " picUrl = " + picurl);

        // Each image sits in its own inflated item. The FrescoImageView inside the item is kept in
        // imageViews at the photo index.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.long_post_content_image,null);
        imageViews[viewIndex] = (FrescoImageView)item.findViewById(R.id.iv_long_post_image) ;

        contentLayout.addView(item);

        bindImage(item,imageViews[viewIndex],nickname , picurl , picUrls , viewIndex);
    }

    private void bindImage(final View item,FrescoImageView imageView, final String nickname, String item1, final List<String> picUrls, final int viewIndex) {
        // A null or blank URL hides the whole item instead of loading anything.
        if(item1 != null && item1.trim().length() > 0) {
            item.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item1)) {
                // Everything from the first '@' on is cut off before loading, so 'a.jpg@200w'
                // loads 'a.jpg'. An '@' at index 0 is kept.
                int flag = item1.indexOf("@");
                if (flag > 0)
                    item1 = item1.substring(0, flag);
                // The trimmed URL is stored as a tag under R.id.url, and the old bitmap is cleared
                // before Fresco loads the new image.
                imageView.setTag(R.id.url, item1);
                imageView.setImageBitmap(null);

                FrescoLoader.loadImage(imageView, item1, 1);

            }

            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // clickPos holds the image's x and y on screen, then its width and height. The
                    // screen location overwrites the window location read just before it.
                    int[] clickPos = new int[4];
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    v.getLocationOnScreen(location);
                    clickPos[0] = location[0];
                    clickPos[1] = location[1];
                    clickPos[2] = v.getWidth();
                    clickPos[3] = v.getHeight();

                    // putStringArrayListExtra needs an ArrayList, so the List is copied into one.
                    ArrayList<String> temppicUrls = new ArrayList<String>();
                    temppicUrls.addAll(picUrls);
                    Intent intent = new Intent(mContext, ShowPictureActivity.class);
                    intent.putExtra("imagePos", clickPos);
                    // startPos is this image's index among the photos, which matches its URL's
                    // position in picUrls.
                    intent.putExtra("startPos", viewIndex);
                    intent.putStringArrayListExtra("picUrls", temppicUrls);
                    // 大图查看时加水印
                    intent.putExtra("message_image_save_use_watermark", true);
                    intent.putExtra("message_image_save_use_water_nick", nickname);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(mContext instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
            });

        } else {
            //如果不存在资源就隐藏
            item.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.d(TAG, "onLayoutChange --- top = " + top + " --- bottom = " + bottom);
        if(contentChangeListener != null){
            // The reported height is bottom minus top, so a layout from 0 to 840 reports 840.
            contentChangeListener.onContentChanged(bottom - top);
        }
    }
}
