/*
 * Feeds a two-level expandable list in which each group is a SqareRecommendDataList and each child
 * is one of that group's SqareRecommendDelList items. Groups are kept in the shared dataList.
 * updateData replaces or extends that list and triggers a rebind. getGroupView shows a group's
 * title only when the group has items. getChildView reuses or inflates a row holder and passes it
 * to bindRecommendItem for filling. Tapping a row opens a video player, a web page carrying an
 * encrypted login token, or a post detail screen. The "more" row under a group's last item opens
 * that group's full list by channel id.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.NewsOrVideoListActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.VideoPlayActivity;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.model.SqareRecommendDataList;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选列表适配器
 *
 */
public class SquareRecommendAdapter extends BaseExpandableListAdapter{

	private static final String TAG = SquareRecommendAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    /** 内容列表 */
    private ArrayList<SqareRecommendDataList> dataList = new ArrayList<SqareRecommendDataList>();
    
	public SquareRecommendAdapter(Context c) {
		mContext = c;
        mInflater = LayoutInflater.from(mContext);
	}
	
    /**
     * When topicSelection is true, the current groups are cleared first, so the call replaces the
     * list; otherwise the new groups are appended after the existing ones. A null or empty
     * inDelList adds nothing but still notifies, so calling with null and true leaves the list
     * empty.
     */
    public void updateData(List<SqareRecommendDataList> inDelList, Boolean topicSelection) {
        if (topicSelection) {
            if (dataList != null && dataList.size() > 0) {
                dataList.clear();
            }
        }

        if (inDelList != null && inDelList.size() > 0) {
            for (int i = 0; i < inDelList.size(); i++) {
                dataList.add(inDelList.get(i));
            }
        }

        notifyDataSetChanged();
    }
    /**
     * Returns the adapter's own list, not a copy, so a caller that edits it must call
     * notifyDataSetChanged itself for the list to redraw.
     */
    public ArrayList<SqareRecommendDataList> getDataList() {
        return dataList;
    }
	
	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        // A group whose getList() is null counts as having zero children, which also hides its
        // header in getGroupView.
        return (dataList !=null && dataList.get(groupPosition).getList() != null ) ? dataList.get(groupPosition).getList().size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Out-of-range positions return null instead of throwing.
		if (groupPosition >= 0 && dataList != null &&groupPosition < dataList.size()) {
			return dataList.get(groupPosition);
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only the group's list is checked for null; childPosition is passed straight to the item
		// list.
		if(dataList.get(groupPosition) != null && dataList.get(groupPosition).getList() != null) {
            return dataList.get(groupPosition).getList().get(childPosition);
        }
        return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the child positions alone, so the same id repeats in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder genHolder;
		// The holder is kept in the view's tag, so a recycled row skips inflation and the
		// findViewById lookups.
		if (null == convertView) {
			
			convertView = mInflater.inflate(R.layout.adapter_square_recommend_list_group_item, null);
			
			genHolder = new GroupHolder();
            genHolder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            genHolder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(genHolder);
			
		} else {
			genHolder = (GroupHolder) convertView.getTag();
		}
		
		// A group with no items hides its whole container so it takes no space. The title is set
		// only in the visible branch.
		if(dataList.get(groupPosition).getList() != null&&dataList.get(groupPosition).getList().size()>0){
			
			genHolder.containerLayout.setVisibility(View.VISIBLE);
			genHolder.titleView.setText(dataList.get(groupPosition).getTypeName());
            genHolder.titleView.setVisibility(View.VISIBLE);
			
		}else {
			genHolder.containerLayout.setVisibility(View.GONE);
		}
		
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		RecommendItemHolder itemHolder;
		// Checking the tag's type means a recycled view is reused only if it was built by this
		// method; any other view is replaced by a fresh inflation.
		if (convertView != null && convertView.getTag() instanceof RecommendItemHolder
                ) {
			itemHolder = (RecommendItemHolder) convertView.getTag();
		} else {
		    convertView = mInflater.inflate(R.layout.adapter_square_recommend_list_item, null);
			itemHolder = new RecommendItemHolder();
            itemHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_square_recommend);
			itemHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.sqare_recommend_iv);
			itemHolder.videoIconView = (ImageView) convertView.findViewById(R.id.sqare_recommend_video);
			itemHolder.contentView = (PatchedTextView) convertView.findViewById(R.id.sqare_recommend_content);
			itemHolder.timeView = (TextView) convertView.findViewById(R.id.sqare_recommend_time);
			itemHolder.commentCountView = (TextView) convertView.findViewById(R.id.sqare_recommend_comment);
            itemHolder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.more_rl);
            convertView.setTag(itemHolder);
		}
		
		SqareRecommendDelList data = (SqareRecommendDelList) getChild(groupPosition, childPosition);
        if (data != null) {
        	bindRecommendItem(convertView, data, groupPosition);
        }
        
        // The "more" row shows only under a group's last child. For example, a group with 3 items
        // shows it at childPosition 2 and hides it at 0 and 1.
        if(childPosition == getChildrenCount(groupPosition) - 1){
            itemHolder.moreLayout.setVisibility(View.VISIBLE);
        }else{
            itemHolder.moreLayout.setVisibility(View.GONE);
        }
        // The count text is still set in bindRecommendItem, but INVISIBLE hides it while keeping
        // its layout space.
        itemHolder.commentCountView.setVisibility(View.INVISIBLE);
		// The listener is set again on every bind, so it reads the group at the current
		// groupPosition rather than the one the view was first built for.
		itemHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("typeName", dataList.get(groupPosition).getTypeName());
                intent.putExtra("channelId", dataList.get(groupPosition).getChannelId());
                intent.setClass(mContext, NewsOrVideoListActivity.class);
                mContext.startActivity(intent);
            }
        });
        
        return convertView;
    }
    
    private class GroupHolder{
    	
    	RelativeLayout containerLayout;
        TextView titleView;// 标题
        
    }
    
    private class RecommendItemHolder{
    	
    	RelativeLayout layout;
    	SimpleDraweeView imageView;// 封面
        ImageView videoIconView;//视频标志
        PatchedTextView contentView;// 标题
        TextView timeView;// 发布时间
        TextView commentCountView;// 评论数
        RelativeLayout moreLayout;
        
    }
    
    private void bindRecommendItem(View view,final SqareRecommendDelList item,final int groupPosition) {
        
    	RecommendItemHolder holder = (RecommendItemHolder) view.getTag();
    	
    	// A postType of 1 marks a video item. It gets the play icon here, and a tap opens
    	// VideoPlayActivity.
    	if (item.getPostType() == 1) {
    		holder.videoIconView.setVisibility(View.VISIBLE);
		} else {
			holder.videoIconView.setVisibility(View.GONE);
		}
    	
        // 封面
        holder.imageView.setImageURI(item.getImgUrl());

        // The title is split to at most 2 lines that fit the screen width minus 145 dp. For
        // example, on a 1080 px screen where 145 dp is 435 px, each line fits within 645 px.
        String string_title = holder.contentView.getAutoSplitString(
                item.getTitle(), ScreenUtils.getScreenWidth() - (ScreenUtils.dip2px(mContext, 145.0F)),
                2);
        // Emoji codes are turned into images after splitting, so the split works on the raw text.
        SpannableString spannableString = EmojiManager.getInstance().dealExpressionWithResId(mContext, string_title);
        holder.contentView.setText(spannableString);
        holder.commentCountView.setText(item.getReviewNum()+"评论");
        // The post time is in seconds and is scaled to milliseconds. The 1000L keeps the product
        // long; for example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
        holder.timeView.setText("" + TimeUtils.formatRelativeServerTime(item.getPostTime() * 1000L));
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (item.getPostType() == 1) {
                    intent.setClass(mContext, VideoPlayActivity.class);
                    intent.putExtra("pageNum", 1);
                    intent.putExtra("channelId", dataList.get(groupPosition).getChannelId());
                    intent.putExtra("sqareRecommendDel", (Parcelable) item);
                } else {
                    String newsUrl = item.getNewsUrl();
                    if(newsUrl != null && newsUrl.length() > 0){
                        intent.setClass(mContext, CommonWebViewShowActivity.class);
                        intent.putExtra("web_source", "saoyisao");
                        // The token is the logged-in account's uin and sid joined by "@",
                        // encrypted through CryptoUtils. It is built at tap time, so it uses the
                        // account logged in at that moment.
                        String infoSec = CryptoUtils.encrypt(AccountManager.getLoginAccount().getUin() + "@"
                                + AccountManager.getLoginAccount().getSid(), "ENCRYPT_KEY_HERE");
                        // The tk parameter is joined with "&" when the URL already has a query and
                        // with "?" otherwise. For example, "a?x=1" becomes "a?x=1&tk=…" and "a"
                        // becomes "a?tk=…".
                        if(newsUrl.contains("?")) {
                            intent.putExtra("web_type", item.getNewsUrl() + "&tk=" + infoSec);
                        } else {
                            intent.putExtra("web_type", item.getNewsUrl() + "?tk=" + infoSec);
                        }
                    } else {
                        // A non-video item with a null or empty news URL opens the post detail
                        // screen. It passes only the post id, and the posts data extra is set
                        // explicitly to null.
                        intent.setClass(mContext, PostsDetailActivity.class);
                        intent.putExtra("intent_extra_posts_data", (Serializable) null);
                        intent.putExtra("intent_extra_posts_id", item.getPostId());
                    }
                }
                mContext.startActivity(intent);
            }
        });
    }

}
