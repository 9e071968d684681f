package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.FactoryUserListActivity;
import com.obnoro.llb.activity.MyFansUserListActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.SetBlackNoticeActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.NewMessageDetail;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.NewMessageManager;
import com.obnoro.llb.view.face.EmojiManager;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows notice rows for types 14 to 20, each with a title, an icon and a badge for the stored
 * unread count. It also listens for UI event 1113 to reset those counts.
 */
public class NoticeListAdapter extends BaseAdapter implements UIEventListener {

    private Context mContext;
    private LayoutInflater inflater;
    private List<NewMessageDetail> notifications = new ArrayList<NewMessageDetail>();
    private NewMessageManager noticeManager;

    public NoticeListAdapter(Context context) {
        // With a null context nothing is set up and no listener is registered.
        if(context != null) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            noticeManager = NewMessageManager.getInstance();

            // Pair this registration with unregister(), which removes the same listener under the
            // same event id.
            PaoMoApplication.getInstance().getSessionManager().addUiListener(1113, this);
        }
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to the argument don't show
     * here.
     */
    public void setNotifications(List<NewMessageDetail> notifications) {
        this.notifications.clear();
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public Object getItem(int indexs) {
        // There is no range check, so positions outside 0..getCount()-1 throw
        // IndexOutOfBoundsException.
        return notifications.get(indexs);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (notifications == null || notifications.isEmpty()) {
            return null;
        }

        NewMessageDetail detail = notifications.get(position);

        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        } else {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_message_notifaction_item, null);
            holder.parentLayout = convertView.findViewById(R.id.parent_layout);
            holder.avatar = (HeadView) convertView.findViewById(R.id.iv_portrait);
            holder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.messageContent = (PatchedTextView) convertView.findViewById(R.id.message_content);
            holder.newCountView = (TextView) convertView.findViewById(R.id.tv_new_message_count);
            holder.bottomLine = convertView.findViewById(R.id.item_line_bottom);

            convertView.setTag(holder);
        }

        bindView(convertView, detail, position);

