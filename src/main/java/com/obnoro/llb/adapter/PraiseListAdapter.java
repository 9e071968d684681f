/*
 * Feeds a list view with user rows built from PraiseInfo entries, each showing a nick, a formatted
 * visit count and a head image; tapping a row opens that user's home page. setPraises either
 * appends a page of entries or, with reload, replaces them. getView reuses rows through a
 * PraiseViewHolder kept as the tag and hands filling to bindView.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.PraiseInfo;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {
    private static final String TAG = PraiseListAdapter.class.getSimpleName();
    
    private Context mContext;
    private LayoutInflater inflater;
    
    private List<PraiseInfo> praiseList = new ArrayList<PraiseInfo>();
    
    /**
     * Read once from resources and filled with each entry's visit count by String.format.
     */
    private String visitCountFormat;
    
    public PraiseListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        
        visitCountFormat = mContext.getResources().getString(R.string.visit_user_number);
    }
    
    /**
     * With reload false the entries are appended, e.g. as a next page; true clears first. A null
     * list makes addAll throw. Callers must notify the list view themselves.
     */
    public void setPraises(List<PraiseInfo> list, boolean reload) {
        if (reload) {
            praiseList.clear();
        }
        praiseList.addAll(list);
    }

    @Override
    public int getCount() {
        return praiseList != null ? praiseList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPraise(position);
    }

    public PraiseInfo getPraise(int position) {
        // Out-of-range positions give null, e.g. position 5 with 5 entries.
        if (praiseList == null || position < 0 || praiseList.size() <= position) {
            return null;
        }
        return praiseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PraiseViewHolder holder;
    	// A recycled view without a holder tag is treated as new and inflated again.
    	if (convertView != null && convertView.getTag() != null) {
    		holder = (PraiseViewHolder) convertView.getTag();
    	} else {
    		holder = new PraiseViewHolder();
    		convertView = inflater.inflate(R.layout.adapter_praise_list_item, null);
    		holder.itemLayout = convertView.findViewById(R.id.item_layout);
    		holder.nickView = (TextView) convertView.findViewById(R.id.txt_nick);
    		holder.visitCountView = (TextView) convertView.findViewById(R.id.tv_visit_count);
    		holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
    		convertView.setTag(holder);
    	}
    	PraiseInfo praise = praiseList.get(position);
        bindView(holder, praise, position);
        // The entry is also stored under a separate tag key, leaving the plain tag for the holder.
        convertView.setTag(R.id.private_list_action_tag, praise);
        return convertView;
    }
    
    private void bindView(PraiseViewHolder holder, PraiseInfo praise, int position) {
        LogUtils.d(TAG, "fillValue --- position = " + position + " PraiseInfo = " + praise);
        if (praise == null) {
            return;
        }
        holder.nickView.setText(praise.getNick());
        String visitCount = String.format(visitCountFormat, praise.getVisitCount());
        holder.visitCountView.setText(visitCount);
        holder.headView.setHeadUrl(praise.getHeadImageUrl(), praise.getGender());
        
        holder.itemLayout.setClickable(true);
        // The entry is kept on the row view and read back in the click handler; a null entry makes
        // the tap do nothing.
        holder.itemLayout.setTag(praise);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PraiseInfo praise = (PraiseInfo) v.getTag();
				if (praise != null) {
					LinkRouter.openPersonalHomePage(mContext, praise.getUid(), praise.getNick());
				}
			}
		});
    }
    
    private class PraiseViewHolder {
    	View itemLayout;
    	HeadView headView;
		TextView nickView;
    	View extraView;
    	TextView visitCountView;
    }
}
