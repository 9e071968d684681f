/*
 * Shows one line of text, taken from string resources and chosen by one of the REMIND_ codes,
 * inside an inflated layout. Construction inflates the layout and finds its text view;
 * setRemindType then picks the string, and setRemindViewShow hides or shows the inflated container
 * rather than this view itself.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.velraria.utils.LogUtils;

public class RemindMessageView extends LinearLayout {

    /**
     * The codes cover 101 to 112 with no repeats; setRemindType maps each one to its own string
     * resource.
     */
    public static final int REMIND_REPLY_EMPTY = 101;//回复列表为空
    public static final int REMIND_NETWORK_PROBLEM = 104;//网络问题
    public static final int REMIND_POSTS_DELETED = 105;//作品被删
    public static final int REMIND_NO_PUBLISH_POSTS = 106;//暂无发表作品
    public static final int REMIND_NO_REPLY_OR_PRAISE = 107;//暂无回复与赞
    public static final int REMIND_NO_MESSAGE = 108;//暂无消息
    public static final int REMIND_NO_JOIN_TOPIC = 109;//暂未参加
    public static final int REMIND_EMPTY = 110;//列表为空
    public static final int REMIND_CHAT_RECORD = 111;//没有聊天记录
    public static final int REMIND_CHAT_LOGIN = 112;//登录之后才能聊天
    public static final int REMIND_HOMEPAGE_CLOSE = 102;//主页已关闭
    public static final int REMIND_NO_MORE_DATA = 103;//没有更多数据

    private static final String TAG = RemindMessageView.class.getSimpleName();

    /**
     * Kept for the getString calls in setRemindType.
     */
    private Context mContext;

    private LinearLayout container;
    private TextView messageText;

    public RemindMessageView(Context context) {
        super(context);
        initView(context);
    }

    public RemindMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        try {
            // Inflated without a parent, so the root's XML layout params are not applied when it
            // is added below. If inflation throws, the trace is printed and both fields stay null,
            // so the setters require it to have succeeded.
            container = (LinearLayout) LayoutInflater.from(this.mContext).inflate(R.layout.remind_message_layout,
                    null);
            this.addView(container);
            messageText = (TextView) container.findViewById(R.id.tv_remind_words);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes other than these constants fall to default and leave the current text unchanged; only
     * the text is set here, and visibility is left to setRemindViewShow.
     */
    public void setRemindType(int remindType){
        LogUtils.d(TAG, "initRemindMessageView --- remindType "
                + remindType);
        switch (remindType) {
            case REMIND_REPLY_EMPTY:
                messageText.setText(mContext.getString(R.string.remind_reply_empty));
                break;
            case REMIND_HOMEPAGE_CLOSE:
                messageText.setText(mContext.getString(R.string.remind_homepage_close));
                break;
            case REMIND_NO_MORE_DATA:
                messageText.setText(mContext.getString(R.string.remind_no_more_data));
                break;
            case REMIND_NETWORK_PROBLEM:
                messageText.setText(mContext.getString(R.string.remind_network_problem));
                break;
            case REMIND_POSTS_DELETED:
                messageText.setText(mContext.getString(R.string.remind_posts_deleted));
                break;
            case REMIND_NO_PUBLISH_POSTS:
                messageText.setText(mContext.getString(R.string.remind_no_publish_posts));
                break;
            case REMIND_NO_REPLY_OR_PRAISE:
                messageText.setText(mContext.getString(R.string.remind_no_reply_or_praise));
                break;
            case REMIND_NO_MESSAGE:
                messageText.setText(mContext.getString(R.string.remind_no_message));
                break;
            case REMIND_NO_JOIN_TOPIC:
                messageText.setText(mContext.getString(R.string.remind_no_join_topic));
                break;
            case REMIND_EMPTY:
                messageText.setText(mContext.getString(R.string.remind_empty));
                break;
            case REMIND_CHAT_RECORD:
                messageText.setText(mContext.getString(R.string.remind_chat_record));
                break;
            case REMIND_CHAT_LOGIN:
                messageText.setText(mContext.getString(R.string.remind_chat_login));
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the inflated container, so this view keeps its own visibility; the checks avoid
     * setting a visibility that already holds.
     */
    public void setRemindViewShow(boolean isShow){
        if (isShow){
            if(container.getVisibility() != View.VISIBLE){
                container.setVisibility(View.VISIBLE);
            }
        } else {
            if(container.getVisibility() != View.GONE){
                container.setVisibility(View.GONE);
            }
        }
    }
}
