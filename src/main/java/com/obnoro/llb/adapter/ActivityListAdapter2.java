/*
 * Supplies rows for a list widget from an in-memory list of activity entries, using the
 * square_activity_list_item layout. setData either replaces or extends the list, and getCount and
 * getItem read from it. getView inflates a row or reuses one, keeping its child views in a holder
 * stored as the view tag, then hands the row to bindView to fill it. bindView also attaches a
 * click handler that opens CommonWebViewShowActivity on an address built from the activity id and
 * the encrypted login session. setData does not call notifyDataSetChanged, so the caller has to
 * refresh the list itself after changing the data.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.model.ActivityListModel;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class ActivityListAdapter2 extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<ActivityListModel> activityList = new ArrayList<ActivityListModel>();

	
	public ActivityListAdapter2(Context context)
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	//初始化已经加载的数据
	public void setData(List<ActivityListModel> actlist,boolean isFirst){
		// With isFirst the current rows are dropped first, so a first page replaces the list and
		// later pages append to it; activityList is set at declaration and is never reassigned.
		if(isFirst&&activityList!=null&&activityList.size()>0){
			activityList.clear(); 
		}
		// A null list adds nothing, so with isFirst the adapter ends up empty and without it the
		// current rows stay.
		if(actlist!=null){
			activityList.addAll(actlist);
		}
	}
	@Override
	public int getViewTypeCount() {
		// Every row uses the same layout, so a single view type is reported.
		return 1;
	}
	public List<ActivityListModel> getActivityList(){
		return activityList;
	}
	
	@Override
	public int getCount() {
		return (activityList != null && activityList.size() > 0) ? activityList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing, and getView then skips
		// binding that row.
		return (position >= 0 && position <= (activityList.size() - 1)) ? activityList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setData changes the list.
		return position;
	}
    private class ActivityListViewHolder{
    	RelativeLayout itemLayout;
    	SimpleDraweeView image;
		TextView typeName;
		TextView leftTime;
		TextView leftTimeLabel;
		TextView statusName;
		TextView title;
		TextView money;
		TextView timeFrame;
		TextView companyName;
		TextView partNumber;
	    LinearLayout historyLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ActivityListViewHolder holder = null;
		// A recycled view without a tag is treated like a new one and inflated again, so getTag in
		// bindView never returns null.
		if(convertView == null || convertView.getTag() == null){
			convertView = inflater.inflate(R.layout.square_activity_list_item, null);
			holder =new ActivityListViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.square_list_item_rl);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.square_list_item_iv);
			holder.typeName = (TextView) convertView.findViewById(R.id.square_list_item_typeName);
			holder.leftTimeLabel = (TextView) convertView.findViewById(R.id.square_list_item_leftTime_tv);
			holder.leftTime = (TextView) convertView.findViewById(R.id.square_list_item_leftTime);
			holder.statusName = (TextView) convertView.findViewById(R.id.square_list_item_statusName);
			holder.title = (TextView) convertView.findViewById(R.id.square_list_item_title);
			holder.money = (TextView) convertView.findViewById(R.id.square_list_item_menoy);
			holder.timeFrame = (TextView) convertView.findViewById(R.id.square_list_item_timeFrame);
			holder.companyName = (TextView) convertView.findViewById(R.id.square_list_item_companyName);
			holder.partNumber = (TextView) convertView.findViewById(R.id.square_list_item_partNum_tv);
			holder.historyLayout = (LinearLayout) convertView.findViewById(R.id.ll_historyactive);
			convertView.setTag(holder);
		}else{			
			holder = (ActivityListViewHolder) convertView.getTag();
		}
		ActivityListModel model = (ActivityListModel) getItem(position);
		if(model != null){
			// bindView reads the holder back from the tag, so it has to run after setTag.
			bindView(convertView, model);
		}
		return convertView;
	}
	
	private void bindView(View view,final ActivityListModel model){
		ActivityListViewHolder holder = (ActivityListViewHolder) view.getTag();
		holder.image.setImageURI(model.getImgurl());
		holder.typeName.setText(model.getTitle());
		holder.title.setText(model.getTitle());
		// This raw begin time is overwritten further down by the formatted date range.
		holder.timeFrame.setText(model.getBegintime()+"");
		holder.companyName.setText(model.getAddress());
		// State 0 takes priority over status. Otherwise status 1 or 2 gets the topic-coloured
		// background and status 3 the grey one. Any other status sets nothing, so a recycled row
		// keeps the label from its previous entry.
		if(model.getState()==0){
			holder.statusName.setText("\u5df2\u53d6\u6d88");
			holder.statusName.setBackgroundResource(R.drawable.shape_activity_corner_gray_color);
		}else{
			if(model.getStatus()==1){
				holder.statusName.setText("\u672a\u5f00\u59cb");
				holder.statusName.setBackgroundResource(R.drawable.shape_activity_corner_topic_color);
			}
			if(model.getStatus()==2){
				holder.statusName.setText("\u8fdb\u884c\u4e2d");
				holder.statusName.setBackgroundResource(R.drawable.shape_activity_corner_topic_color);
			}
			if(model.getStatus()==3){
				holder.statusName.setText("\u5df2\u7ed3\u675f");
				holder.statusName.setBackgroundResource(R.drawable.shape_activity_corner_gray_color);
			}
		}
		// Only the exact strings "0" and "0.0" count as free; a value like "0.00" is shown as the
		// raw price.
		if("0".equals(model.getPrice())||"0.0".equals(model.getPrice())){
			holder.money.setText("\u514d\u8d39");
		}else{
			holder.money.setText(model.getPrice());
		}
		//距活动开始还有多久
		holder.leftTimeLabel.setText(model.getDisstr());
		holder.leftTime.setText(model.getDistime());
		// Both times go through TimeUtils.formatDotDate and are joined by a separator character
		// into one range.
		String startTime = TimeUtils.formatDotDate(model.getBegintime());
		String endTime = TimeUtils.formatDotDate(model.getEndtime());
		//活动时间
		String time = startTime + "\u301c" + endTime;
		holder.timeFrame.setText(time);
		//多少人参与
		String partNum = String.format(mContext.
				getString(R.string.topic_posts_number_sz), Long.valueOf(model.getUidnum()));
		holder.partNumber.setText(partNum);
		//活动点击事件
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,CommonWebViewShowActivity.class);
				// The session is built as uin@sid and encrypted with CryptoUtils.encrypt. It goes
				// after the activity id, giving SHAREURL + "activity/" + aid + "/" + the encrypted
				// value in the "web_type" extra.
				String sid = AccountManager.getLoginAccount().getUin()+"@"+
						AccountManager.getLoginAccount().getSid();
				String key = "YOUR_ENCRYPTION_KEY";
				String enSid = null;
				enSid = CryptoUtils.encrypt(sid, key);
				intent.putExtra("web_type", AppConfig.SHAREURL+"activity/"+model.getAid()+
						"/"+enSid);
				mContext.startActivity(intent);
			}
		});
	}

}
