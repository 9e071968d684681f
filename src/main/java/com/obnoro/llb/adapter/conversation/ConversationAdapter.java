/*
 * Supplies rows for a chat conversation list built from the chat SDK's Conversation objects.
 * setData stores the list by reference, and getView reads it each time it binds a row. For each
 * row it fills in the portrait, the unread badge, the name, a one-line preview and the time. Names
 * and portraits come from getUserInfo. That method maps a conversation's target id to a user id
 * and looks the user up through ChatManager. The adapter never calls notifyDataSetChanged itself,
 * so callers must refresh after setData or remove.
 */
package com.obnoro.llb.adapter.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.queue.MessageSink;
import com.obnoro.llb.model.FriendsUserInfo;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.protomodle.GENDER;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.AndroidEmoji;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Date;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {
    
    private static final String TAG = ConversationAdapter.class.getSimpleName();
    private Context mContext;
    private boolean compact = false;

    /**
     * Shared with the caller and never copied; it may be null until setData is called.
     */
    protected List<Conversation> conversations;
    
    private LayoutInflater inflater;
    
    private MessageSink invalidater;
    private Callback callback;

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }
    
    public ConversationAdapter(Context context, boolean compact) {
        this.mContext = context;
        this.compact = compact;
        inflater = LayoutInflater.from(mContext);
    }
    public void setData(List<Conversation> conversationLists) {
        this.conversations = conversationLists;
    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * Removes only when index is below the size, e.g. size 3 removes at index 2 and ignores index
     * 3.
     */
    public void remove(int index) {
        if ( conversations != null && conversations.size() >= index + 1 )
            conversations.remove(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView position=" + position);
        ViewHolder holder;
        // A view without a holder tag is treated as not reusable and a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.adapter_item_conversationlist, null);
            holder = new ViewHolder();
            
            holder.layout = convertView.findViewById(R.id.parent_layout);
            holder.head = (HeadView) convertView.findViewById(R.id.iv_portrait);
            holder.unreadBadge = (TextView) convertView.findViewById(R.id.tv_new_message_count);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.message_content);
            holder.messageBlock = (ImageView) convertView.findViewById(R.id.message_block);
            convertView.setTag(holder);
            // The selector background is applied once, at inflation, and stays in place when the
            // row is recycled.
            holder.layout.setBackgroundResource(R.drawable.private_set_item_selector);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows are cleared first because the preview below is added with append, which
        // would otherwise stack onto the old text.
        holder.timeText.setText("");
        holder.nameText.setText("");
        holder.contentText.setText("");
        holder.contentText.setCompoundDrawables(null, null, null, null);
        holder.head.setInvalidater(invalidater);
        Conversation currentConversation = null;
        // Out-of-range positions bind nothing and leave the row blank.
        if ( conversations != null && position < conversations.size() ) {
            currentConversation = conversations.get(position);
        }
        
        if (currentConversation != null) {
        	
            bindHead(position, holder, currentConversation);
        	
        	RongIM instance = RongIM.getInstance();
            // If no RongIM instance exists the count is 0 and the badge is hidden.
            int unReadNum = (instance != null) ? instance.getUnreadCount(
                        currentConversation.getConversationType(), currentConversation.getTargetId()) : 0;
            if (unReadNum > 0) {
                // Counts above 99 are capped, e.g. 150 shows "99+".
                String num = (unReadNum > 99) ? "99+" : String.valueOf(unReadNum);
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadBadge.setText(num);
            } else {
                holder.unreadBadge.setVisibility(View.GONE);
            }
            // Private, system and customer service chats show the looked-up nickname; if no user
            // is found, the name stays empty.
            if (currentConversation.getConversationType() == Conversation.ConversationType.PRIVATE
            		|| currentConversation.getConversationType() == Conversation.ConversationType.SYSTEM
            		|| currentConversation.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            	FriendsUserInfo userInfo = getUserInfoByCache(currentConversation.getTargetId());
            	if (userInfo != null) {
            		holder.nameText.setText(userInfo.nick);
            	}
            } else {
            	// Other conversation types show the raw target id as the name.
            	holder.nameText.setText(currentConversation.getTargetId());
            }

            // A non-empty draft takes precedence over the latest message in the preview.
            if (!TextUtils.isEmpty(currentConversation.getDraft())) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append("[草稿]").append(currentConversation.getDraft());
                AndroidEmoji.ensure(sb);
                // The label "[草稿]" is exactly four characters, so the range 0..4 colors only the
                // label red and leaves the draft text in the default color.
                sb.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentText.append(sb);
            } else if (currentConversation.getLatestMessage() != null) {
                if (currentConversation.getLatestMessage() instanceof TextMessage) {
                    String content = ((TextMessage) currentConversation.getLatestMessage()).getContent();
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    // Text previews get a leading space; image and voice messages show a fixed
                    // label instead, and other message types leave the preview empty.
                    sb.append(" ").append(content);
                    AndroidEmoji.ensure(sb);
                    holder.contentText.append(sb);
                } else if (currentConversation.getLatestMessage() instanceof ImageMessage) {
                    holder.contentText.append("[图片]");
                } else if (currentConversation.getLatestMessage() instanceof VoiceMessage) {
                	holder.contentText.append("[语音]");
                }
            }
            // A sent time of 0 or less leaves the time text empty.
            if ( currentConversation.getSentTime() > 0 ) {
                String time = RongDateUtils.getConversationListFormatDate(new Date(currentConversation.getSentTime()));
                holder.timeText.setText(time);
            }
        }
        
        return convertView;
    }
    
    /**
     * Loads the portrait URL and gender of the conversation's user; if no user is found, an empty
     * URL and unknown gender are used.
     */
    private final void bindHead(int position, ViewHolder holder, Conversation conversation) {
        if (conversation == null)
            return;
        
        String text = "";
        GENDER gender = GENDER.GND_UNKNOW;
        FriendsUserInfo userInfo = getUserInfo(conversation.getTargetId());
        if (userInfo != null) {
        	text = userInfo.headPortrait;
        	gender = userInfo.gender;
        }
        // When the row switches to a different URL, the default portrait is shown first, so a
        // recycled row does not show the previous user's face.
        if (!holder.head.getHeadUrl().equals(text)) {
        	holder.head.setHeadResource(R.drawable.default_normal_user, GENDER.GND_UNKNOW.getValue());
        }
        holder.head.setHeadUrl(text, gender.getValue());
        
    }

    public void setInvalidater(MessageSink callback) {
        this.invalidater = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * Logs the lookup and delegates to getUserInfo; it reads no cache of its own.
     */
    private final FriendsUserInfo getUserInfoByCache(String targetId) {
    	LogUtils.d(TAG, "getUserInfoByCache(" + targetId + ") begin");
    	return getUserInfo(targetId);
    }
    
    private final FriendsUserInfo getUserInfo(String targetId) {
    	FriendsUserInfo user = null;
    	
    	// the customer service account maps to a fixed user id
    	if (targetId.equals("KEFU1429494545627")) {
    		user = ChatManager.getInstance().getUserInfo(2);
    	} else {
	    	try {
				// other target ids are encrypted user ids
				String targetIdDec = CryptoUtils.decrypt(targetId, "USER_ID_KEY_PLACEHOLDER");
				// 0 is passed as the fallback value when the decrypted text is parsed as a number.
				int uid = StringUtils.parseIntValue(targetIdDec, 0);
				user = ChatManager.getInstance().getUserInfo(uid);
			} catch (Throwable e) {
				LogUtils.e(TAG, "getFriendsUserInfo(" + targetId + ") error", e);
			}
    	}
    	return user;
    }
    
    
    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty.
        return conversations != null && conversations.size() > 0 ? conversations.size() : 0;
    }

    public Conversation getConversation(int position) {
        // Unlike getView, this does no bounds or null check, so a bad position throws an
        // exception.
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids do not tell rows apart.
        return 0;
    }

    public interface Callback {
        public void onSelected(int id, String userId);
    }

    private static class ViewHolder {
    	View layout;
        HeadView head;
        TextView nameText;
        TextView unreadBadge;
        TextView timeText;
        TextView contentText;
        ImageView messageBlock;
    }
}
