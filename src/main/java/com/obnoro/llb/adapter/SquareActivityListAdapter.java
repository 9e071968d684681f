/*
 * Shows categories of activity records as an expandable list: each group is a
 * SquareActivityDataList with a type name and a child list, and each child is drawn as an activity
 * card. updateData fills or replaces the shared dataList, and every count, group and child lookup
 * reads from that list. Row views are recycled through holder objects stored in the view tags.
 * Tapping a card opens CommonWebViewShowActivity with a URL built from the activity id and an
 * encrypted token made from the logged-in account.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.model.SquareActivityDataList;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareActivityListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = SquareActivityListAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    /** 内容列表 */
    private ArrayList<SquareActivityDataList> dataList = new ArrayList<SquareActivityDataList>();

    public SquareActivityListAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * When topicSelection is true the incoming groups replace the current list; otherwise they are
     * appended. A null or empty inDelList adds nothing but still triggers a refresh.
     * topicSelection is unboxed, so null throws.
     */
    public void updateData(List<SquareActivityDataList> inDelList, Boolean topicSelection) {
        if (topicSelection) {
            if (dataList != null && dataList.size() > 0) {
                dataList.clear();
            }
            dataList.clear();
        }

        if (inDelList != null && inDelList.size() > 0) {
            dataList.addAll(inDelList);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Only rebinds the visible rows from the current data; the list itself is unchanged.
     */
    public void onResume() {
        notifyDataSetChanged();
    }
    
    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having zero children. An out-of-range
        // groupPosition throws from ArrayList.get.
        return (dataList.get(groupPosition).getList() != null) ? dataList.get(groupPosition).getList().size()
                : 0;
    }

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are simply their positions, so they change whenever the data is
		// reordered or replaced.
		return groupPosition;
	}

    @Override
    public Object getGroup(int groupPosition) {
        // Positions outside the list return null instead of throwing.
        if (groupPosition >= 0 && groupPosition < dataList.size()) {
            return dataList.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only the group index and the child list's presence are checked; an out-of-range
        // childPosition still throws from List.get.
        if (groupPosition >= 0 && groupPosition < dataList.size()
                && dataList.get(groupPosition).getList() != null) {
            return dataList.get(groupPosition).getList().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder groupHolder;
        // A new group row is inflated and its child views are looked up once, then cached in the
        // tag so recycled rows skip findViewById.
        if (null == convertView) {

            convertView = mInflater.inflate(R.layout.adapter_square_activity_list_group_item, null);

            groupHolder = new GroupHolder();
            groupHolder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            groupHolder.activityTitleView = (TextView) convertView.findViewById(R.id.activity_title_tv);
            groupHolder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.more_rl);
            groupHolder.loadMoreLayout = (RelativeLayout) convertView.findViewById(R.id.load_more_rl);
            convertView.setTag(groupHolder);

        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        
        // Groups with no children hide the whole container, so empty categories show no header at
        // all.
        if (dataList.get(groupPosition).getList() != null && dataList.get(groupPosition).getList().size() > 0) {
            groupHolder.containerLayout.setVisibility(View.VISIBLE);
            groupHolder.activityTitleView.setText(dataList.get(groupPosition).getTypeName());
            groupHolder.moreLayout.setVisibility(View.VISIBLE);
            groupHolder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            groupHolder.containerLayout.setVisibility(View.GONE);
        }

        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        ActivityItemHolder itemHolder;

        // A convertView whose tag is not an ActivityItemHolder, such as one built by getGroupView
        // with a GroupHolder, is inflated afresh instead of being cast.
        if (convertView == null || !(convertView.getTag() instanceof ActivityItemHolder)) {

            convertView = mInflater.inflate(R.layout.square_activity_list_item, null);
            itemHolder = new ActivityItemHolder();
            itemHolder.listItemLayout = (RelativeLayout) convertView.findViewById(R.id.square_list_item_rl);
            itemHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.square_list_item_iv);
            itemHolder.typeNameView = (TextView) convertView.findViewById(R.id.square_list_item_typeName);
            itemHolder.historyLayout = (LinearLayout) convertView.findViewById(R.id.ll_historyactive);
            itemHolder.leftTimeView = (TextView) convertView.findViewById(R.id.square_list_item_leftTime);
            itemHolder.statusNameView = (TextView) convertView.findViewById(R.id.square_list_item_statusName);
            itemHolder.titleView = (TextView) convertView.findViewById(R.id.square_list_item_title);
            itemHolder.timeFrameView = (TextView) convertView.findViewById(R.id.square_list_item_timeFrame);
            itemHolder.companyNameView = (TextView) convertView.findViewById(R.id.square_list_item_companyName);
            itemHolder.partNumView = (TextView) convertView.findViewById(R.id.square_list_item_partNum_tv);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ActivityItemHolder) convertView.getTag();
        }
        // Visibility is set in both branches because recycled rows keep their previous state; only
        // groups with this exact type name hide historyLayout.
        if ("历史活动".equals(dataList.get(groupPosition).getTypeName())) {
            itemHolder.historyLayout.setVisibility(View.GONE);
        } else {
            itemHolder.historyLayout.setVisibility(View.VISIBLE);
        }
        // Children of any other type are not bound, so the row keeps whatever a previous binding
        // put in it.
        if (getChild(groupPosition, childPosition) != null && getChild(groupPosition, childPosition) instanceof SqareRecommendDelList) {
            // 填充数据
            bindItem(itemHolder, (SqareRecommendDelList) getChild(groupPosition, childPosition));
        }
        
        return convertView;
    }
    
    /**
     * Copies each display field of one activity into the cached views and sets a click handler, so
     * nothing from a recycled row's earlier activity remains.
     */
    private void bindItem(ActivityItemHolder holder, final SqareRecommendDelList activity) {
        // 封面
        holder.imageView.setImageURI(activity.getImgUrl());
        // 活动类型
        holder.typeNameView.setText(activity.getActivityTypeName());
        // 活动剩余时间
        holder.leftTimeView.setText(activity.getLeftTime());// 活动剩余时间
        holder.statusNameView.setText(activity.getActivityStatusName());// 活动状态
        holder.titleView.setText(activity.getTitle());// 活动标题
        holder.timeFrameView.setText(activity.getTimeFrame());// 活动时间段
        holder.companyNameView.setText(activity.getCompanyName());// 机构名称
        // 活动参与人数
        String partNum = String.format(mContext.getString(R.string.topic_posts_number_sz), Integer.valueOf(activity.getPartNum()));
        holder.partNumView.setText(partNum);
        
        //item点击
        holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, CommonWebViewShowActivity.class);
    
                // The login account must exist when the row is tapped. Its uin and sid are joined
                // with "@" and encrypted into a token, which becomes the last path segment. For
                // example, activity id 42 gives SHAREURL + "activity/42/" + token.
                String infoSec = CryptoUtils.encrypt(AccountManager.getLoginAccount().getUin() + "@"
                        + AccountManager.getLoginAccount().getSid(), "ENCRYPT_KEY_HERE");
    
                // The full URL is passed under the "web_type" extra, which is the key the started
                // activity must read.
                intent.putExtra("web_type", AppConfig.SHAREURL + "activity/" + activity.getActivityId() + "/" + infoSec);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Cached views of a group row, kept in the row's tag.
     */
    private class GroupHolder {
        RelativeLayout containerLayout;
        TextView activityTitleView;
        RelativeLayout moreLayout,loadMoreLayout;
        
    }

    /**
     * Cached views of an activity card; getChildView checks for this type before reusing a row.
     */
    private class ActivityItemHolder {
        RelativeLayout listItemLayout;
        SimpleDraweeView imageView;// 封面
        TextView typeNameView;// 活动类型
        LinearLayout historyLayout;
        TextView leftTimeView;// 活动剩余时间
        TextView statusNameView;// 活动状态
        TextView titleView;// 活动标题
        TextView timeFrameView;// 活动时间段
        TextView companyNameView;// 机构名称
        TextView partNumView;// 活动参与人数
    }
    
}
