package com.obnoro.llb.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.model.NormalPosts;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LongPostDetailContentView extends FrameLayout {

    private static final String TAG = LongPostDetailContentView.class.getSimpleName();

    /**
     * 分隔符
     */
    public static final String SEPARATOR = "\u0002\u0003";

    /**
     * 分隔符的正则
     */
    public static final String SEPARATOR_REGEX = "[\u0002\u0003]+";

    private Context mContext;
    private ScrollView contentScroll;
    private ImageTextView contentView;
    private TextView showAllView;
    private TextView titleView;
    private TextView publishTimeView;
    private TextView readNumberView;
    private boolean mShowAllClicked;

    private static final int PART_SHOW_MAX_HEIGHT = ScreenUtils.getLongPostPartHeight();

    public LongPostDetailContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LongPostDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LongPostDetailContentView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.long_post_detail_content_layout, this);
        titleView = (TextView) this.findViewById(R.id.tv_long_title);
        publishTimeView = (TextView) this.findViewById(R.id.tv_long_post_time);
        contentScroll = (ScrollView) this.findViewById(R.id.sv_long_post_content);
        showAllView = (TextView) this.findViewById(R.id.tv_long_post_show_all);
        readNumberView = (TextView) this.findViewById(R.id.tv_read_number);
        titleView.getPaint().setFakeBoldText(true);

        contentScroll.getLayoutParams().height = PART_SHOW_MAX_HEIGHT;

        contentView = (ImageTextView) this.findViewById(R.id.itv_long_post_content);
        contentView.setOnContentChangeListener(new ContentChangeListener() {

            @Override
            public void onContentChanged(final int contentHeight) {
                LogUtils.d(TAG, "onLayoutChange --- PART_SHOW_MAX_HEIGHT = " + PART_SHOW_MAX_HEIGHT + " height = " + contentHeight);

                LongPostDetailContentView.this.post(new Runnable() {

                    @Override
                    public void run() {
                        if (contentHeight <= PART_SHOW_MAX_HEIGHT) {
                            if (showAllView.getVisibility() != GONE) {
                                LogUtils.d(TAG, "onLayoutChange --- mTvShowAll hide.");
                                showAllView.setVisibility(GONE);
                                contentScroll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                contentScroll.requestLayout();
                            }
                        } else {
                            if (!mShowAllClicked && showAllView.getVisibility() != VISIBLE) {
                                LogUtils.d(TAG, "onLayoutChange --- mTvShowAll show.");
                                showAllView.setVisibility(VISIBLE);
                                readNumberView.setVisibility(GONE);
                                contentScroll.getLayoutParams().height = PART_SHOW_MAX_HEIGHT;
                                contentScroll.requestLayout();
                            }
                        }
                    }
                });
            }
        });

        showAllView.setClickable(true);
        showAllView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mSvLongPostContent.getHeight = " + contentScroll.getHeight());
                LogUtils.d(TAG, "mItvLongPostContentView.getHeight = " + contentView.getHeight());

                contentScroll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentScroll.requestLayout();

                showAllView.setVisibility(GONE);
                mShowAllClicked = true;
            }
        });
    }

    public void setLongClickListener(OnLongClickListener listener) {
        mLongClickListener = listener;
        if (contentView != null) {
            contentView.setOnLongClickListener(mLongClickListener);
        }
    }

    private View.OnLongClickListener mLongClickListener;

    public void setLongPostContent(NormalPosts normalPosts) {

        if (normalPosts == null) {
            LogUtils.e(TAG, "setLongPostContent --- normalPosts is null, return.");
            return;
        }

        publishTimeView.setText(String.format(mContext.getResources().getString(R.string.long_post_publish_time), TimeUtils.formatTime(normalPosts.getPostTime() * 1000L)));
        readNumberView.setText(String.format(mContext.getResources().getString(R.string.long_post_read_number), normalPosts.getReadNum()));

        String content = normalPosts.getMessage();
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceAll("~", "");
            List<String> imageSourceList = StringUtils.extractImageSources(content);
            HashMap<Integer, String> imageMap = new HashMap<Integer, String>();
            HashMap<Integer, String> textMap = new HashMap<Integer, String>();
            ArrayList<Integer> locationIndexArr = new ArrayList<Integer>();

            if (imageSourceList != null && imageSourceList.size() > 0) {
                if (imageSourceList.size() == 1) {
                    content = imageSourceList.get(0);
                } else {
                    // 最后一项是以~标记图片位置的正文
                    content = imageSourceList.get(imageSourceList.size() - 1);

                    int times = 0;
                    StringBuilder str = new StringBuilder();
                    for (int i = 0; i < content.length(); i++) {
                        if (content.charAt(i) == '~') {
                            imageMap.put(i, imageSourceList.get(times++));
                            if (str.length() > 0) {
                                textMap.put(i - 1, str.toString());
                                str.delete(0, str.length());
                            }
                        } else {
                            str.append(content.charAt(i));
                        }
                    }

                    if (str.length() > 0) {
                        textMap.put(content.length() - 1, str.toString());
                    }

                    Set<Integer> set1;
                    set1 = textMap.keySet();
                    locationIndexArr.addAll(imageMap.keySet());
                    locationIndexArr.addAll(set1);
                    Collections.sort(locationIndexArr);
                    content = "";
                }

                contentView.setContentData(content, imageMap, textMap, locationIndexArr, normalPosts.getNick(), normalPosts.getImageList());
            }
        }
    }

    /**
     * 内容的高度发生变化时，监听
     */
    public interface ContentChangeListener {

        public void onContentChanged(int contentHeight);
    }
}
