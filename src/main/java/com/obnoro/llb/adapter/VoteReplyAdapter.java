/*
 * Shows vote replies in up to three groups (my replies, hot replies, all replies) and skips any
 * group with no entries. Each setter copies its list and stores the count in that group's
 * SectionInfo, but none of them redraws the list. Because empty groups are skipped, a displayed
 * section index is mapped onto a group: section 0 is the first non-empty group among my, hot and
 * all; section 1 is hot when both my and hot have entries, and all otherwise; section 2 is all.
 * computeSectionItemCount, getItemObject, getSectionData and getItemByPosition each repeat this
 * mapping, so they must change together. Each row shows an avatar, a nickname, a support label,
 * the comment text and a like button that updates the reply locally after calling VoteManager.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.VoteReply;
import com.obnoro.llb.posts.VoteManager;
import com.obnoro.llb.protomodle.SupportColor;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.SectionAdapter;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票回复列表适配器
 */
public class VoteReplyAdapter extends SectionAdapter {

    private static final String TAG = VoteReplyAdapter.class.getSimpleName();

    /**
     * One SectionInfo is built for each group index MY_SECTION, HOT_SECTION and ALL_SECTION, so
     * this must equal the number of those constants.
     */
    private static final int SECTION_COUNT = 3;

    /**
     * Recomputed from scratch on every computeSectionCount call; no other code shown reads it.
     */
    private int mSectionCount = 0;

    private static final int MY_SECTION = 0;

    private static final int HOT_SECTION = 1;

    private static final int ALL_SECTION = 2;

    private Context mContext;

    private LayoutInflater mInflater;

    private VoteManager voteManager;

    private List<VoteReply> myReplies = new ArrayList<VoteReply>();

    private List<VoteReply> hotReplies = new ArrayList<VoteReply>();

    private List<VoteReply> allReplies = new ArrayList<VoteReply>();

    /**
     * Always holds three entries indexed by the group constants; each count mirrors the size of
     * its reply list as of the last setter call.
     */
    private List<SectionInfo> sections = new ArrayList<SectionInfo>();

    private Drawable likedDrawable = null;

    private Drawable likeDrawable = null;

    public VoteReplyAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        voteManager = VoteManager.getInstance();

