/*
 * Builds the rows of a "mine" menu list (home, favourites, coin mall, points mall, points task,
 * invite, settings) and routes each row click to an activity, a web page or an options lookup.
 * initItems fills the item list, getView inflates or reuses a row whose holder bindItem fills, and
 * bindItem wires each row's click to handleItemClick by tag. The constructor registers the adapter
 * with the session manager for UI events 1096 and 1074, and those stay registered until onDestroy
 * is called. handleUIEvent rebuilds the rows when the logged-in user's coin count arrives and
 * opens the coin mall page when the options reply for this adapter arrives. showGuidance overlays
 * a guidance mask cut from a bound row.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonSettingActivity;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.CreditTaskActivity;
import com.obnoro.llb.activity.MyPostsFavListActivity;
import com.obnoro.llb.activity.YouZanWebActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.posts.GuidanceManager;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.SysOptions;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the list adapter and as the session manager's UI listener, so the same item list is
 * rebuilt from event callbacks and read by getView.
 */
public class MinePageAdapter extends BaseAdapter implements UIEventListener {
    public static final String TAG_MY_HOME = "my_home";
    public static final String TAG_MY_COLLECT = "my_collect";
    public static final String TAG_COIN_MALL = "coin_mall";
    public static final String TAG_INTEGRAL_MALL = "integral_mall";
    public static final String TAG_INTEGRAL_TASK = "integral_task";
    public static final String TAG_INVITED = "invited";
    public static final String TAG_COMMON_SET = "common_set";

    private static final String TAG = MinePageAdapter.class.getSimpleName();

    /**
     * Only TOP changes how a row is drawn; every other value hides the gap and top divider, so a
     * TOP row starts a new visual group.
     */
    private enum Position{
        TOP, MID, BOTTOM, SINGLE;
    }

    /**
     * Plain data for one row; tag is the key that handleItemClick matches, and a null or empty
     * subtitle leaves the hint text blank.
     */
    private class MenuItem2 {
        public String tag;
        public int iconRes;
        public String title;
        public boolean showRedPoint;
        public String subtitle;
        public Position position;
        public int topMargin = 0;
        public int bottomMargin = 0;
    }

    private class ViewHolderBase {
        View rootView;
        View itemLayout;
        ImageView icon;
    }

    /** The view holder for common view. */
    private class ViewHolderCommon {
        View rootView;
        View itemLayout;
        View topMarginView;
        View topLine;
        ImageView leftIcon;
        TextView contentText;
        TextView hintText;
        ImageView redPoint;
    }

    /**
     * Stored as the row view's tag; getView and showGuidance read commonHolder from it to reuse or
     * inspect an inflated row.
     */
    private class ViewHolder{
        ViewHolderBase imageHolder;
        ViewHolderCommon commonHolder;
    }

    private Context mContext;

    private LayoutInflater inflater;

    private List<MenuItem2> items = new ArrayList<>();

    /**
     * Built once; the uid query is appended in the constructor only if someone was logged in then,
     * and later account changes do not alter it.
     */
    private String mUrl = AppConfig.SHAREURL+"h5/invitedpoints/soft_share_before.html";

    /**
     * Set in the constructor and replaced on every 1074 event; the click handlers read the login
     * account fresh instead of using this field.
     */
    private LoginAccount account = null;

    /**
     * Null until the first click; every click re-reads it, and the 1096 handler's report thread
     * uses whatever the last click stored.
     */
    private String imei = null;

    public MinePageAdapter(Context context){
        mContext = context;

        inflater = LayoutInflater.from(mContext);

        account = AccountManager.getLoginAccount();
        if (account != null){
            // Example: with uin 42 the URL ends in "soft_share_before.html?uid=42"; with no login
            // it keeps no query.
            mUrl = mUrl +"?uid="+account.getUin();
        }

        initItems();

        // The session manager holds a reference to this adapter from here on, so the owner must
        // call onDestroy to drop both listeners.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1096, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1074, this);
    }

