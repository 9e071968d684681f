/*
 * Holds an in-memory list of users and renders each into a reused row with avatar, nick, remark
 * and distance. Callers fill the list through updateData and must call notifyDataSetChanged
 * themselves, since updateData does not. Each row's id is its user's uid.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.model.UserInformation;
import com.velraria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Colleague list of the workmate page: one row per user with avatar, nick, signature and
 * distance, in the same row layout as the other user lists.
 */
public class WorkmateListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Rows in display order; this list is owned by the adapter and changed only through
     * updateData.
     */
    private final List<UserInformation> users = new ArrayList<UserInformation>();

    public WorkmateListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** clear true replaces the rows with the list, false appends it; null adds nothing. */
    public void updateData(List<UserInformation> list, boolean clear) {
        if (clear) {
            users.clear();
        }
        if (list != null) {
            users.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return users.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused; every field is set again below, so a reused row
        // shows none of its previous user's data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_my_focus_user_list_item, parent, false);
        }
        UserInformation user = users.get(position);
        ((HeadView) convertView.findViewById(R.id.iv_head_view)).setHeadUrl(user.getHeadUrl(),
                user.getGender());
        ((TextView) convertView.findViewById(R.id.txt_nick)).setText(user.getNick());
        ((TextView) convertView.findViewById(R.id.tv_remark)).setText(user.getRemark());
        TextView distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
        distanceText.setText(StringUtils.formatDistance(inflater.getContext(), user.getDistance(), ""));
        // A distance of zero or less hides the label; for example, 1200 shows it with the text
        // formatDistance produced.
        distanceText.setVisibility(user.getDistance() > 0 ? View.VISIBLE : View.GONE);
        // The shared row layout has a focus button, which this list always hides.
        convertView.findViewById(R.id.btn_focus).setVisibility(View.GONE);
        return convertView;
    }
}