        // Both like icons are loaded once and shared by every row.
        likedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        likeDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_like);

        // Entries are added in index order, so sections.get(MY_SECTION), sections.get(HOT_SECTION)
        // and sections.get(ALL_SECTION) each find their own group.
        for (int i = 0; i < SECTION_COUNT; i++) {
            SectionInfo sectionInfo = new SectionInfo();
            switch (i) {
                case MY_SECTION:
                    sectionInfo.name = mContext.getResources().getString(R.string.vote_my_reply);
                    break;
                case HOT_SECTION:
                    sectionInfo.name = mContext.getResources().getString(R.string.vote_hot_reply);
                    break;
                case ALL_SECTION:
                    sectionInfo.name = mContext.getResources().getString(R.string.vote_all_reply);
                    break;
            }
            sections.add(sectionInfo);
        }
    }

    /**
     * A null list counts as empty. The section count is updated, but the caller must still call
     * notifyDataSetChanged or onResume to redraw; the same holds for the other two setters.
     */
    public void setMyReplies(List<VoteReply> replyList) {
        myReplies.clear();
        if (replyList != null) {
            myReplies.addAll(replyList);
        }

        SectionInfo sectionInfo = sections.get(MY_SECTION);
        sectionInfo.count = myReplies.size();

        LogUtils.d(TAG, "setMyVoteReplyList --- mMyVoteReplyList.size = " + myReplies.size());
    }

    public void setHotReplies(List<VoteReply> replyList) {
        hotReplies.clear();
        if (replyList != null) {
            hotReplies.addAll(replyList);
        }

        SectionInfo sectionInfo = sections.get(HOT_SECTION);
        sectionInfo.count = hotReplies.size();

        LogUtils.d(TAG, "setHotVoteReplyList --- mHotVoteReplyList.size = " + hotReplies.size());
    }

    public void setAllReplies(List<VoteReply> replyList) {
        allReplies.clear();
        if (replyList != null) {
            allReplies.addAll(replyList);
        }

        SectionInfo sectionInfo = sections.get(ALL_SECTION);
        sectionInfo.count = allReplies.size();

        LogUtils.d(TAG, "setAllVoteReplyList --- mAllVoteReplyList.size = " + allReplies.size());
    }

    /**
     * Always 2, the same as the position of the first group header in getItemByPosition.
     */
    public int getOffsetIndex() {
        int indexOffset = 2;
        LogUtils.d(TAG, "getOffsetIndex --- indexOffset = " + indexOffset);
        return indexOffset;
    }

    /**
     * Maps a flat position onto a reply. Positions below 2 and every header position give null.
     * Worked example with my=2, hot=3, all=4: position 2 is a header, 3–4 are my replies
     * (position−3), 5 is a header, 6–8 are hot replies (position−6), 9 is a header and 10–13 are
     * all replies (position−10).
     */
    public Object getItemByPosition(int position) {
        LogUtils.d(TAG, "getItemByPosition --- position = " + position);
        int index = 1;
        if (position < index) {
            LogUtils.e(TAG, "getItemByPosition --- < index = " + index);
            return null;
        }

        if (position == index) {
            LogUtils.e(TAG, "getItemByPosition --- title index = " + index);
            return null;
        }

        index++;

        if (position == index) {
            LogUtils.e(TAG, "getItemByPosition --- section 0 index = " + index);
            return null;
        }

        // The first group is my replies; control moves on to hot, and then to all, only when the
        // earlier group is empty, which matches section 0 in getSectionData.
        if (sections.get(MY_SECTION).count > 0) {
            int MyCount = sections.get(MY_SECTION).count;
            index += MyCount;
            if (position <= index) {
                int index2 = position - (index - MyCount) - 1;
                return myReplies.get(index2);
            }
        } else {
            if (sections.get(HOT_SECTION).count > 0) {
                int HotCount = sections.get(HOT_SECTION).count;
                index += HotCount;
                if (position <= index) {
                    int index2 = position - (index - HotCount) - 1;
                    return hotReplies.get(index2);
                }
            } else {
                if (sections.get(ALL_SECTION).count > 0) {
                    int AllCount = sections.get(ALL_SECTION).count;
                    index += AllCount;
                    if (position <= index) {
                        int index2 = position - (index - AllCount) - 1;
                        return allReplies.get(index2);
                    }

                    LogUtils.e(TAG, "getItemByPosition --- section 1 2 AllVote count = " + sections.get(ALL_SECTION).count);
                    return null;
                } else {
                    LogUtils.e(TAG, "getItemByPosition --- section 1 all data is empty.");
                    return null;
                }
            }
        }

        // index now points at the second group's header.
        index++;

        if (position == index) {
            LogUtils.e(TAG, "getItemByPosition --- section 1 index = " + index);
            return null;
        }

        // The second group is hot only when my and hot both have entries; otherwise it is all, as
        // in section 1 of getSectionData.
        if (sections.get(MY_SECTION).count > 0 && sections.get(HOT_SECTION).count > 0) {
            int HotCount = sections.get(HOT_SECTION).count;
            index += HotCount;
            if (position <= index) {
                int index2 = position - (index - HotCount) - 1;
                return hotReplies.get(index2);
            }
        } else {
            if (sections.get(ALL_SECTION).count > 0) {
                int AllCount = sections.get(ALL_SECTION).count;
                index += AllCount;
                if (position <= index) {
                    int index2 = position - (index - AllCount) - 1;
                    return allReplies.get(index2);
                }

                LogUtils.e(TAG, "getItemByPosition --- section 1 AllVote list null.");
                return null;
            } else {
                LogUtils.e(TAG, "getItemByPosition --- section 1 two list.");
                return null;
            }
        }

        // This third header is reached only when the first two groups were my and hot, so the
        // third group is always all.
        index++;

        if (position == index) {
            LogUtils.e(TAG, "getItemByPosition --- section 2 index = " + index);
            return null;
        } else if (sections.get(ALL_SECTION).count > 0 && position <= index + sections.get(ALL_SECTION).count) {
            int index2 = position - index - 1;
            return allReplies.get(index2);
        }

        LogUtils.e(TAG, "getItemByPosition --- not found, index = " + index);
        return null;
    }

    @Override
    public Object getItemObject(int section, int position) {
        LogUtils.d(TAG, "getItem --- section = " + section + " position = " + position);
        Object item = null;

        // A negative position is clamped to 0, so the first entry of the chosen group is returned
        // instead.
        if (position < 0) {
            position = 0;
        }

        // The group is chosen with the same rule as getSectionData; a position at or beyond the
        // chosen list's size leaves item null.
        switch (section) {
            case MY_SECTION:
                if (myReplies.size() > 0) {
                    if (myReplies.size() > position) {
                        item = myReplies.get(position);
                    }
                } else if (hotReplies.size() > 0) {
                    if (hotReplies.size() > position) {
                        item = hotReplies.get(position);
                    }
                } else if (allReplies.size() > position) {
                    item = allReplies.get(position);
                }
                break;
            case HOT_SECTION:
                if (myReplies.size() > 0 && hotReplies.size() > 0) {
                    if (hotReplies.size() > position) {
                        item = hotReplies.get(position);
                    }
                } else if (allReplies.size() > position) {
                    item = allReplies.get(position);
                }
                break;
            case ALL_SECTION:
                if (allReplies.size() > position) {
                    item = allReplies.get(position);
                }
                break;
            default:
                item = null;
                break;
        }

        return item;
    }

    @Override
    public long getItemIdForItem(int section, int position) {
        // Every item gets id 0.
        return 0;
    }

    @Override
    public int getHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewTypeInSection(int section, int position) {
        LogUtils.d(TAG, "getItemViewType section = " + section + " position =" + position);
        return 0;
    }

    @Override
    public int computeSectionCount() {
        // Counts non-empty groups, giving 0 to 3; with my=0, hot=3 and all=5 the result is 2.
        mSectionCount = 0;
        if (sections.get(MY_SECTION).count > 0) {
            mSectionCount++;
        }

        if (sections.get(HOT_SECTION).count > 0) {
            mSectionCount++;
        }

        if (sections.get(ALL_SECTION).count > 0) {
            mSectionCount++;
        }
        LogUtils.d(TAG, "getSectionCount mSectionCount = " + mSectionCount);

        return mSectionCount;
    }

    @Override
    public int computeSectionItemCount(int section) {
        LogUtils.d(TAG, "getCountForSection section = " + section);
        int count = 0;
        // Example with my=0, hot=3 and all=5: section 0 gives 3 (hot), section 1 gives 5 (all) and
        // section 2 gives 5.
        switch (section) {
            case MY_SECTION:
                if (myReplies.size() > 0) {
                    count = myReplies.size();
                } else if (hotReplies.size() > 0) {
                    count = hotReplies.size();
                } else {
                    count = allReplies.size();
                }
                break;
            case HOT_SECTION:
                if (myReplies.size() > 0 && hotReplies.size() > 0) {
                    count = hotReplies.size();
                } else {
                    count = allReplies.size();
                }
                break;
            case ALL_SECTION:
                count = allReplies.size();
                break;
        }
        LogUtils.d(TAG, "getCountForSection count = " + count);

        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView section = " + section + " position = " + position + " " + convertView);
        ItemHolder itemHolder = null;
        // A holder is created only for a newly inflated view; a recycled view already carries its
        // ItemHolder as its tag, which bindReply reads.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_vote_reply_item, null);
            itemHolder = new ItemHolder();
            itemHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            itemHolder.likeButton = (Button) convertView.findViewById(R.id.btn_like);
            itemHolder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
            itemHolder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
            itemHolder.labelView = (TextView) convertView.findViewById(R.id.tv_label_owner);

            convertView.setTag(itemHolder);
        }

        VoteReply voteReply = (VoteReply) getItemObject(section, position);
        // When no reply maps to the section and position, the view is returned without being
        // bound.
        if (voteReply != null) {
            bindReply(convertView, voteReply, position);
        }

        return convertView;
    }

    private void bindReply(View convertView, VoteReply voteReply, int position) {
        LogUtils.d(TAG, "fillValue ----- position = " + position + " voteReply = " + voteReply);
        ItemHolder itemHolder = (ItemHolder) convertView.getTag();

        itemHolder.headView.setHeadUrl(voteReply.getHeadImageUrl(), voteReply.getGender());
        // The reply is stored as the tag, so the click handler reads the reply the row shows at
        // tap time rather than one captured earlier.
        itemHolder.headView.setTag(voteReply);
        itemHolder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoteReply voteReply = (VoteReply) v.getTag();
                if (voteReply != null) {
                    LinkRouter.openPersonalHomePage(mContext, voteReply.getUid(), voteReply.getNick());
                }
            }
        });
        itemHolder.nickView.setText(voteReply.getNick());
        itemHolder.likeButton.setText(String.valueOf(voteReply.getUpNum()));

        // The support label is shown only for the red or blue support colour; every other value
        // hides it, so a recycled row drops a label from an earlier reply.
        if (voteReply.getSpColor() == SupportColor.SC_RED.getValue()) {
            itemHolder.labelView.setVisibility(View.VISIBLE);
            itemHolder.labelView.setText(R.string.vote_support_red);
            itemHolder.labelView.setBackgroundResource(R.drawable.vote_support_round_bg_red);
        } else if (voteReply.getSpColor() == SupportColor.SC_BLUE.getValue()) {
            itemHolder.labelView.setVisibility(View.VISIBLE);
            itemHolder.labelView.setText(R.string.vote_support_blue);
            itemHolder.labelView.setBackgroundResource(R.drawable.vote_support_round_bg_blue);
        } else {
            itemHolder.labelView.setVisibility(View.GONE);
        }

        SpannableString spanString = EmojiManager.getInstance().dealExpressionWithResId(mContext, voteReply.getReplyMessage());
        itemHolder.commentView.setText(spanString);

        // The like handler reads the reply back from this tag.
        itemHolder.likeButton.setTag(voteReply);

        // The icon comes from isUp, so after the like handler flips the state and redraws, the
        // liked or unliked icon follows.
        if (voteReply.isUp()) {
            itemHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
        } else {
            itemHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
        }
        itemHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoteReply voteReply = (VoteReply) v.getTag();
                // The request sends the new state, the opposite of the current one, and the local
                // model is then flipped and the count moved by 1 without waiting for a reply. For
                // example, upNum 5 and not up sends true and becomes up with 6.
                voteManager.upVoteReply(voteReply.getVoteId(), !voteReply.isUp());
                if (voteReply.isUp()) {
                    voteReply.setUp(false);
                    voteReply.setUpNum(voteReply.getUpNum() - 1);
                } else {
                    voteReply.setUpNum(voteReply.getUpNum() + 1);
                    voteReply.setUp(true);
                }
                // A full redraw is needed so the button's count and icon show the changed reply.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A null factoryData is ignored; otherwise PeepPostsListActivity is started with it under the
     * extra "intent_extra_factory_data".
     */
    public void openFactoryPosts(FactoryData factoryData) {

        LogUtils.d(TAG, "onItemClick --- factoryData = " + factoryData);

        if (factoryData != null) {
            Intent intent = new Intent(mContext, PeepPostsListActivity.class);
            intent.putExtra("intent_extra_factory_data", factoryData);
            mContext.startActivity(intent);
        }
    }

    @Override
    public View getHeaderView(int section, View convertView, final ViewGroup parent) {
        LogUtils.d(TAG, "getSectionHeaderView ----- section = " + section);
        SectionHeaderHolder sectionHeaderHolder = null;
        // A header holder is built only when a new header view is inflated; a recycled one already
        // carries it as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_vote_reply_section_item, null);
            sectionHeaderHolder = new SectionHeaderHolder();
            sectionHeaderHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(sectionHeaderHolder);
        }

        // The title is set only when the section index maps onto a group, that is, for sections 0
        // to 2.
        SectionInfo sectionInfo = getSectionData(section);
        if (sectionInfo != null) {
            sectionHeaderHolder = (SectionHeaderHolder) convertView.getTag();
            sectionHeaderHolder.titleView.setText(sectionInfo.name);
        }

        return convertView;
    }

    /**
     * Example with my=0, hot=3 and all=5: section 0 gives the hot group, sections 1 and 2 give the
     * all group, and any other index gives null.
     */
    public SectionInfo getSectionData(int section) {
        LogUtils.d(TAG, "getSectionData ----- section = " + section);
        SectionInfo info = null;
        switch (section) {
            case 0:
                if (myReplies.size() > 0) {
                    info = sections.get(MY_SECTION);
                } else if (hotReplies.size() > 0) {
                    info = sections.get(HOT_SECTION);
                } else {
                    info = sections.get(ALL_SECTION);
                }
                break;
            case 1:
                if (myReplies.size() > 0 && hotReplies.size() > 0) {
                    info = sections.get(HOT_SECTION);
                } else {
                    info = sections.get(ALL_SECTION);
                }
                break;
            case 2:
                info = sections.get(ALL_SECTION);
                break;
        }
        return info;
    }

    /**
     * Redraws every row from the current lists and reply objects without reloading any data.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    private class ItemHolder {
        HeadView headView;
        TextView nickView;
        TextView labelView;
        TextView commentView;
        Button likeButton;
    }

    private class SectionHeaderHolder {
        TextView titleView;
    }

    /**
     * name is the header title set once in the constructor; count is kept equal to the size of its
     * reply list by the setters.
     */
    private class SectionInfo {
        public String name = "";

        public int count = 0;
    }
}
