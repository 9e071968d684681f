/*
 * Shows reply notifications as list rows with a relative reply time, a divider under the last row
 * only, and the reply body rendered from HTML with its links sent to the in-app web view.
 * replaceMessages appends to or replaces the adapter's own list and then refreshes. getView picks
 * a layout by getItemViewType, inflates and tags a holder for a new view, then binds through the
 * holder the view carries. toLinkedText parses the HTML and addLinkSpan swaps each URL span for a
 * clickable span over the same range that opens CommonWebViewShowActivity with the link in the
 * web_type extra.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.model.PostsMessage;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复消息列表
 **/
public class PostsMessageAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Owned by the adapter; incoming lists are copied in with addAll, so later changes to a passed
     * list do not reach the rows.
     */
    private List<PostsMessage> messages = new ArrayList<PostsMessage>();
    private Context mContext;
    private LayoutInflater mInflater;

    public PostsMessageAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * These values must stay within 0 to getViewTypeCount() minus one, since the list view uses
     * them to pick a recycle pool.
     */
    public interface MessageViewType {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_PICTURE = 1;
    }

    public interface MessageClickListener {
        public void onClick(View v);
    }


    /**
     * 更新数据
     **/
    public void replaceMessages(List<PostsMessage> msgs, boolean clear) {
        // With clear true the list is replaced, with false the new items are appended, e.g. a
        // first page loaded with true and later pages with false; a null msgs makes addAll throw.
        if (clear) {
            messages.clear();
        }
        messages.addAll(msgs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return MessageViewType.TYPE_TEXT;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextMessageViewHolder textMessageViewHolder;
        PictureMessageViewHolder pictureMessageViewHolder;
        // Inflation happens only for a new view; a recycled one keeps the holder set in its tag.
        if (convertView == null) {
            if (getItemViewType(position) == MessageViewType.TYPE_TEXT) {
                convertView = mInflater.inflate(R.layout.system_message_item_msg_text_common,
                        null);
                textMessageViewHolder = new TextMessageViewHolder();
                textMessageViewHolder.timeView = (TextView) convertView.findViewById(R.id
                        .tv_sendtime);
                textMessageViewHolder.bottomDivider = convertView.findViewById(R.id.v_buttom);
                textMessageViewHolder.contentView = (TextView) convertView.findViewById(R.id
                        .tv_chatcontent);
                convertView.setTag(textMessageViewHolder);
            } else if (getItemViewType(position)
                    == MessageViewType.TYPE_PICTURE) {
                convertView = mInflater.inflate(R.layout
                        .system_message_item_msg_text_picture, null);
                pictureMessageViewHolder = new PictureMessageViewHolder();
                pictureMessageViewHolder.containerLayout = ((LinearLayout) convertView
                        .findViewById(R.id.ll_container));
                pictureMessageViewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_title);
                pictureMessageViewHolder.imageView = (SimpleDraweeView) convertView
                        .findViewById(R.id.civ_image);
                pictureMessageViewHolder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_content);
                convertView.setTag(pictureMessageViewHolder);
            }
        }
        // The instanceof checks confirm the view carries the holder for this row's type before
        // casting, so a view tagged with the other holder type is not bound.
        if (getItemViewType(position) == MessageViewType.TYPE_TEXT &&
                (convertView.getTag() != null && convertView.getTag() instanceof
                        TextMessageViewHolder)) {
            textMessageViewHolder = (TextMessageViewHolder) convertView.getTag();
            textMessageViewHolder.timeView.setText(TimeUtils.formatRelativeServerTime
                    (messages.get(position).getReplyTime() * 1000L));
            // Set both ways because a recycled row that was once last would otherwise keep its
            // divider.
            if (position == getCount() - 1) {
                textMessageViewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                textMessageViewHolder.bottomDivider.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(messages.get(position).getPostsMsg())) {
                textMessageViewHolder.contentView.setText(toLinkedText(messages.get(position)
                        .getPostsMsg()));
            } else {
                // Clearing the text stops a recycled view from showing the previous row's body.
                textMessageViewHolder.contentView.setText("");
            }
            // LinkMovementMethod is what delivers taps to the clickable spans; without it the
            // links render but do nothing.
            textMessageViewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (getItemViewType(position) == MessageViewType.TYPE_PICTURE &&
                (convertView.getTag() != null && convertView.getTag() instanceof
                        PictureMessageViewHolder)) {
            pictureMessageViewHolder = (PictureMessageViewHolder) convertView.getTag();
            pictureMessageViewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommonWebViewShowActivity.class);
                    intent.putExtra("web_type", "http://www.baidu.com");
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private class TextMessageViewHolder {
        public View bottomDivider;
        public TextView timeView;
        public TextView contentView;
    }

    private class PictureMessageViewHolder {
        private LinearLayout containerLayout;
        public TextView titleView;
        private SimpleDraweeView imageView;
        public TextView contentView;
    }

    /**
     * 添加链接点击事件
     */
    private void addLinkSpan(final SpannableStringBuilder text, final
    URLSpan linkSpan) {
        // Start, end and flags are read before removeSpan, since a removed span no longer reports
        // its range, and the clickable span is then set on the same range with the same flags.
        int nStart = text.getSpanStart(linkSpan);
        int nEnd = text.getSpanEnd(linkSpan);
        int flags = text.getSpanFlags(linkSpan);
        text.removeSpan(linkSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonWebViewShowActivity.class);
                intent.putExtra("web_type", linkSpan.getURL());
                mContext.startActivity(intent);
            }
        };
        text.setSpan(clickableSpan, nStart, nEnd, flags);
    }

    private CharSequence toLinkedText(String source) {
        // Html.fromHtml turns anchor tags into URLSpan objects, whose default tap opens an outside
        // viewer; each one is replaced so taps open the in-app web view instead.
        Spanned htmlContent = Html.fromHtml(source);
        SpannableStringBuilder text = new SpannableStringBuilder(htmlContent);
        // The spans are collected into an array first, so removing and adding spans inside the
        // loop does not disturb the iteration.
        URLSpan[] urlSpans = text.getSpans(0, htmlContent.length(), URLSpan.class);
        for (URLSpan sp : urlSpans) {
            addLinkSpan(text, sp);
        }
        return text;
    }
}
