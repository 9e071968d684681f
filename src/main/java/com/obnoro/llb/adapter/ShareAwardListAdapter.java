/*
 * Shows a list of award-flow records. Each row shows the record's description, its time, a signed
 * amount coloured by sign and an optional rate line. setData fills awardList and getView turns
 * each entry into a row through bindView. getView inflates a new row on every call and never
 * reuses convertView.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.protomodle.AwardFlowNew;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareAwardListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<AwardFlowNew> awardList;

    private static final String TAG = ShareAwardListAdapter.class.getSimpleName();

    public ShareAwardListAdapter(Context context) {
        awardList = new ArrayList<>();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    private enum ItemPosition {
        TOP, MID, BOTTOM, SINGLE
    }

    /**
     * A refresh clears the rows even when the new list is null or empty, so the list can end up
     * empty. It does not notify; the caller must call notifyDataSetChanged.
     */
    public void setData(List<AwardFlowNew> mDataList, boolean isRefresh) {
        if (isRefresh) {
            awardList.clear();
        }
        if (mDataList != null && mDataList.size() > 0) {
            awardList.addAll(mDataList);
        }
    }

    @Override
    public int getCount() {
        return (awardList != null && awardList.size() > 0) ? awardList.size() : 0;
    }


    @Override
    public Object getItem(int index) {
        // Out-of-range indexes return null, and getView then returns a null view.
        if (index >= 0 && index <= awardList.size() - 1) {
            return awardList.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup arg2) {
        AwardFlowNew afn = (AwardFlowNew) getItem(index);
        if (afn == null) {
            convertView = null;
        } else {
            // A new row is inflated for every position; the passed convertView is ignored.
            convertView = inflater.inflate(R.layout.adapter_private_share_award_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.coinAccountView = (TextView) convertView.findViewById(R.id.tv_coin_account);
            holder.rateView = (TextView) convertView.findViewById(R.id.tv_coin_account_rate);
            convertView.setTag(holder);

            // bindView reads the holder back from the tag, so setTag must come first.
            bindView(convertView, afn);
        }
        return convertView;
    }


    private class ViewHolder {
        View itemLayout;
        TextView typeView;
        TextView timeView;
        TextView coinAccountView;
        TextView rateView;
    }

    private void bindView(View convertView, AwardFlowNew afn) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.typeView.setText(afn.desc);
        // flowtime is in seconds and is converted to milliseconds, e.g. 60 becomes 60000.
        holder.timeView.setText(TimeUtils.formatTime(Long.valueOf(afn.flowtime * 1000L)));
        // Non-negative amounts get an explicit plus sign: 5 shows "+5", 0 shows "+0", -3 shows
        // "-3".
        String amount = afn.amount >= 0 ? "+" + afn.amount : "" + afn.amount;
        // The rate line appears only when rate exceeds 1. A null rate or a rate of 1 or less hides
        // it and clears its text.
        if (afn.rate != null && afn.rate > 1) {
            holder.rateView.setVisibility(View.VISIBLE);
            holder.rateView.setText(String.format(mContext.getString(R.string.share_award_list_amount_desc), afn.rate));
        } else {
            holder.rateView.setVisibility(View.GONE);
            holder.rateView.setText("");
        }
        // Zero counts as a gain and uses the red colour, matching the plus sign given above.
        if (afn.amount >= 0) {
            holder.coinAccountView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.coinAccountView.setTextColor(mContext.getResources().getColor(R.color.btn_green_bg_color));
        }
        holder.coinAccountView.setText(amount);
    }

    public void onPause() {
    }
}
