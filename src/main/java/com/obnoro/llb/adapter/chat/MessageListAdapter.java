/*
 * Holds the conversation's messages in display order and builds each row in code: a small name
 * text above a line that holds a status text and the content view made by the message's
 * ItemProvider. Callers add, prepend or remove messages and then notify the adapter themselves.
 * Row types follow the message category, so ListView only hands getView a reused row built for the
 * same category. Clicks and long presses on the content go to the view listener, and a tap on a
 * failed message's status goes to the action listener's resendMessage.
 */
package com.obnoro.llb.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.llb.adapter.chat.ChatAdapterListeners.OnMessageActionListener;
import com.obnoro.llb.adapter.chat.ChatAdapterListeners.OnMessageViewListener;
import com.obnoro.llb.im.provider.ItemProvider;
import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天消息列表：每行是发送者名字和由消息的 ItemProvider 画出的内容，发出的消息靠右，
 * 发送中显示“…”，发送失败显示可点击重发的“!”
 */
public class MessageListAdapter extends BaseAdapter {

    /** 每种消息类别一种行类型，最后一种给未知类别 */
    private static final List<String> CATEGORIES = Arrays.asList(UIMessage.CATEGORY_TEXT, UIMessage.CATEGORY_IMAGE,
            UIMessage.CATEGORY_VOICE, UIMessage.CATEGORY_IMAGE_TEXT, UIMessage.CATEGORY_DISCUSSION_NOTIFICATION,
            UIMessage.CATEGORY_LOCATION, UIMessage.CATEGORY_INFO_NOTIFICATION);

    /**
     * Passed to each message's getItemProvider, and used by release to reach the voice handler.
     */
    private final MessageContext messageContext;
    private final List<UIMessage> messages = new ArrayList<UIMessage>();
    /**
     * Either listener may stay null; each click handler checks it before calling.
     */
    private OnMessageViewListener viewListener;
    private OnMessageActionListener actionListener;

    public MessageListAdapter(MessageContext messageContext) {
        this.messageContext = messageContext;
    }

    public void setOnMessageViewListener(OnMessageViewListener listener) {
        this.viewListener = listener;
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        this.actionListener = listener;
    }

    public void addData(UIMessage message) {
        messages.add(message);
    }

    /** 加在列表最前面（更早的历史消息），保持给出的顺序 */
    public void addDataToTop(List<UIMessage> earlier) {
        // Inserted at index 0 in one call; for example, earlier [a, b] onto [c] gives [a, b, c].
        messages.addAll(0, earlier);
    }

    public void remove(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position >= 0 && position < messages.size()) {
            messages.remove(position);
        }
    }

    public void removeAll() {
        messages.clear();
    }

    /** 停止正在播放的语音 */
    public void release() {
        if (messageContext.getVoiceHandler() != null) {
            messageContext.getVoiceHandler().stop();
        }
    }

    /** 列表中已取到的发送者信息，没有时为 null */
    public RongIMClient.UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        // Returns the info from the first message of that sender that has info; later messages are
        // not checked.
        for (UIMessage message : messages) {
            if (message.getSenderInfo() != null && userId.equals(message.getSenderUserId())) {
                return message.getSenderInfo();
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public int getViewTypeCount() {
        // One extra type covers categories not in the list, so the 7 categories give 8 types,
        // numbered 0 to 7.
        return CATEGORIES.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = CATEGORIES.indexOf(messages.get(position).getMessageCategory());
        // An unknown category gives indexOf -1 and maps to the last type, 7.
        return type < 0 ? CATEGORIES.size() : type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage message = messages.get(position);
        ViewHolder holder;
        // New rows are built only here; the provider chosen for this message stays in the holder
        // and binds every message later shown in this row.
        if (convertView == null) {
            Context context = parent.getContext();
            ItemProvider provider = message.getItemProvider(messageContext);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            holder = new ViewHolder();
            holder.provider = provider;
            holder.name = new TextView(context);
            holder.name.setTextSize(12);
            row.addView(holder.name);
            holder.line = new LinearLayout(context);
            holder.status = new TextView(context);
            holder.line.addView(holder.status);
            // The content view is added after the status, so the status sits before the content
            // within the line.
            holder.content = provider.newView(context, holder.line);
            holder.line.addView(holder.content);
            row.addView(holder.line);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean sent = message.getMessageDirection() == RongIMClient.MessageDirection.SEND;
        // Sent messages align to the end and others to the start, on both the row and the inner
        // line; this is set on every bind because rows are reused.
        int gravity = sent ? Gravity.END : Gravity.START;
        ((LinearLayout) convertView).setGravity(gravity);
        holder.line.setGravity(gravity);

        String name = message.getSenderInfo() != null ? message.getSenderInfo().getName() : null;
        // Falls back to the sender id when there is no sender info or its name is empty.
        holder.name.setText(TextUtils.isEmpty(name) ? message.getSenderUserId() : name);

        RongIMClient.SentStatus status = message.getSentStatus();
        // Only sent messages show a status; received ones hide it whatever their status.
        if (sent && status == RongIMClient.SentStatus.FAILED) {
            holder.status.setText("!");
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.resendMessage(message, position);
                    }
                }
            });
        } else if (sent && status == RongIMClient.SentStatus.SENDING) {
            holder.status.setText("…");
            holder.status.setVisibility(View.VISIBLE);
            // Cleared so that a reused row which showed a failed message no longer resends on tap.
            holder.status.setOnClickListener(null);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // The provider saved in the holder binds this position's message into the content view.
        holder.provider.bindView(holder.content, position, message);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onMessageContentClick(message, v);
                }
            }
        });
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (viewListener != null) {
                    viewListener.onMessageLongClick(message);
                }
                // Returns true so the long press is consumed and no click follows it.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Views of one row, kept as the row's tag so that reused rows skip building and lookup.
     */
    private static class ViewHolder {
        ItemProvider provider;
        TextView name;
        LinearLayout line;
        TextView status;
        View content;
    }
}
