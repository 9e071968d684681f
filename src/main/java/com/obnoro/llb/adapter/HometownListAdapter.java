/*
 * Shows a list of District records as rows of an Android list, each with a name, member and post
 * counts, an image and an optional hot flag. The caller fills the list through setDistricts, and
 * the list widget then pulls rows through getCount and getView. getView reuses a recycled row's
 * ViewHolder when one is present, and bindView writes one District into it. Tapping a row opens
 * NewFellowActivity, passing a HomeTown built from that district and its image URL as intent
 * extras.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.NewFellowActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HometownListAdapter extends BaseAdapter {

    private static final String TAG = UserListAdapter.class.getSimpleName();

    /**
     * Held by this adapter and changed only by setDistricts; getCount, getDistrict and getView all
     * read it by position.
     */
    private List<District> districts = new ArrayList<District>();

    private String userNumberText;

    private Context mContext;

    private LayoutInflater inflater;
    private long uin = 0;

    @Override
    public Object getItem(int arg0) {
        return getDistrict(arg0);
    }

    public HometownListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        userNumberText =  this.mContext.getResources().getString(R.string.visit_user_number);
        // With no logged-in account, uin keeps its default of 0.
        LoginAccount myAccount = AccountManager.getLoginAccount();
        if (null != myAccount){
            uin = myAccount.getUin();
        }
    }

    /**
     * Appends to the current list unless the flag is true, in which case the old rows are dropped
     * first. Nothing here notifies the list widget, so the caller must call notifyDataSetChanged
     * for the rows to redraw.
     */
    public void setDistricts(List<District> premierUsers,boolean fromCacheToClear) {
        if (fromCacheToClear) {
            this.districts.clear();
        }
        this.districts.addAll(premierUsers);
    }

    @Override
    public int getCount() {
        int size = 0;
        if (districts != null) {
            size = districts.size();
        }
        return size;
    }

    /**
     * Returns null rather than throwing for a bad position; with 5 districts, positions 5 and -1
     * both give null.
     */
    public District getDistrict(int position) {
        District uUerBase = null;
        if (districts != null && position >= 0
                && districts.size() > position) {
            uUerBase = districts.get(position);
        }
        return uUerBase;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only if it carries a holder tag. The District stored under the
        // keyed tag below is kept apart from this plain tag, so it cannot be mistaken for a
        // holder.
        if (convertView!=null && convertView.getTag()!=null) {
            holder = (ViewHolder) convertView.getTag();
        }else{
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adaptor_hometown_group_list_item,null);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.peopleCount = (TextView)convertView.findViewById(R.id.tv_people);
            holder.headView = (HeadView)convertView.findViewById(R.id.iv_head_view);
            holder.postCount = (TextView)convertView.findViewById(R.id.tv_post);
            holder.hotFlag = (ImageView)convertView.findViewById(R.id.hot_flag);
            convertView.setTag(holder);
        }
        // Unlike getDistrict, this indexes the list directly, so position must lie below getCount.
        District uUerBase = districts.get(position);
        bindView(holder, uUerBase, position);
        // Stores the bound District on the row view so other code holding only the view can
        // recover its item.
        convertView.setTag(R.id.private_list_action_tag, uUerBase);
        return convertView;
    }

    private void bindView(ViewHolder holder, final District district,
                          final int position) {
        if (null != district) {
            // These four names are shown shortened to a fixed text, for example "北京北京" displays as
            // "北京". Any other name is shown as it is.
            if(district.name.equals("北京北京")) {
                holder.groupName.setText("北京");
                LogUtils.d(TAG, "url---" + district.imgurl);
            } else if (district.name.equals("上海上海")) {
                holder.groupName.setText("上海");
            } else if (district.name.equals("天津天津")) {
                holder.groupName.setText("天津");
            } else if (district.name.equals("重庆重庆")) {
                holder.groupName.setText("重庆");
            } else {
                holder.groupName.setText(district.name);
            }
            // Each count is joined to a fixed suffix; for example, usernum 12 gives "12人加入".
            holder.peopleCount.setText(district.usernum + "人加入");
            holder.postCount.setText( district.postnum + "热帖");
            // Only a value of 1 shows the flag. Both branches set visibility because a recycled
            // row may still show the flag from an earlier district.
            if(district.hoted == 1) {
                holder.hotFlag.setVisibility(View.VISIBLE);
            } else {
                holder.hotFlag.setVisibility(View.GONE);
            }
            holder.headView.setHeadUrl(district.imgurl, 0);
            // A new listener is set on every bind, so a recycled row always opens the district it
            // currently shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int parentid = district.parentid;
                    int id = district.id;
                    String name = district.name;
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewFellowActivity.class);
                    // The district's parentid becomes the province, its id the city, and region is
                    // 0. Only cityname is filled, with the raw name, so "北京北京" is passed
                    // unshortened.
                    HomeTown.Builder hometownbuilder = new HomeTown.Builder();
                    hometownbuilder.province = parentid;
                    hometownbuilder.city = id;
                    hometownbuilder.region = 0;
                    hometownbuilder.provincename = null;
                    hometownbuilder.cityname = name;
                    hometownbuilder.regionname = null;
                    intent.putExtra("hometownparams", hometownbuilder.build());
                    intent.putExtra("hometownimageparams", district.imgurl);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /** View holder. */
    private class ViewHolder {
        TextView groupName;
        TextView peopleCount;
        TextView postCount;
        HeadView headView;
        View itemLayout;
        View extraView;
        ImageView hotFlag;
    }

}