    /**
     * Clears and refills the list so it can be rerun on refresh without duplicating rows; the
     * points subtitle uses the count in AppPrefs at the time of the call.
     */
    private void initItems(){
        items.clear();
        int points = AppPrefs.getInstance().getUserPointNum();
        /** my home */
        MenuItem2 item = createItem(TAG_MY_HOME, R.drawable.wo_zhuye, mContext.getString(R.string.private_title_my_home), false, null, Position.TOP);
        // The order of adds is the display order, and the Position values pair up with it: home
        // TOP and favourites BOTTOM form one group, coin mall TOP alone, points mall TOP through
        // task MID to invite BOTTOM form the next, and settings TOP stands alone.
        items.add(item);
        /** my collection */
        item = createItem(TAG_MY_COLLECT, R.drawable.wo_favorite, mContext.getString(R.string.private_title_my_collect), false, null, Position.BOTTOM);
        items.add(item);

        /** Coin-Exchange Center.  */
        item = createItem(TAG_COIN_MALL, R.drawable.wo_store, mContext.getString(R.string.private_title_my_coin_mall), false, null, Position.TOP);
        items.add(item);
        /** Integral-Exchange Center. */
        item = createItem(TAG_INTEGRAL_MALL, R.drawable.wo_jf_b, mContext.getString(R.string.private_title_integral_mall), false, points+"积分", Position.TOP);
        items.add(item);
        /** new Task * */
        item = createItem(TAG_INTEGRAL_TASK, R.drawable.wo_renwu, mContext.getString(R.string.private_title_integral_task), true, "做任务，赢积分", Position.MID);
        items.add(item);
        /** Invite friends. */
        item = createItem(TAG_INVITED, R.drawable.wo_jifen, mContext.getString(R.string.private_title_invited), false, "", Position.BOTTOM);
        items.add(item);

        /** Settings. */
        item = createItem(TAG_COMMON_SET, R.drawable.wo_setting, mContext.getString(R.string.private_title_common_set), false, null, Position.TOP);
        items.add(item);
    }

    /**
     * Public entry for the owner to reread the stored points and redraw; handleUIEvent does the
     * same two steps after a 1074 event.
     */
    public void refreshItems(){
        initItems();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        int size = 0;
        if (items != null && items.size() > 0){
            size = items.size();
        }

        return size;
    }

    @Override
    public Object getItem(int arg0){
        // Positions outside 0 to size-1 give null; with seven rows, position 7 returns null and
        // getView then returns null.
        Object o = null;
        int size = getCount();
        if (arg0 >= 0 && arg0 <= size - 1){
            o = items.get(arg0);
        }
        return o;
    }

    @Override
    public long getItemId(int arg0){
        return arg0;
    }

    @Override
    public int getViewTypeCount(){
        // Always reports two view types to the list, although getView only ever builds the common
        // row layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final MenuItem2 item = (MenuItem2) getItem(position);
        if (item == null){
            return null;
        }else{
            ViewHolderCommon holder = null;
            // Reuses a recycled row only if its tag is a ViewHolder holding a common holder;
            // anything else is inflated fresh.
            if (convertView!=null && convertView.getTag() instanceof ViewHolder
                    && (((ViewHolder)convertView.getTag()).commonHolder) != null){
                LogUtils.d(TAG, "ViewHolderCommon cache");
                holder = ((ViewHolder)convertView.getTag()).commonHolder;
            }else{
                // Inflated without a parent, so layout parameters on the item layout's root are
                // not applied from a parent container.
                convertView = inflater.inflate(R.layout.adapter_private_item, null);
                LogUtils.d(TAG, "ViewHolderCommon inflate");
                ViewHolder holders = new ViewHolder();
				holder = new ViewHolderCommon();
				holder.rootView = convertView;
				holder.itemLayout = convertView.findViewById(R.id.item_layout);
				holder.topMarginView = convertView.findViewById(R.id.top_margin);
                holder.topLine = convertView.findViewById(R.id.item_line_top);
				holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
				holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
				holder.hintText = (TextView) convertView.findViewById(R.id.item_content_hint);
				holder.redPoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
                holders.commonHolder = holder;
                // Saving the holder as the tag lets the next recycle skip all findViewById
                // lookups.
                convertView.setTag(holders);
            }

            // Runs for both fresh and reused rows, so every visible state must be reset here
            // rather than left from an earlier item.
            bindItem(holder, item);
        }
        return convertView;
    }