        return convertView;
    }

    private void bindView(View convertView, final NewMessageDetail detail, int position) {
        int count = 0;
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // replytime is in seconds. The long literal makes this long arithmetic in milliseconds,
        // e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms, which an int could not hold.
        holder.time.setText(TimeUtils.formatRelativeDateMinute(detail.replytime * 1000L));

        if (notifications != null && position == notifications.size()-1){
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // With a null optype only the time is bound and no click handler is set.
        if (detail.optype !=null) {
            final int type = NumberUtils.toInt(detail.optype);

            // Each known type picks a title, an icon and its unread count from AppPrefs. Any other
            // value leaves count at 0, so the badge is hidden.
            switch (type){
                /* 关注 */
                case 14:
                    holder.usernameView.setText(mContext.getResources().getText(R.string.message_follow_notice));
                    holder.avatar.setHeadResource(R.drawable.tz_guanzhu, 0);
                    count = AppPrefs.getInstance().getPostsNewMessageFollowCount();
                    // The follow row shows the count inside its text instead of the notice
                    // message.
                    holder.messageContent.setText(String.format(mContext.getResources().getText(R.string.message_follow_content_notice).toString(), count));
                    break;
                /* 评论 */
                case 15:
                    holder.usernameView.setText(mContext.getResources().getText(R.string.message_commend_notice));
                    holder.avatar.setHeadResource(R.drawable.tz_shangbang, 0);
                    count = AppPrefs.getInstance().getPostsNewMessageCommentCount();
                    // The message is split before emoji spans are built, so the spans are made on
                    // the split text.
                    String mess = holder.messageContent.getAutoSplitString(detail.message, ScreenUtils.dip2px(mContext, 500.0F), 1);
                    SpannableString spanMess = EmojiManager.getInstance().dealExpression(
                            mContext, mess);
                    holder.messageContent.setText(spanMess, TextView.BufferType.SPANNABLE);
                    break;
                /* 积分提醒 */
                case 16:
                    holder.usernameView.setText(mContext.getResources().getText(R.string.message_pointcut_notice));
                    holder.avatar.setHeadResource(R.drawable.tz_jifen, 0);
                    count = AppPrefs.getInstance().getPostsNewMessagePcutCount();
                    holder.messageContent.setText(detail.message);
                    break;
                /* 活动提醒 */
                case 17:
                    holder.usernameView.setText(mContext.getResources().getText(R.string.message_actcancel_notice));
                    holder.avatar.setHeadResource(R.drawable.tz_huodong, 0);
                    count = AppPrefs.getInstance().getPostsNewMessageActcancelCount();
                    holder.messageContent.setText(detail.message);
                    break;
                /* 厂邀请 */
                case 18:
                    holder.usernameView.setText(mContext.getResources().getText(R.string.message_invited_notice));
                    holder.avatar.setHeadResource(R.drawable.tz_yaoqing, 0);
                    count = AppPrefs.getInstance().getPostsNewMessageInvitedCount();
                    holder.messageContent.setText(detail.message);
                    break;
                /* 积分兑换 */
                case 19:
                    holder.usernameView.setText(mContext.getResources().getText(R.string.message_pointchange_notice));
                    holder.avatar.setHeadResource(R.drawable.tz_duihuan, 0);
                    count = AppPrefs.getInstance().getPostsNewMessagePchangeCount();
                    holder.messageContent.setText(detail.message);
                    break;
                /* 拉黑提醒 */
                case 20:
                    holder.usernameView.setText(mContext.getResources().getText(R.string.message_setblack_notice));
                    holder.avatar.setHeadResource(R.drawable.tz_lahei, 0);
                    count = AppPrefs.getInstance().getPostsNewMessageSetblackCount();
                    holder.messageContent.setText(detail.message);
                    break;
            }

            // Badge text is capped, so 7 shows "7" and 120 shows "99+". Visibility and text are
            // only set when they differ from the current state.
            if (count > 0) {
                if (holder.newCountView.getVisibility() != View.VISIBLE) {
                    holder.newCountView.setVisibility(View.VISIBLE);
                }

                String newCountStr = String.valueOf(count);
                if(count > 99) {
                    newCountStr = String.valueOf("99+");
                }
                if ((TextUtils.isEmpty(holder.newCountView.getText()))
                        || !holder.newCountView.getText().equals(newCountStr)) {
                    holder.newCountView.setText(newCountStr);
                }
            } else if (holder.newCountView.getVisibility() != View.GONE) {
                holder.newCountView.setVisibility(View.GONE);
            }

            // The handler is set on every bind and captures this row's type and detail, so a
            // recycled row opens the notice it now shows.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotice(type, detail);
                }
            });
        }
    }

    /**
     * Opens the screen for the notice type. Then, only when the stored unread count for that type
     * is above 0, it asks the manager to load that type's messages. Unknown types do nothing.
     */
    private void openNotice(int type, NewMessageDetail detail){
        switch (type){
            /* 关注 */
            case 14:
                Intent intentFollow = new Intent(mContext, MyFansUserListActivity.class);
                mContext.startActivity(intentFollow);
                if(AppPrefs.getInstance().getPostsNewMessageFollowCount()>0){
                    noticeManager.loadMessagesByType(type);
                }
                break;

            /* 评论 */
            case 15:
                // Without a logged-in account the comment notice does nothing.
                LoginAccount account = AccountManager.getLoginAccount();
                if (account != null) {
                    Intent intent = new Intent(mContext, PersonalHomePageActivity.class);
                    UserInformation info = new UserInformation();
                    info.setUid((int) account.getUin());
                    info.setNick(account.getName());
                    intent.putExtra("intent_extra_user_info_data", info);
                    intent.putExtra("current_page", 2);
                    mContext.startActivity(intent);

                    if(AppPrefs.getInstance().getPostsNewMessageCommentCount()>0){
                        noticeManager.loadMessagesByType(type);
                    }
                }
                break;

            /* 积分提醒 */
            case 16:
                Intent intentPointCut = new Intent(mContext, CommonWebViewShowActivity.class);
                // The token is "uin@sid" encrypted with CryptoUtils, e.g. uin 123 and sid "ab"
                // give "123@ab" before encryption. It is sent as the tk query parameter.
                String keyStrPointCut = AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid();
                String key1PointCut = CryptoUtils.encrypt(keyStrPointCut, "TOKEN_KEY_PLACEHOLDER");
                intentPointCut.putExtra("web_type", AppConfig.SHAREURL + "h5/integral_mall/mypoints.html"+"?tk="+key1PointCut);
                mContext.startActivity(intentPointCut);

                if(AppPrefs.getInstance().getPostsNewMessagePcutCount()>0){
                    noticeManager.loadMessagesByType(type);
                }
                break;

            /* 活动提醒 */
            case 17:
                Intent intentActcancel = new Intent(mContext, CommonWebViewShowActivity.class);
                // This is the same token as the points notice, but it is placed as a path segment
                // after the activity id: activity/<pid>/<token>.
                String keyStr = AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid();
                String key1 = CryptoUtils.encrypt(keyStr, "TOKEN_KEY_PLACEHOLDER");
                int pid = NumberUtils.toInt(detail.origpid);
                intentActcancel.putExtra("web_type", AppConfig.SHAREURL + "activity/"+ pid +"/"+key1);
                mContext.startActivity(intentActcancel);

                if(AppPrefs.getInstance().getPostsNewMessageActcancelCount()>0){
                    noticeManager.loadMessagesByType(type);
                }
                break;

            /* 厂邀请 */
            case 18:
                Intent intentInvited = new Intent(mContext, FactoryUserListActivity.class);
                mContext.startActivity(intentInvited);

                if(AppPrefs.getInstance().getPostsNewMessageInvitedCount()>0){
                    noticeManager.loadMessagesByType(type);
                }
                break;

            /* 积分兑换 */
            case 19:
                Intent intentPchange = new Intent(mContext, CommonWebViewShowActivity.class);

                String loginStr = AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid();
                String keyStr1 = CryptoUtils.encrypt(loginStr, "TOKEN_KEY_PLACEHOLDER");

                // Here origpid is read as the order id and appended as the oid parameter after tk.
                int oid = NumberUtils.toInt(detail.origpid);
                intentPchange.putExtra("web_type", AppConfig.SHAREURL + "h5/integral_mall/orderinfo.html"+"?tk="+ keyStr1 + "&oid=" + oid);
                mContext.startActivity(intentPchange);

                if(AppPrefs.getInstance().getPostsNewMessagePchangeCount()>0){
                    noticeManager.loadMessagesByType(type);
                }
                break;

            /* 拉黑提醒 */
            case 20:
                Intent intentSetblack = new Intent(mContext, SetBlackNoticeActivity.class);
                // The blacklist screen gets the notice text under the "message" extra.
                intentSetblack.putExtra("message", detail.message);
                mContext.startActivity(intentSetblack);

                if(AppPrefs.getInstance().getPostsNewMessageSetblackCount()>0){
                    noticeManager.loadMessagesByType(type);
                }
                break;
        }
    }

    private class ViewHolder {
        private View parentLayout;
        private HeadView avatar;
        private TextView usernameView;
        private TextView time;
        private PatchedTextView messageContent;
        private TextView newCountView;
        private View bottomLine;
    }

    /**
     * Only event 1113 with arg1 equal to 1 acts, and arg2 names the type whose unread count is
     * reset. Other arg2 values are ignored, and the list is not refreshed here.
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1113:
                if (msg.arg1 == 1) {
                    switch (msg.arg2) {
                        // 关注
                        case 14:
                            noticeManager.resetFollowCount();
                            break;

                        // 评论
                        case 15:
                            noticeManager.resetCommendCount();
                            break;

                        // 积分提醒
                        case 16:
                            noticeManager.resetPcutCount();
                            break;

                        // 活动提醒
                        case 17:
                            noticeManager.resetActCancelCount();
                            break;

                        // 厂邀请
                        case 18:
                            noticeManager.resetInviteCount();
                            break;

                        // 积分兑换
                        case 19:
                            noticeManager.resetPchangeCount();
                            break;

                        // 拉黑提醒
                        case 20:
                            noticeManager.resetSetBlackCount();
                            break;

                    }
                }
                break;
        }
    }

    /**
     * Removes the listener the constructor registered for event 1113. Call it before dropping the
     * adapter.
     */
    public void unregister(){
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1113, this);
    }

}
