/*
 * Shows a list of factories grouped into titled sections, where each FactorySection picks a run of
 * entries from one flat history list by its start and count. The sectioned list asks
 * computeSectionCount and computeSectionItemCount for the shape, then getItemView and
 * getHeaderView for rows. getItemObject maps a section and position to the history entry at start
 * + position. setSections and setHistoryFactories replace the two lists separately, so the section
 * starts and counts must index into the current history list. Tapping a row's enter button opens
 * the posts screen for that factory.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.posts.FactoryCache;
import com.obnoro.llb.posts.FactoryCache.FactorySection;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class FactoryListAdapter3 extends SectionAdapter{
	
	private final static String TAG = FactoryListAdapter3.class.getSimpleName();
    
	/**
	 * Row view types returned by getItemViewTypeInSection: only the first row of section 0 uses
	 * TYPE_TODAY, every other row uses TYPE_HISTORY.
	 */
	private final static int TYPE_HISTORY = 0;
    private final static int TYPE_TODAY = 1;

    private final static String M_UNIT = "m";
    private final static String KM_UNIT = "km"; 
    /**
     * Constant returned unchanged by getIndexOffset.
     */
    private final static int INDEX_OFFSET = 2;
	private final static int[] sectionColors = {-4323773, -3865642, -12713002, -16538922, -13982972, -6069756};
	
	private Context mContext;
	private LayoutInflater inflater;
	private FactoryCache factoryManager;
	/**
	 * Format strings are read once from resources in the constructor and filled with String.format
	 * for each row, each with one argument.
	 */
	private String leaveTimeFormat;
	private String userCountFormat;
	private String postsCountFormat;
	
	/**
	 * Cached size of sections, refreshed only by setSections; computeSectionCount and the bounds
	 * check in getItemObject read it.
	 */
	private int sectionCount = 0;
    /**
     * Flat list of every factory shown; sections refer into it by index rather than holding their
     * own entries.
     */
    private List<FactoryData> historyFactories = new ArrayList<FactoryData>();
    private List<FactorySection> sections = new ArrayList<FactorySection>();
	
	public FactoryListAdapter3(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		postsCountFormat = mContext.getResources().getString(R.string.factory_posts_number);
		userCountFormat = mContext.getResources().getString(R.string.factory_user_number);
		leaveTimeFormat = mContext.getResources().getString(R.string.leave_factory_time);
		factoryManager = FactoryCache.getInstance();
	}
	/**
	 * Replaces the sections with a copy of the given list, and null leaves zero sections. It does
	 * not notify the list view itself; onResume calls notifyDataSetChanged.
	 */
	public void setSections(List<FactorySection> sectionList) {
		sections.clear();
		if (sectionList != null) {
			sections.addAll(sectionList);
		}
        // get section count
        this.sectionCount = this.sections.size();
        LogUtils.d(TAG, "setSectionListList --- mSectionCount = " + sectionCount);
	}
	
	/**
	 * Replaces the flat factory list with a copy of the given one, or empties it on null, without
	 * notifying the view.
	 */
	public void setHistoryFactories(List<FactoryData> factoryList) {
		historyFactories.clear();
		if (factoryList != null) {
			historyFactories.addAll(factoryList);
		}
	    LogUtils.d(TAG, "setMyHistoryFactoryList --- mMyHistoryFactoryList.size = " + historyFactories.size());
	}

	public int getIndexOffset() {
		LogUtils.d(TAG, "getOffsetIndex --- indexOffset = " + INDEX_OFFSET);
		return INDEX_OFFSET;
	}
	
	 @Override
    public Object getItemObject(int section, int position) {
		 LogUtils.d(TAG, "getItem --- section = " + section + " position = " + position);
        // a negative position is treated as 0
        position = position < 0 ? 0 : position;
        Object item = null;
        // Section and position are checked against the section table, but start + position must
        // also lie inside historyFactories or get throws. Example: with sections {start 0, count
        // 1} and {start 1, count 3}, section 1 position 2 reads historyFactories[3], while
        // position 3 fails the count check and yields null.
        if (section >= 0 && section < sectionCount && position >= 0 && position < sections.get(section).count) {
        	item = (historyFactories.get(sections.get(section).start + position));
        } else {
            LogUtils.d(TAG, "getItem ---return null! section = " + section + " position = " + position);
        }
		return item;
    }
    @Override
    public long getItemIdForItem(int section, int position) {
        return 0;
    }
    
    @Override
    public int getHeaderViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewTypeInSection(int section, int position) {
    	LogUtils.d(TAG, "getItemViewType section = "  + section + " position =" + position);
        // Example: section 0 position 0 gives TYPE_TODAY; section 0 position 1 and section 1
        // position 0 both give TYPE_HISTORY.
        return section == 0 && position == 0 ?  TYPE_TODAY : TYPE_HISTORY;
    }
    
	@Override
	public int computeSectionCount() {
		return sectionCount;
	}
	
    @Override
    public int computeSectionItemCount(int section) {
        // No bounds check here: section must be in 0..sectionCount-1 or sections.get throws.
        return sections.get(section).count;
    }
    
	@Override
	public View getItemView(int section, int position, View convertView,ViewGroup parent) {
		int viewType = getItemViewTypeInSection(section, position);
		LogUtils.d(TAG, "getView section = " + section + " " + position +" " + convertView + " type = " + viewType);
		// A row is inflated only when no view is recycled, and its child views are cached in a
		// FactoryItemHolder tag that fillFactoryItem reads back. Both types fill the same holder
		// fields and differ only in layout.
		if (convertView == null) {
			switch (viewType) {
			case TYPE_HISTORY:
				convertView = inflater.inflate(R.layout.adapter_history_factory_item, null);
				FactoryItemHolder holder0= new FactoryItemHolder();
				holder0.factoryLayout = (RelativeLayout)convertView.findViewById(R.id.rl_factory_layout);
				holder0.nameText = (TextView)convertView.findViewById(R.id.tv_factory_name);
				holder0.enterButton = (Button)convertView.findViewById(R.id.bt_enter_factory);
				holder0.timeText = (TextView)convertView.findViewById(R.id.tv_factory_time);
				holder0.postsCountText = (TextView)convertView.findViewById(R.id.tv_posts_count);
				holder0.userCountText = (TextView)convertView.findViewById(R.id.tv_factory_user);
				holder0.leaveTimeText = (TextView)convertView.findViewById(R.id.tv_leave_time);
				convertView.setTag(holder0);
				break;
			case TYPE_TODAY:
				convertView = inflater.inflate(R.layout.adapter_today_factory_item, null);
				FactoryItemHolder holder= new FactoryItemHolder();
				holder.factoryLayout = (RelativeLayout)convertView.findViewById(R.id.rl_factory_layout);
				holder.nameText = (TextView)convertView.findViewById(R.id.tv_factory_name);
				holder.enterButton = (Button)convertView.findViewById(R.id.bt_enter_factory);
				holder.timeText = (TextView)convertView.findViewById(R.id.tv_factory_time);
				holder.postsCountText = (TextView)convertView.findViewById(R.id.tv_posts_count);
				holder.userCountText = (TextView)convertView.findViewById(R.id.tv_factory_user);
				holder.leaveTimeText = (TextView)convertView.findViewById(R.id.tv_leave_time);
				convertView.setTag(holder);
				break;
			}
		}
		FactoryData item = (FactoryData)getItemObject(section, position);
		// When the lookup yields null, the view is returned as inflated or recycled, without
		// filling.
		if (item != null) {
			fillFactoryItem(convertView, item, position, viewType);
		}
		return convertView;
	}
	private void fillFactoryItem(View convertView,final FactoryData item, final int position, final int type) {
		LogUtils.d(TAG, "fillValue ----- position = " + position + " type = " + type);
		final FactoryItemHolder holder = (FactoryItemHolder) convertView.getTag();
		holder.nameText.setText(item.getFactoryName());
		// The 1000L factor makes the multiplication long, so large time values do not overflow int
		// arithmetic before formatting.
		holder.timeText.setText(TimeUtils.formatMonthDayCn(item.getBeginTime() * 1000L));
		String postsNum = String.format(postsCountFormat, item.getPostsNum());
		holder.postsCountText.setText(postsNum);
		String userNum = String.format(userCountFormat, item.getUserNum());
		holder.userCountText.setText(userNum);
		// The leave-time text gets the number of days since the end time, as computed by
		// TimeUtils.getDaysSince.
		String leaveTime = String.format(leaveTimeFormat,TimeUtils.getDaysSince(item.getEndTime() * 1000l));
		holder.leaveTimeText.setText(leaveTime);
		// The listener reads the factory from the button's tag, which is replaced on every fill,
		// so a recycled row opens the factory it currently shows.
		holder.enterButton.setTag(item);
		holder.enterButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FactoryData data = (FactoryData)v.getTag();
				onFactoryItemClick(data);
			}
		});
		
	}
	
	/**
	 * Null is ignored; otherwise the factory goes into the intent under intent_extra_factory_data
	 * and the posts screen is started from the adapter's context.
	 */
	public void onFactoryItemClick(FactoryData factory) {
		LogUtils.d(TAG, "onItemClick --- factoryData = " + factory);
		if (factory != null) {
			Intent peepPostsIntent = new Intent(mContext, PeepPostsListActivity.class);
			peepPostsIntent.putExtra("intent_extra_factory_data", factory);
			mContext.startActivity(peepPostsIntent);
		}
	}
	
	@Override
	public View getHeaderView(int section, View convertView, ViewGroup parent) {
		// All headers share one layout, and the holder caches the title view so recycled headers
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_history_factory_section_item, null);
			SectionHolder holder = new SectionHolder();
			holder.titleText = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		 FactorySection sectionTitle = this.sections.get(section);
		 // A null entry in sections leaves the title text as it was.
		 if (sectionTitle != null) {
			 SectionHolder holder = (SectionHolder) convertView.getTag();
			 holder.titleText.setText(sectionTitle.name);
		 }
		return convertView;
	}
	
	/**
	 * Refreshes the rows when the host resumes, which also picks up changes made through the two
	 * setters.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}
	
	/**
	 * Caches one row's child views, stored as the row's plain tag.
	 */
	private class FactoryItemHolder {
		RelativeLayout factoryLayout;
		TextView nameText;
		Button enterButton;
		TextView timeText;
		TextView postsCountText;
		TextView userCountText;
		TextView leaveTimeText;
	}
	private class SectionHolder {
		TextView titleText;
	}
	private class HistoryFactoryHolder {
		TextView nameText;
		TextView timeText;
	}
	
	private class FactoryTimeHolder {
		TextView timeText;
	}
	
}