    private void bindItem(ViewHolderCommon holder, final MenuItem2 item){

        /** Set top-margin. */
        if (item.position.equals(Position.TOP)){
            holder.topMarginView.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.VISIBLE);
        } else{
            holder.topMarginView.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.GONE);
        }

        /** Set left-icon. */
        if (item.iconRes > 0){
            holder.leftIcon.setImageResource(item.iconRes);
        } else{
            holder.leftIcon.setImageBitmap(null);
            holder.leftIcon.setImageDrawable(null);
        }
        holder.contentText.setText(item.title);
        holder.hintText.setText(item.subtitle);

        holder.itemLayout.setBackgroundResource(R.drawable.private_set_item_selector);

        // A new listener is attached on each bind, capturing this item, so a recycled row always
        // dispatches the tag of the item it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                handleItemClick(item.tag);
            }
        });

        if (item.showRedPoint){
            holder.redPoint.setVisibility(View.VISIBLE);
        } else{
            holder.redPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by tag; an unknown tag only refreshes imei and does nothing else.
     */
    public void handleItemClick(String tag){
        // Refreshed on every click before any branch, so report threads and the 1096 handler use
        // the current device value.
        imei = AccountManager.getTerminalIfNoPid().getImei();
        Intent intent;
        if (TAG_COMMON_SET.equals(tag)){
            /** the common settings. */
            /**友盟统计*/
            MobclickAgent.onEvent(mContext, "20010010");//用户统计
            LogUtils.v("pao_stat", TAG + " report 20010010");
            intent = new Intent(mContext, CommonSettingActivity.class);
            mContext.startActivity(intent);
        } else if (TAG_MY_HOME.equals(tag)){
            /** my home page. */
            final LoginAccount account = AccountManager.getLoginAccount();
            // Without a login the home page is not opened and nothing is reported; the click is
            // silently ignored.
            if (account != null) {
                // The report goes out on its own thread so the network call does not block the
                // click; the page opens at once without waiting for it.
                new Thread(){
                    @Override
                    public void run(){
                        // The body has the form u=uin&i=event&t=1&d=imei; with uin 42 and event
                        // 20010002 it reads u=42&i=20010002&t=1&d= followed by the device value.
                        String string = "u=" + account.getUin() + "&i=20010002&t=1&d=" + imei;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", string);
                    }
                }.start();
                // The uin is cast to int, so the page gets the low 32 bits of the uin.
                LinkRouter.openPersonalHomePage(mContext, (int) account.getUin(),account.getName());
            }
        } else if (TAG_MY_COLLECT.equals(tag)){
            /** my collection. */
            /**友盟统计*/
            MobclickAgent.onEvent(mContext, "20010011");//用户统计
            LogUtils.v("pao_stat", TAG + " report 20010011");
            intent = new Intent(mContext, MyPostsFavListActivity.class);
            mContext.startActivity(intent);
        } else if (TAG_INTEGRAL_TASK.equals(tag)){
            /**友盟统计*/
            MobclickAgent.onEvent(mContext, "20010005");//用户统计
            LogUtils.v("pao_stat", TAG + " report 20010005");
            final LoginAccount account = AccountManager.getLoginAccount();
            // Only the report needs a login here; the task page opens whether or not anyone is
            // logged in.
            if (account != null) {
                new Thread(){
                    @Override
                    public void run(){
                        String string = "u=" + account.getUin() + "&i=20010005&t=1&d=" + imei;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", string);
                    }
                }.start();
            }
            intent = new Intent(mContext, CreditTaskActivity.class);
            mContext.startActivity(intent);
        } else if (TAG_COIN_MALL.equals(tag)){
            /**金币兑换中心*/
            ErrorReporter.getInstance().loadOptionsValue(mContext, "mall", TAG);
        } else if (TAG_INTEGRAL_MALL.equals(tag)){
            /**友盟统计*/
            MobclickAgent.onEvent(mContext, "20010007");//用户统计
            LogUtils.v("pao_stat", TAG + " report 20010007");
            final LoginAccount account = AccountManager.getLoginAccount();
            // With no login both the report and the mall page are skipped.
            if (account != null) {
                new Thread(){
                    @Override
                    public void run(){
                        String string = "u=" + account.getUin() + "&i=20010007&t=1&d=" + imei;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", string);
                    }
                }.start();
                /**积分兑换中心采用web实现界面功能*/
                intent = new Intent(mContext, CommonWebViewShowActivity.class);
                // The token is the encrypted text of uin@sid, passed as the tk query of the points
                // mall page.
                String text = CryptoUtils.encrypt(account.getUin()+"@"+account.getSid(),"ENCRYPT_KEY_PLACEHOLDER");
                intent.putExtra("web_type", AppConfig.SHAREURL + "h5/integral_mall/index.jsp?tk=" + text);
                mContext.startActivity(intent);
            }
        } else if (TAG_INVITED.equals(tag)){
            /** Invite friends. */
            /**友盟统计*/
            MobclickAgent.onEvent(mContext, "20010003");//用户统计
            LogUtils.v("pao_stat", TAG + " report 20010003");
            final LoginAccount account = AccountManager.getLoginAccount();
            if (account != null) {
                new Thread(){
                    @Override
                    public void run(){
                        String string = "u=" + account.getUin() + "&i=20010003&t=1&d=" + imei;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", string);
                    }
                }.start();
            }
            /**打开邀请好友页面*/
            if(!TextUtils.isEmpty(mUrl) && mUrl.startsWith("http:")){
                intent = new Intent(mContext, CommonWebViewShowActivity.class);
                Log.e(TAG, "---murl=" + mUrl);
                intent.putExtra("web_type", mUrl);
                intent.putExtra("web_source", "InviteFriends");
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Removes both listeners added in the constructor; after this the adapter no longer receives
     * 1074 or 1096 events.
     */
    public void onDestroy(){
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1074, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1096, this);
    }

    /**
     * Leaves topMargin and bottomMargin at their defaults of 0.
     */
    private MenuItem2 createItem(String tag, int iconRes, String title, boolean showRedPoint, String subtitle, Position position){
        MenuItem2 item = new MenuItem2();
        item.tag = tag;
        item.iconRes = iconRes;
        item.title = title;
        item.showRedPoint = showRedPoint;
        item.subtitle = subtitle;
        item.position = position;
        return item;
    }

    @Override
    public void handleUIEvent(Message msg){
        // The what codes match the ids registered in the constructor; anything else falls to
        // default and is ignored.
        switch (msg.what){
            case 1074: {
                UserInformation tempInfo = (UserInformation) msg.obj;
                this.account = AccountManager.getLoginAccount();
                // Only an update for the current login is kept; a UserInformation for another uid,
                // or any update with no login, changes nothing.
                if (tempInfo != null && account != null && tempInfo.getUid() == account.getUin()){
                    // The coin count is stored as the point count that initItems reads, so the
                    // rebuilt points row shows the new value.
                    AppPrefs.getInstance().setUserPointNum(tempInfo.getCoinNum());
                    initItems();
                    this.notifyDataSetChanged();
                }
                break;
            }
            case 1096:
                //商城访问地址
                if (msg.arg2 == 1) {
                    if (null != msg.obj){
                        Pair<String, Object> pair = (Pair<String, Object>) msg.obj;
                        // Other screens share event 1096, so replies are filtered by the TAG
                        // string that this adapter sent with its request.
                        if (pair.first.equals(TAG)){
                            /**友盟统计*/
                            MobclickAgent.onEvent(mContext, "20061");//用户统计
                            LogUtils.v("pao_stat", TAG + " report 20061");
                            final LoginAccount account = AccountManager.getLoginAccount();
                            if (account != null) {
                                new Thread(){
                                    @Override
                                    public void run(){
                                        String text = "u=" + account.getUin() + "&i=20061&t=1&d=" + imei;
                                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", text);
                                    }
                                }.start();
                            }
                            String v = "";
                            int type = 0;
                            // Only the first SysOptions entry is read; a null or empty list leaves
                            // type 0 and an empty URL.
                            if (pair.second!=null && ((List<SysOptions>) pair.second).size()>0) {
                                SysOptions sysOptions = ((List<SysOptions>) pair.second).get(0);
                                // The value must be non-empty and all digits to count; "1" gives
                                // type 1, while "" or "abc" gives 0.
                                type = !TextUtils.isEmpty(sysOptions.value) && TextUtils.isDigitsOnly(sysOptions.value)?Integer.valueOf(sysOptions.value):0;
                                v = sysOptions.exparam;
                            }
                            Intent intent;
                            // Type 1 opens the common web view; every other type, including the
                            // default 0, opens YouZanWebActivity.
                            if (type==1) {
                                intent = new Intent(mContext, CommonWebViewShowActivity.class);
                            }else{
                                intent = new Intent(mContext, YouZanWebActivity.class);
                            }
                            // The token here is the encrypted text of uin@sid@android@versionCode;
                            // with no login the URL ends in "?tk=" with nothing after it.
                            intent.putExtra("web_type", v +"?tk="+(account == null ? "" : CryptoUtils.encrypt(account.getUin()
                                    +"@"+account.getSid()
                                    +"@android@"+AccountManager.getVersionCode(),"ENCRYPT_KEY_PLACEHOLDER")));
                            mContext.startActivity(intent);
                        }
                    }
                }else {//failed.
                    if (null != msg.obj){
                        Pair<String, Object> pair = (Pair<String, Object>) msg.obj;
                        if (pair.first.equals(TAG)){
                            // Shown only for this adapter's own failed request, matched by TAG
                            // like the success branch.
                            ToastUtils.showShortToast(mContext.getString(R.string.no_network_disconnected));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a mask view was added to showView; every early exit returns false.
     */
    public boolean showGuidance(ViewGroup showView, View item, View topView) {
        boolean isOk = false;
        GuidanceManager manager = GuidanceManager.getInstance();
        // The defaults 1000 and 4 stay only when no guidance state matches, and then the switch
        // below returns false.
        int guidanceType =  1000;
        int heightType =  4;
        ViewHolderCommon holder = null;
        View itemView = null;
        TextView tv = null;

        // The row's tag must be the ViewHolder set by getView, otherwise the cast fails; a row
        // with no tag is skipped.
        if (item.getTag() != null) {
            holder = ((ViewHolder) item.getTag()).commonHolder;
            if (holder !=null && holder instanceof ViewHolderCommon) {
                String titleString = holder.contentText.getText().toString();
                LogUtils.d(TAG, "mGuidancePostsRunnable ---  titleString = " + titleString);
                // State 1004 is checked first; if it returns 100 but the row title does not match,
                // 1005 is not tried and nothing is shown.
                if(100 == manager.getMaskState(1004)) {
                    if (titleString != null && mContext.getString(R.string.private_setting_title_my_set).equals(titleString)) {
                        guidanceType = 1004;
                        heightType = 3;
                        itemView = holder.itemLayout;
                        tv = holder.contentText;
                    }
                }else if (100 == manager.getMaskState(1005)) {
                    guidanceType = 1005;
                    heightType = 3;
                    itemView = holder.itemLayout;
                    tv = holder.contentText;
                }
            }
            // Also exits when no guidance state matched, since itemView and tv are then still
            // null.
            if (itemView ==null || tv == null || showView == null) {
                LogUtils.d(TAG, "mGuidancePostsRunnable ---  continue!  showView is null");
                return isOk;
            } else {
                // The row's drawing cache gives a bitmap of the row as drawn, which the mask uses
                // as its highlighted cut-out.
                itemView.setDrawingCacheEnabled(true);
                itemView.buildDrawingCache();
                Bitmap maskBitmap = itemView.getDrawingCache();
                if(maskBitmap == null){
                    LogUtils.d(TAG, "mGuidancePostsRunnable --- maskBitmap is null");
                    return isOk;
                }

                int[] location = new int[2];
                // Offsets are screen coordinates made relative to topView; with the row at y 600
                // and topView at y 150, the mask is placed at 450.
                topView.getLocationOnScreen(location);
                int topX = location[0];
                int topY = location[1];
                location = new int[2];
                itemView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int h = itemView.getHeight();
                location = new int[2];
                tv.getLocationOnScreen(location);
                int textX = location[0];
                int textY = location[1];
                int w = tv.getWidth();
                int textHeight = tv.getHeight();
                LogUtils.d(TAG, "onClick ----- xxx = " + textX + " --- yyy = " + textY);
                LogUtils.d(TAG, "onClick ----- xx = " + topX + " --- yy = " + topY);
                LogUtils.d(TAG, "onClick ----- x = " + x + " --- y = " + y);
                LogUtils.d(TAG, "onClick ----- w = " + w + " --- h = " + textHeight);

                // Clears any earlier guidance so only the new mask sits in showView.
                showView.removeAllViews();
                switch (guidanceType) {
                    case 1004:
                        // The third coordinate is the text's horizontal centre; text at x 120 and
                        // width 200 gives 220.
                        manager.getMaskGuidanceView(showView, x, y - topY, textX + w / 2, h, guidanceType, heightType, maskBitmap);
                        isOk = true;
                        break;
                    case 1005:
                        manager.getMaskGuidanceView(showView, x, y - topY, textX + w / 2, h, guidanceType, heightType, maskBitmap);
                        isOk = true;
                        break;
                    // Not reached with a valid row, since itemView is only set together with type
                    // 1004 or 1005, but it keeps the result false.
                    default:
                        isOk = false;
                        break;
                }
                LogUtils.d(TAG, "showMaskGuidance --- isShow = " + isOk);
            }
        }
        return isOk;
    }
}
