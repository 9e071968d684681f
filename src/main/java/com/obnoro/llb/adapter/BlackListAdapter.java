/*
 * Shows the logged-in user's blocked users in a list and lets each one be unblocked. getView binds
 * each row: nickname, signature (or a default text), avatar, a "cancel" button, and a row tap that
 * opens that user's home page. The cancel button opens a confirm dialog. Its confirm action sends
 * a setBlack request. The callback decodes the Wire Response and, on success, drops the user from
 * userList and refreshes the list. The click path casts the Context to
 * PrivateSettingBlackActivity, so the adapter must be built with that activity.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.wire2.Message;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PrivateSettingBlackActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserInfo;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {

    private static final String TAG = UserListAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Backing list for every row. It is never null, so the null checks in getCount and getUser
     * always pass.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private String userNumberText;
    /**
     * Uin of the account logged in when the adapter was built. It stays 0 if no account was
     * available then.
     */
    private long uin = 0;

    public BlackListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        userNumberText = mContext.getResources().getString(R.string.visit_user_number);
        LoginAccount account = AccountManager.getLoginAccount();
        if (account != null) {
            uin = account.getUin();
        }
    }


    /**
     * Appends list to the current rows, first clearing them when isRefresh is true. It does not
     * call notifyDataSetChanged, so the caller must. A null list throws from addAll.
     */
    public void setData(List<UserInfo> list, boolean isRefresh) {
        if (isRefresh) {
            userList.clear();
        }
        userList.addAll(list);
    }

    @Override
    public int getCount() {
        return userList != null ? userList.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return getUser(index);
    }

    /**
     * Bounds-checked lookup: a negative or too-large index yields null instead of throwing, e.g.
     * index 3 on a 3-element list returns null.
     */
    public UserInfo getUser(int index) {
        return userList != null && index >= 0 && userList.size() > index ?
                userList.get(index) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    private class ViewHolder {
        View itemLayout;
        HeadView headView;
        TextView nickView;
        TextView remarkView;
        View unusedView;
        TextView focusButton;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only when it already carries a holder tag; otherwise a fresh
        // row is inflated and its child views are cached.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_my_black_list, null);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.nickView = (TextView) convertView.findViewById(R.id.txt_nick);
            holder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
            holder.focusButton = (TextView) convertView.findViewById(R.id.btn_focus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads userList directly rather than through getUser, so index must be a valid position,
        // as ListView supplies.
        UserInfo userInfo = userList.get(index);
        fillValue(holder, userInfo, index);
        // Stores the user under a separate key so the plain tag keeps holding the ViewHolder used
        // for recycling.
        convertView.setTag(R.id.private_list_action_tag, userInfo);
        return convertView;
    }

    private void fillValue(final ViewHolder holder, final UserInfo userInfo, int position) {
        LogUtils.d(TAG, "fillValue --- position = " + position + " userInfomation = " + userInfo);
        if (userInfo == null) {
            return;
        }
        holder.nickView.setText(userInfo.nick);
        holder.remarkView.setText(TextUtils.isEmpty(userInfo.usersign) ? mContext.getText(R
                .string.empty_remark_default) : userInfo.usersign);
        // Visibility, label and colour are set again on every bind because the row may be a
        // recycled view.
        holder.focusButton.setVisibility(View.VISIBLE);
        holder.focusButton.setText(mContext.getString(R.string.cancel));
        holder.focusButton.setTextColor(mContext.getResources().getColor(R.color.topic_color));
        holder.focusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm dialog is bound to this row's userInfo, so the later request and
                // list removal act on the same object.
                DialogUtils.showConfirmDialog((PrivateSettingBlackActivity) mContext, createCancelDialogInfo(userInfo));
            }
        });
        // gender is dereferenced without a check, so every UserInfo shown must carry a gender.
        holder.headView.setHeadUrl(userInfo.faceurl, userInfo.gender.getValue());
        holder.itemLayout.setClickable(true);
        // The row listener reads the user from the view tag rather than from the closure, and
        // skips navigation if the tag is null.
        holder.itemLayout.setTag(userInfo);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo userInfo = (UserInfo) v.getTag();
                if(userInfo!=null){
                    LinkRouter.openPersonalHomePage(mContext, userInfo.uid, userInfo.nick);
                }

            }
        });
    }


    /**
     * Builds the unblock confirmation. The negative button carries the "sure" label and triggers
     * the request; the positive button and cancel do nothing.
     */
    private DialogUtils.ConfirmDialogInfo createCancelDialogInfo(final UserInfo userInfo) {
        LogUtils.d(TAG, "--- getCancelFocusClickDialogInfo --- ");
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {

            @Override
            public void onNegativeClick() {
                // The loading indicator is shown only when the context is the black-list activity;
                // the request is sent either way.
                if (mContext instanceof PrivateSettingBlackActivity) {
                    ((PrivateSettingBlackActivity) mContext).showLoading();
                }

                // Sends the setBlack request with operation value 2 and the user's uid narrowed to
                // int. The result goes to the callback below.
                UserRequests.setBlack(mContext, createRemoveCallback(userInfo), 2, userInfo.uid.intValue());
            }

            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onCancel() {

            }

        };
        dialogInfo.hasMessage = true;
        dialogInfo.secondaryMessage = mContext.getString(R.string.system_cancel_user_from_blacklist_tips);
        dialogInfo.negativeText = mContext.getString(R.string.sure);
        return dialogInfo;
    }

    /**
     * Handles the setBlack reply. Both the error and data paths hide the loading indicator first,
     * so it never stays visible after a reply.
     */
    private LoginStateChecker.DataCallback createRemoveCallback(final UserInfo userInfo) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String desc) {
                ToastUtils.showShortToast(desc);
                if (mContext instanceof PrivateSettingBlackActivity) {
                    ((PrivateSettingBlackActivity) mContext).hideLoading();
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                if (mContext instanceof PrivateSettingBlackActivity) {
                    ((PrivateSettingBlackActivity) mContext).hideLoading();
                }

                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);

                    // The login state is checked on the parsed response before the head is
                    // examined.
                    LoginStateChecker.isLoginStateValid(mContext, response);

                    Response.ResponseHead rspHead = response.head;
                    LogUtils.d("pao_protocal", "addRemoveUserToBlackCallBack : responseHead=" + rspHead);
                    if (rspHead != null) {
                        // Maps the numeric ret code onto ErrMsgUser. Only EM_USER_SUC counts as
                        // success.
                        ErrMsgUser errMsgUser = Message.enumFromInt(ErrMsgUser.class, rspHead.ret);
                        if (errMsgUser == ErrMsgUser.EM_USER_SUC) {
                            // Removes the exact UserInfo bound to the dialog, then refreshes so
                            // the row disappears.
                            userList.remove(userInfo);
                            notifyDataSetChanged();
                        } else {
                            // Shows the server-supplied error text when there is one, else a fixed
                            // failure message.
                            String tips = UserRequests.getErrorMessage(mContext, rspHead);
                            if (!TextUtils.isEmpty(tips)) {
                                ToastUtils.showShortToast(tips);
                            } else {
                                ToastUtils.showShortToast("移除或拉黑用户黑名单失败");
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("移除或拉黑用户黑名单失败");
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast("移除或拉黑用户黑名单失败");
                    e.printStackTrace();
                }
            }
        };

    }


}
