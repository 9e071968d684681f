/*
 * Lists the replies to a post, one row per reply, using a row layout that is inflated once and
 * then reused through a holder. setReplies swaps the whole list and refreshes. fillValue binds
 * each row: the avatar opens the author's home page, an owner badge marks replies by the poster,
 * and the viewer's own replies show a "me" label in a separate colour. setPosterUid and
 * setCurrentUid supply the two ids these checks compare against.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.settings.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.model.PostsReply;

import java.util.ArrayList;
import java.util.List;

public class PosterReplyAdapter extends BaseAdapter {
    private static final String TAG = PosterReplyAdapter.class.getSimpleName();

    private List<PostsReply> replies = new ArrayList<PostsReply>();

    private Drawable placeholderDrawable = null;
    private String placeholderText;
    private String placeholderTextAlt;

    private String floorSuffix;
    private String dotText;
    private String replyLabel; // 回复
    private String ownerLabel; // 楼主
    private String myLabel; // 我

    /**
     * Both ids default to 0 until their setters run, so they should be set before the rows are
     * bound.
     */
    private int currentUid;
    private int posterUid;

    private LayoutInflater inflater;
    private Context mContext;
    private boolean flagEnabled = true;

    /**
     * Label strings are read once here instead of on every bind.
     */
    public PosterReplyAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        floorSuffix = mContext.getResources().getString(R.string.posts_reply_floor);
        dotText = mContext.getResources().getString(R.string.posts_reply_dot);
        replyLabel = mContext.getResources().getString(R.string.posts_reply);
        ownerLabel = mContext.getResources().getString(R.string.posts_reply_owner);
        myLabel = mContext.getResources().getString(R.string.posts_reply_me);
    }

    public void setCurrentUid(int uid) {
        currentUid = uid;
    }

    public void setPosterUid(int uid) {
        posterUid = uid;
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list do
     * not show until the next call; null clears the list.
     */
    public void setReplies(List<PostsReply> list) {
        replies.clear();
        if (list != null) {
            replies.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_poster_reply_item, null);
            ReplyViewHolder holder = new ReplyViewHolder();
            holder.parentLayout = convertView.findViewById(R.id.layout_parent);
            holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
            holder.nickText = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.likeButton = (Button) convertView.findViewById(R.id.btn_like);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_info_time);
            holder.floorText = (TextView) convertView.findViewById(R.id.tv_info_floor);
            holder.ownerBadge = (TextView) convertView.findViewById(R.id.tv_label_owner);
            convertView.setTag(holder);
        }
        // getItem returns null for an out-of-range position, and the row is then returned without
        // binding.
        PostsReply posterReply = (PostsReply) getItem(position);
        if (posterReply != null) {
            fillValue(convertView, posterReply, position);
        }
        return convertView;
    }

    private void fillValue(View contentView, PostsReply posterReply, final int position) {
        LogUtils.d(TAG, "fillValue ----- position = " + position + " posterReply = " + posterReply);
        ReplyViewHolder holder = (ReplyViewHolder) contentView.getTag();

        holder.headView.setClickable(true);
        holder.headView.setHeadUrl(posterReply.getHeadImageUrl(), posterReply.getGender());
        // The listener reads the reply from the tag, so a reused row opens the page of the reply
        // it shows now.
        holder.headView.setTag(posterReply);
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostsReply reply = (PostsReply) v.getTag();
                if (reply != null) {
                    LinkRouter.openPersonalHomePage(mContext, reply.getUid(), reply.getNick());
                }
            }
        });
        // Every reply whose uid equals posterUid gets the badge, which is hidden again on reused
        // rows that do not match.
        if (posterUid == posterReply.getUid()) {
            holder.ownerBadge.setVisibility(View.VISIBLE);
        } else {
            holder.ownerBadge.setVisibility(View.GONE);
        }
        // For the viewer's own reply, the nickname is replaced by the "me" label and its compound
        // drawables are cleared.
        if (currentUid == posterReply.getUid()) {
            holder.nickText.setText(myLabel);
            holder.nickText.setTextColor(mContext.getResources().getColor(R.color.posts_reply_mine_color));
            holder.commentText.setTextColor(mContext.getResources().getColor(R.color.posts_reply_mine_color));
            holder.nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.nickText.setText(posterReply.getNick());
            holder.nickText.setTextColor(mContext.getResources().getColor(R.color.common_text_nick_color));
            holder.commentText.setTextColor(mContext.getResources().getColor(R.color.posts_reply_comment_text_color));
        }
        // Shows the floor number followed by the suffix string, for example floor 3 plus the
        // suffix.
        holder.floorText.setText((posterReply.getFloor()) + floorSuffix);
        // The reply time is in seconds; the long literal makes the product long, so an int value
        // cannot wrap when it is turned into milliseconds.
        holder.timeText.setText(TimeUtils.formatRelativeServerTime(posterReply.getReplyTime() * 1000L));

        // Emoji codes in the message are turned into image spans before display.
        SpannableString spannableString = EmojiManager.getInstance().dealExpressionWithResId(mContext,
                posterReply.getMessage());
        holder.commentText.setText(spannableString);
    }

    @Override
    public int getCount() {
        return replies != null ? replies.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (replies != null && i >= 0 && i < replies.size()) ? replies.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void onItemAction(int position, String action) {
    }

    /**
     * Rebinds the visible rows, so relative times and labels are computed again.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    private class ReplyViewHolder {
        View parentLayout;
        HeadView headView;
        TextView nickText;
        TextView commentText;
        TextView spareTextA;
        TextView spareTextB;
        Button likeButton;
        TextView timeText;
        TextView floorText;
        TextView ownerBadge;
    }
}
