/*
 * Supplies rows for a list widget from a list of part-time jobs held in memory, using the
 * part_time_item layout. Rows are reused through a holder kept in the view tag. setData replaces
 * or appends and then refreshes the list. Tapping a row opens PartTimeDelActivity with the job's
 * id.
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

import com.obnoro.settings.R;
import com.obnoro.llb.activity.PartTimeDelActivity;
import com.obnoro.llb.model.PartTimeListDataModel;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PartTimeListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<PartTimeListDataModel> jobList = new ArrayList<>();
	private Context mContext;
	
	public PartTimeListAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * jobs is passed to addAll without a null check, and notifyDataSetChanged runs after every
	 * call, so the caller does not refresh the list itself.
	 */
	public void setData(boolean isFirst,List<PartTimeListDataModel>jobs){
		if(isFirst){
			jobList.clear();
		}
		jobList.addAll(jobs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jobList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no range check, so an out-of-range position throws IndexOutOfBoundsException.
		return jobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class PartTimeViewHolder{
		RelativeLayout itemLayout;
	    private TextView content;
	    private TextView address;
	    private TextView time;
	    private TextView price;
	    private TextView moneyTypeName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PartTimeViewHolder mHolder = null;
		// The instanceof test catches both a missing tag and a tag of another type, and inflates a
		// fresh row in either case.
		if(convertView == null||!(convertView.getTag() instanceof PartTimeViewHolder)){
			convertView = inflater.inflate(R.layout.part_time_item, null);
			mHolder = new PartTimeViewHolder();
			mHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.part_time_item_rl);
			mHolder.content = (TextView) convertView.findViewById(R.id.content_tv);
			mHolder.address = (TextView) convertView.findViewById(R.id.address_tv);
			mHolder.time = (TextView) convertView.findViewById(R.id.time_tv);
			mHolder.price = (TextView) convertView.findViewById(R.id.price_tv);
			mHolder.moneyTypeName = (TextView) convertView.findViewById(R.id.moneyTypeName_tv);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (PartTimeViewHolder)convertView.getTag();
		}
		mHolder.content.setText(jobList.get(position).getJobName());
		// The region name and distance are joined with a slash; for example, region A and distance
		// 2 show as "A/2".
		mHolder.address.setText(jobList.get(position).getRegionName()+"/"+
		jobList.get(position).getDistance());
		// The creation time is taken as seconds and scaled to milliseconds. For example, 1,000,000
		// becomes 1,000,000,000, and the 1000L literal keeps that product in long arithmetic.
		mHolder.time.setText(TimeUtils.formatRelativeServerTime(jobList.get(position).getCreatetimes()*1000L)+"");
        mHolder.price.setText(jobList.get(position).getJobMoney()+" ");
        mHolder.moneyTypeName.setText(jobList.get(position).getMoneyTypeName());
        mHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The job is looked up when the row is clicked, not when it is bound. If setData
				// changes the list in between, the id sent is for whatever entry now sits at that
				// position.
				intent.putExtra("id", jobList.get(position).getId());
				intent.setClass(mContext, PartTimeDelActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
