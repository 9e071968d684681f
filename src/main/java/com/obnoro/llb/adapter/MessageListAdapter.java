/*
 * Feeds a ListView with post notifications, each a reply or a praise on a post. getItemViewType
 * picks one of two row layouts, getView inflates or reuses a row with its ViewHolder, and bindItem
 * fills it from a PostsMessage. The fields shared across rows are the message list, the mode set
 * by setPostsMessageType, the praise icon span and a position-to-background cache. Rows without an
 * image get one of four backgrounds in rotation, and each position keeps its background once
 * given.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.model.PostsMessage;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.protomodle.PostOperate;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private static final String TAG = MessageListAdapter.class.getSimpleName();

    private static final int TYPE_REPLY = 0;
    private static final int TYPE_PRAISE = 1; // 赞

    /**
     * Default row type. Not read by the methods here; getItemViewType decides per row.
     */
    private int defaultType = TYPE_REPLY;
    private List<PostsMessage> messages = null;

    /**
     * Display mode. Only the value 1 lets reply messages use the reply layout; any other value
     * sends every row to the praise layout.
     */
    private int postsMessageType = 1;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Built once in the constructor and shared by every praise label that buildPraiseString makes.
     */
    private ImageSpan likeIconSpan = null;

    private static final int[] BG_RES_IDS = {
            R.drawable.posts_message_content_bg_1,
            R.drawable.posts_message_content_bg_2,
            R.drawable.posts_message_content_bg_3,
            R.drawable.posts_message_content_bg_4
    };

    /**
     * Index of the next entry of BG_RES_IDS to hand out. getBackgroundRes wraps it back to 0 after
     * the last one.
     */
    private int nextBgIndex = 0;

    /**
     * Maps a list position to the background it was first given, so a recycled row keeps its
     * colour. Absent keys read as -1.
     */
    private SparseIntArray positionBgCache = new SparseIntArray();

    private String userNumberFormat;
    /**
     * Loads the liked icon and the user-count format once, so binding a row needs no resource
     * lookups for them.
     */
    public MessageListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        messages = new ArrayList<PostsMessage>();

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        // Shrinks the icon to three quarters of its intrinsic size, so a 40x40 drawable is drawn
        // at 30x30. It is aligned to the text baseline.
        drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * 3) / 4, (drawable.getIntrinsicHeight() * 3) / 4);
        likeIconSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        userNumberFormat = mContext.getResources().getString(R.string.message_user_number);

    }

    /**
     * With isRefresh true the old list is replaced. Otherwise newData is appended, as when loading
     * the next page.
     */
    public void setMessages(List<PostsMessage> newData, boolean isRefresh) {
        if (isRefresh) {
            messages.clear();
        }
        messages.addAll(newData);
    }

    public void setPostsMessageType(int type) {
        LogUtils.d(TAG, "setPostsMessageType --- type = " + type);
        postsMessageType = type;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public PostsMessage getMessage(int posi) {
        if (messages != null && posi >= 0 && messages.size() > posi) {
            return messages.get(posi);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The reply layout is used only when the op type is a reply and postsMessageType is 1. Praise
     * messages, and replies in any other mode, use the praise layout. The two return values must
     * stay within getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        if ((messages.get(position).getOpType() == PostOperate.PO_REPLY.getValue()) &&
                postsMessageType == 1) {
            return TYPE_REPLY;
        } else {
            return TYPE_PRAISE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        int type = getItemViewType(position);

        ViewHolder holder = null;

        // A recycled view is reused only if it carries a holder; otherwise a new row is inflated
        // for this type. Views missing from a layout are null in the holder.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_REPLY:
                    view = inflater.inflate(R.layout.adapter_home_msg_list_view, null);
                    break;
                case TYPE_PRAISE:
                    view = inflater.inflate(R.layout.adapter_home_msg_list_praise, null);
                    break;
            }
            holder.itemLayout = view.findViewById(R.id.item_layout);
            holder.replyNickView = (TextView) view.findViewById(R.id.txt_replynick);
            holder.notifyTypeView = (TextView) view.findViewById(R.id.txt_notify_type);
            holder.replyContentView = (TextView) view.findViewById(R.id.txt_reply_message_content);
            holder.oriContentView = (TextView) view.findViewById(R.id.txt_ori_message_content);
            holder.orgPicView = (SimpleDraweeView) view.findViewById(R.id.iv_org_pic);
            holder.notifyTimeView = (TextView) view.findViewById(R.id.txt_notify_time);
            holder.headView = (HeadView) view.findViewById(R.id.iv_head_view);
            holder.headLayout = (LinearLayout) view.findViewById(R.id.ll_head_view_layout);
            holder.headView1 = (HeadView) view.findViewById(R.id.iv_head_view_1);
            holder.headView2 = (HeadView) view.findViewById(R.id.iv_head_view_2);
            holder.headView3 = (HeadView) view.findViewById(R.id.iv_head_view_3);
            holder.headView4 = (HeadView) view.findViewById(R.id.iv_head_view_4);
            holder.moreView = (TextView) view.findViewById(R.id.txt_head_view_more);
            view.setTag(holder);
        }

        PostsMessage item = messages.get(position);
        bindItem(holder, item, position);
        // Stores the bound message under a separate tag key, so code that handles the row later
        // can read it without using the holder tag.
        view.setTag(R.id.private_list_action_tag, item);
        return view;
    }

    /**
     * Starts from empty defaults so that a null item still binds blank text. Every visibility and
     * text is set on each path because the views come from recycled rows.
     */
    private void bindItem(ViewHolder holder, PostsMessage item, int position) {
        String nick = "";
        String headUrl = "";
        int gender = 0;
        int time = 0;
        SpannableString oriMessage = null;
        SpannableString replyMessage = null;
        int opType = -1;
        int replyType = 0;

        if (item != null) {
            opType = item.getOpType();
            if (opType == PostOperate.PO_REPLY.getValue()) {
                // 回复消息才有回复内容
                replyMessage = EmojiManager.getInstance().dealExpressionWithResId(mContext, item.getReplyMsg());
            }
            String imageUrl = item.getImageUrl();
            // An image replaces the original text. Without one, the text view gets a rotating
            // background and is hidden when the post text is empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                holder.orgPicView.setImageURI(imageUrl);
                holder.orgPicView.setVisibility(View.VISIBLE);
                holder.oriContentView.setText("");
                holder.oriContentView.setVisibility(View.GONE);
            } else {
                // Clears both the URI and the bitmap so a recycled row does not show the previous
                // row's picture.
                holder.orgPicView.setImageURI("");
                holder.orgPicView.setImageBitmap(null);
                holder.orgPicView.setVisibility(View.GONE);
                holder.oriContentView.setBackgroundResource(getBackgroundRes(position));
                String postsMsg = item.getPostsMsg();
                if (!TextUtils.isEmpty(postsMsg)) {
                    oriMessage = EmojiManager.getInstance().dealExpressionWithResId(mContext, postsMsg);
                    holder.oriContentView.setText(oriMessage);
                    holder.oriContentView.setVisibility(View.VISIBLE);
                } else {
                    holder.oriContentView.setText("");
                    holder.oriContentView.setVisibility(View.GONE);
                }
            }

            nick = item.getReplyNick();
            time = item.getReplyTime();

            headUrl = item.getHeadImageUrl();
            gender = item.getGender();
            item.getReplyId();
            replyType = item.getReplyType();

            // When praise entries exist, the first one supplies the nick, avatar and gender shown
            // in the main head view instead of the reply author.
            List<PraiseInfo> praiseInfoList = item.getPraiseInfoList();
            if (praiseInfoList != null && praiseInfoList.size() > 0) {
                PraiseInfo info = praiseInfoList.get(0);
                nick = info.getNick();
                headUrl = info.getHeadImageUrl();
                gender = info.getGender();
                // With more than one responder the nick is hidden and a row of avatars is shown.
                // The four extra avatars are reset to GONE before use.
                if (item.getReplyCount() > 1) {
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.replyNickView.setVisibility(View.INVISIBLE);
                    String msg = String.format(userNumberFormat, item.getReplyCount());
                    holder.moreView.setText(msg);
                    holder.headView1.setVisibility(View.GONE);
                    holder.headView2.setVisibility(View.GONE);
                    holder.headView3.setVisibility(View.GONE);
                    holder.headView4.setVisibility(View.GONE);
                    // Fills slots from entry 1 on, since entry 0 is already in the main head view.
                    // For example, with 3 entries and a reply count of 7, head views 1 and 2 are
                    // shown and the more label shows 7.
                    for (int i = 1; i < 5 && i < praiseInfoList.size(); i++) {
                        switch (i) {
                            case 1:
                                holder.headView1.setVisibility(View.VISIBLE);
                                holder.headView1.setHeadUrl(praiseInfoList.get(i).getHeadImageUrl(), 0);
                                break;
                            case 2:
                                holder.headView2.setVisibility(View.VISIBLE);
                                holder.headView2.setHeadUrl(praiseInfoList.get(i).getHeadImageUrl(), 0);
                                break;
                            case 3:
                                holder.headView3.setVisibility(View.VISIBLE);
                                holder.headView3.setHeadUrl(praiseInfoList.get(i).getHeadImageUrl(), 0);
                                break;
                            case 4:
                                holder.headView4.setVisibility(View.VISIBLE);
                                holder.headView4.setHeadUrl(praiseInfoList.get(i).getHeadImageUrl(), 0);
                                break;
                        }
                    }
                } else {
                    holder.headLayout.setVisibility(View.GONE);
                    holder.replyNickView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.headLayout.setVisibility(View.GONE);
                holder.replyNickView.setVisibility(View.VISIBLE);
            }
        }

        // 处理赞和回复类型
        if (opType == PostOperate.PO_UP.getValue()) {
            // 赞动态, 赞回复--replyType为0，表示未知, 1 表示赞帖子， 2赞回复
            switch (replyType) {
                case 0:
                    holder.notifyTypeView.setText(buildPraiseString(R.string.message_praise_unknown));
                    break;
                case 1:
                    holder.notifyTypeView.setText(buildPraiseString(R.string.message_praise_posts));
                    break;
                case 2:
                    holder.notifyTypeView.setText(buildPraiseString(R.string.message_praise_reply));
                    break;
                default:
                    holder.notifyTypeView.setText(buildPraiseString(R.string.message_praise_unknown));
                    break;
            }
        } else if (opType == PostOperate.PO_VOTUPEREPLY.getValue()) {
            holder.notifyTypeView.setText(buildPraiseString(R.string.message_praise_reply));
        } else {
            switch (replyType) {
                case 0:
                    holder.notifyTypeView.setText(R.string.message_reply_unknown);
                    break;
                case 1:
                    holder.notifyTypeView.setText(R.string.message_reply_posts);
                    break;
                case 2:
                    holder.notifyTypeView.setText(R.string.message_reply_reply);
                    break;
                case 3:
                    holder.notifyTypeView.setText(R.string.message_reply_follow_posts);
                    break;
                // 默认值
                default:
                    holder.notifyTypeView.setText(R.string.message_reply_unknown);
                    break;
            }
        }

        // replyMessage stays null for non-reply messages, which clears any text left on a recycled
        // row.
        holder.replyContentView.setText(replyMessage);
        holder.replyNickView.setText(nick);
        // The reply time is in seconds and is widened to long before scaling to milliseconds, so
        // large values do not overflow.
        holder.notifyTimeView.setText(TimeUtils.formatRelativeServerTime(time * 1000L));

        holder.itemLayout.setBackgroundResource(R.drawable.private_set_item_selector);
        holder.headView.setHeadUrl(headUrl, gender);
        LogUtils.d(TAG, nick + ", " + replyMessage + ", " + oriMessage + ", " + item.getImageUrl());
    }

    /**
     * Hands out backgrounds in the order rows are first bound, not by position. If positions 0 to
     * 5 are first shown in order, they get entries 0, 1, 2, 3, 0 and 1. Once cached, a position
     * keeps its entry for the life of the adapter.
     */
    private int getBackgroundRes(int position) {
        int bgRes = positionBgCache.get(position, -1);
        // A missing key reads as -1, and real resource ids are positive, so a value of 0 or less
        // means the position has none yet.
        if (bgRes <= 0) {
            if (nextBgIndex >= BG_RES_IDS.length) {
                nextBgIndex = 0;
            }
            bgRes = BG_RES_IDS[nextBgIndex];
            positionBgCache.put(position, bgRes);
            nextBgIndex++;
        }
        return bgRes;
    }


    /**
     * Returns null for a zero id. If the string lacks the marker character, indexOf gives -1 and
     * setSpan throws. The exception is caught, so the plain text without the icon is returned.
     */
    private SpannableString buildPraiseString(int stringId) {
        LogUtils.d(TAG, "getPraiseString --- stringId = " + stringId);
        SpannableString praise = null;
        try {
            if (0 == stringId) {
                LogUtils.d(TAG, "getPraiseString --- stringId err! ");
                praise = null;
            } else {
                String str = mContext.getResources().getString(stringId);
                praise = new SpannableString(str);
                int indexOf = str.indexOf("\u8d5e");
                // Puts the shared icon over the single marker character. The text itself is
                // unchanged, so screen readers and copying still see the character.
                praise.setSpan(likeIconSpan, indexOf, indexOf + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return praise;
    }


    /**
     * Caches the views found in one inflated row so rebinding skips findViewById. Fields stay null
     * for ids the chosen layout lacks.
     */
    private class ViewHolder {
        View itemLayout;
        TextView replyNickView;
        TextView notifyTypeView;
        TextView replyContentView;
        TextView oriContentView;
        SimpleDraweeView orgPicView;
        LinearLayout headLayout;
        HeadView headView1;
        HeadView headView2;
        HeadView headView3;
        HeadView headView4;
        TextView moreView;
        TextView notifyTimeView;
        View extraView;
        HeadView headView;
    }
}
