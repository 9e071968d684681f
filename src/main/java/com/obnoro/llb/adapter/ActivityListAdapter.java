/*
 * Shows a list of activity cards backed by an in-memory list of ActivityListModel. setItems either
 * replaces or extends that list and then refreshes the view. getView inflates a row or reuses one
 * and fills in the image, title, relative start time, read count and price. It also sets a tap
 * handler that opens the activity's web page in CommonWebViewShowActivity, with a code derived
 * from the logged-in account added to the URL.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class ActivityListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Never null: setItems clears and refills this same list instead of replacing it, so getCount
	 * and getItem always read the current data.
	 */
	private List<ActivityListModel> activities = new ArrayList<ActivityListModel>();
	public ActivityListAdapter(Context cxt){
		mContext=cxt;
		inflater=LayoutInflater.from(mContext);
	}
	 
	 /**
	  * When isFirst is true the old items are dropped, for a fresh first page; when false the
	  * models are added after the existing items. A null models list makes addAll throw.
	  */
	 public void setItems(boolean isFirst,List<ActivityListModel> models){
		 if(isFirst){
			 activities.clear();
		 }
		  activities.addAll(models);
		 notifyDataSetChanged();
	 }

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if its tag is an ActivityViewHolder; any other tag causes
		// a fresh inflate, so the cast below cannot fail.
		if(convertView==null || !(convertView.getTag() instanceof ActivityViewHolder)){
			convertView=inflater.inflate(R.layout.home_page_activity_come,null);
			ActivityViewHolder holder=new ActivityViewHolder();
			holder.activityLayout=(RelativeLayout) convertView.findViewById(R.id.layout_activity_come);
			holder.imageView=(SimpleDraweeView) convertView.findViewById(R.id.iv);
			holder.title=(TextView) convertView.findViewById(R.id.content_tv);
			holder.time=(TextView) convertView.findViewById(R.id.date_tv);
			holder.numView=(TextView) convertView.findViewById(R.id.num_tv);
			holder.priceView=(TextView) convertView.findViewById(R.id.menoy_tv);
			convertView.setTag(holder);
		}
		ActivityViewHolder holder=(ActivityViewHolder) convertView.getTag();
		holder.imageView.setImageURI(activities.get(position).getImgurl());
		holder.title.setText(activities.get(position).getTitle());
		// begintime is in seconds and is multiplied by 1000 to give the milliseconds the formatter
		// expects.
		holder.time.setText(""+TimeUtils.formatRelativeServerTime(activities.get(position).getBegintime()*1000L));
		holder.numView.setText(""+activities.get(position).getReadnum());
		// The literals are on the left of equals, so the null price reaches the last test without
		// a NullPointerException. "0", "0.0", "" or null shows "免费"; a price of "99" shows
		// "￥99元起".
		if("0".equals(activities.get(position).getPrice()) || "0.0".equals(activities.get(position).getPrice()) ||
				"".equals(activities.get(position).getPrice()) || activities.get(position).getPrice()==null){
			holder.priceView.setText("免费");

		}else{
			holder.priceView.setText("￥"+activities.get(position).getPrice()+"元起");
		}
		// The listener is replaced on every bind, so a recycled row opens the activity at its
		// current position and not the one it showed before.
		holder.activityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,CommonWebViewShowActivity.class);
				// uin and sid are joined as "uin@sid" and encrypted when the tap happens. This
				// requires a logged-in account at that moment.
				String mCode= CryptoUtils.encrypt(AccountManager.getLoginAccount().getUin()+"@"+ AccountManager.getLoginAccount().getSid(), "ENCRYPTION_KEY_PLACEHOLDER");
				// The URL is AppConfig.SHAREURL + "activity/" + aid + "/" + code, passed under the
				// "web_type" extra.
				intent.putExtra("web_type", AppConfig.SHAREURL + "activity/" + activities.get(position).getAid() + "/" + mCode);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	 private class ActivityViewHolder{
		 private SimpleDraweeView imageView;
		 private TextView title;
		 private TextView time;
		 private TextView  numView;
		 private TextView priceView;
		 RelativeLayout activityLayout;
	 }
}
