/*
 * Lists the logged-in user's editable profile fields as grouped setting rows and opens an editor
 * activity when a row is tapped. loadItems rebuilds seven rows from the current LoginAccount
 * snapshot. getView and bindView render each row. onItemClick maps a row's tag to an analytics
 * event and an activity. The constructor registers for session UI events 1085 and 1086, each of
 * which reloads the rows and refreshes the list. onDestroy must be called to unregister them.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PrivateSetHometownActivity;
import com.obnoro.llb.activity.PrivateSettingMyTDCodeActivity;
import com.obnoro.llb.activity.PrivateUpdateAgeActivity;
import com.obnoro.llb.activity.PrivateUpdateNicknameActivity;
import com.obnoro.llb.activity.PrivateUpdateRemarkActivity;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter implements UIEventListener {
    public static final String KEY_NICK = "nick";
    public static final String KEY_SIGIN = "sigin";
    public static final String KEY_TDCODE = "tdcode";
    public static final String KEY_SEX = "sex";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_HOMETOWN = "hometown";
    public static final String KEY_COMPANY = "commpany";

    private Context mContext;
    private LayoutInflater inflater;
    private List<Item> items = new ArrayList<>();
    private static final String TAG = SettingsAdapter.class.getSimpleName();
    /**
     * Account snapshot taken by loadItems. onItemClick also reads it, so it reflects the most
     * recent reload.
     */
    private LoginAccount account = null;

    public SettingsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        loadItems();
        // The listener stays registered with the application's session manager until onDestroy
        // removes it.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1086, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1085, this);
    }

    /**
     * Only TOP changes the layout: in bindView it shows the top margin and divider that start a
     * group. MID, BOTTOM and SINGLE render the same.
     */
    private enum ItemPosition {
        TOP, MID, BOTTOM, SINGLE
    }

    /**
     * Display model of one row. tag identifies the row for click routing and for the QR-code icon
     * choice.
     */
    private class Item {
        public String tag;
        public ItemPosition position;
        public int topMargin = 0;
        public int bottomMargin = 0;
        public String contentHint;
        public String title;
        public boolean showArrow; //是否显示右侧箭头
        public boolean showRedPoint; //是否显示显示右侧红点
    }
    /**
     * Clears and rebuilds the rows in a fixed order: nick, signature and QR code form the first
     * group; sex, birthday, hometown and company form the second. Missing account data leaves
     * hints null or empty.
     */
    private void loadItems() {
        account = AccountManager.getLoginAccount();
        items.clear();
        // The signature falls back to the default remark text when there is no account or its
        // remark is empty.
        String signIn = mContext.getString(R.string.empty_remark_default);
        String nick ;
        String sex = "";
        String birthday = null;
        if (account != null) {
            if(!TextUtils.isEmpty(account.getRemark())) {
                signIn = account.getRemark();
            }
            // Gender 1 and 2 map to the two sex labels; any other value leaves the hint empty.
            int gender = account.getGender();
            if (gender == 1) {
                sex = "男";
            } else if (gender == 2) {
                sex = "女";
            }
            birthday = account.getBirthday();
        }

        nick = account != null ? account.getName() : null;

        Item item = createItem(KEY_NICK, mContext.getString(R.string.title_nick), false, nick, ItemPosition.TOP, true);
        items.add(item);

        item = createItem(KEY_SIGIN, mContext.getString(R.string.title_update_remark), false, signIn, ItemPosition.MID, true);
        items.add(item);

        // The QR-code row has no hint text; bindView gives it the QR icon instead of the arrow.
        item = createItem(KEY_TDCODE, mContext.getString(R.string.title_cdcode), false, null, ItemPosition.BOTTOM, true);
        items.add(item);

        // The sex row has no arrow, matching onItemClick, where a tap on it does nothing.
        item = createItem(KEY_SEX, mContext.getString(R.string.title_sex), false, sex, ItemPosition.TOP, false);
        items.add(item);

        item = createItem(KEY_BIRTHDAY, mContext.getString(R.string.title_brithday), false, birthday, ItemPosition.MID, true);
        items.add(item);

        boolean showHometownDot = false;

        // The red dot marks an unset hometown: it shows when the hometown name is empty or there
        // is no account. The company row below follows the same rule.
        if (account != null) {
            showHometownDot = TextUtils.isEmpty(account.getHometownName());
        } else {
            showHometownDot = true;
        }
        item = createItem(KEY_HOMETOWN, mContext.getString(R.string.title_hometown), showHometownDot,
                account != null ? account.getHometownName() : null, ItemPosition.MID, true);
        items.add(item);

        boolean showCompanyDot = false;

        if (account != null) {
            showCompanyDot = TextUtils.isEmpty(account.getFactoryName());
        } else {
            showCompanyDot = true;
        }
        item = createItem(KEY_COMPANY, mContext.getString(R.string.title_company), showCompanyDot,
                account != null ? account.getFactoryName() : null, ItemPosition.BOTTOM, true);
        items.add(item);
    }


    @Override
    public int getCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index <= items.size() - 1) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // items.get runs before the null check, so index must be in range. A null entry makes
        // getView return null.
        final Item item = items.get(index);
        if (item == null) {
            return null;
        }

        // A convertView is reused only when its tag is this adapter's ViewHolder. Any other view
        // is replaced by a freshly inflated row.
        if ((convertView == null) || (convertView.getTag() == null)
                || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_private_setting_item, null);
            holder.rootView = convertView;
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.topMarginView = convertView.findViewById(R.id.top_margin);
            holder.itemLineTop = convertView.findViewById(R.id.item_line_top);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right_more_icon);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
            holder.contentHintView = (TextView) convertView.findViewById(R.id.item_content_hint);
            holder.redPointView = (ImageView) convertView.findViewById(R.id.iv_red_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, item);
        return convertView;
    }

    private class ViewHolder {
        View rootView;
        View itemLayout;
        View topMarginView;
        View itemLineTop;
        ImageView rightIcon;
        TextView contentView;
        TextView contentHintView;
        ImageView redPointView;
    }

    private void bindView(ViewHolder holder, final Item item) {
        if (item.position.equals(ItemPosition.TOP)) {
            holder.topMarginView.setVisibility(View.VISIBLE);
            holder.itemLineTop.setVisibility(View.VISIBLE);
        } else {
            holder.topMarginView.setVisibility(View.GONE);
            holder.itemLineTop.setVisibility(View.GONE);
        }
        if (item.showArrow) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            if (item.tag.equals(KEY_TDCODE)) {
                holder.rightIcon.setImageResource(R.drawable.yq_erweima);
            } else {
                holder.rightIcon.setImageResource(R.drawable.icon_more);
            }
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the hint text stays aligned
            // across rows.
            holder.rightIcon.setVisibility(View.INVISIBLE);
        }

        holder.contentView.setText(item.title);
        // A null hint, such as the QR-code row's, shows as empty text.
        holder.contentHintView.setText(item.contentHint);
        holder.itemLayout.setBackgroundResource(R.drawable.private_set_item_selector);
        // The listener is replaced on every bind, so a recycled row always routes to the item it
        // now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onItemClick(item.tag);
            }
        });
        if (item.showRedPoint) {
            holder.redPointView.setVisibility(View.VISIBLE);
        }else{
            holder.redPointView.setVisibility(View.GONE);
        }
    }

    /**
     * Each handled tag first reports its analytics event and logs it, then starts its editor
     * activity. Sex and unknown tags do nothing.
     */
    private void onItemClick(String tag) {
        if (tag.equals(KEY_NICK)) {
            MobclickAgent.onEvent(mContext, "20033002");
            LogUtils.v("pao_stat", TAG + " report 20033002");
            Intent intent = new Intent(mContext, PrivateUpdateNicknameActivity.class);
            mContext.startActivity(intent);
        } else if(tag.equals(KEY_SEX)){
            // 性别不可在此修改
        } else if(tag.equals(KEY_COMPANY)){
            MobclickAgent.onEvent(mContext, "20033004");
            LogUtils.v("pao_stat", TAG + " report 20033004");
            Intent intent = new Intent(mContext, SearchPoiActivity.class);
            // Tells the search activity whether a company is already set. True only with a
            // non-empty factory name.
            boolean isUpdate = false;
            if(account != null && !TextUtils.isEmpty(account.getFactoryName())){
                isUpdate = true;
            }
            intent.putExtra("com.obnoro.llb.searchpoiactivity.update", isUpdate);
            intent.putExtra(SearchPoiActivity.AFTER_SET_AREA_EXTRA_KEY, 1);
            mContext.startActivity(intent);
        } else if(tag.equals(KEY_HOMETOWN)){
            MobclickAgent.onEvent(mContext, "20033003");
            LogUtils.v("pao_stat", TAG + " report 20033003");
            Intent intent = new Intent(mContext, PrivateSetHometownActivity.class);
            mContext.startActivity(intent);
        } else if(tag.equals(KEY_SIGIN)){
            MobclickAgent.onEvent(mContext, "20033006");
            LogUtils.v("pao_stat", TAG + " report 20033006");
            Intent intent = new Intent(mContext, PrivateUpdateRemarkActivity.class);
            mContext.startActivity(intent);
        } else if(tag.equals(KEY_BIRTHDAY)){
            MobclickAgent.onEvent(mContext, "20033005");
            LogUtils.v("pao_stat", TAG + " report 20033005");
            Intent intent = new Intent(mContext, PrivateUpdateAgeActivity.class);
            mContext.startActivity(intent);
        }else if(tag.equals(KEY_TDCODE)){
            MobclickAgent.onEvent(mContext, "20033007");
            LogUtils.v("pao_stat", TAG + " report 20033007");
            Intent intent = new Intent(mContext, PrivateSettingMyTDCodeActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Parameter order is tag, title, showRedPoint, contentHint, position, showArrow; the two
     * booleans are easy to swap by mistake.
     */
    private Item createItem(String tag, String title, boolean showRedPoint, String contentHint,
                            ItemPosition position, boolean showArrow) {
        Item item = new Item();
        item.tag = tag;
        item.title = title;
        item.showRedPoint = showRedPoint;
        item.contentHint = contentHint;
        item.position = position;
        item.showArrow = showArrow;
        return item;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1085: {
                loadItems(); // 加载数据
                notifyDataSetChanged();
            }
            break;
            case 1086: {
                loadItems();
                notifyDataSetChanged();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Removes both listeners registered in the constructor. Without this call the session manager
     * keeps a reference to the adapter.
     */
    public void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1086, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1085, this);
    }
}
