/*
 * Shows a flat list of users, each row with a nickname, a remark or default text, an avatar and a
 * follow button, and opens a user's home page when the row is tapped. The logged-in account's uin
 * is read once in the constructor and compared with each user's uid to hide the button on the
 * user's own row. Follow and unfollow requests go through UserManager, and an unfollow is first
 * confirmed in a dialog.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.UserManager;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends BaseAdapter{
	private final static String TAG = UserInfoAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater inflater;
	private String visitUserNumberFormat;
	private List<UserInformation> userList = new ArrayList<UserInformation>();
	/**
	 * Stays 0 when no account is logged in at construction; a later login does not update it.
	 */
	private long currentUin = 0;
	@Override
	public Object getItem(int position) {
		return getUser(position);
	}
	public UserInfoAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		visitUserNumberFormat = mContext.getResources().getString(R.string.visit_user_number);
		LoginAccount login = AccountManager.getLoginAccount();
		if (login != null) {
			currentUin = login.getUin();
		}
	}
	
	/**
	 * isAdd true replaces the list and false appends to it; a null users list makes addAll throw.
	 * The view is not notified here.
	 */
	public void addUsers(List<UserInformation> users, boolean isAdd) {
		if(isAdd) {
			userList.clear();
		}
		userList.addAll(users);
	}
	
	@Override
	public int getCount() {
		return userList != null ? userList.size() : 0;
	}
	
	public UserInformation getUser(int position) {
		UserInformation user = null;
		// Returns null for negative or out-of-range positions instead of throwing.
		if (userList != null && position >= 0 && userList.size() > position ) {
			user = userList.get(position);
		}
		return user;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FollowViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated.
		if (convertView == null || convertView.getTag() == null ) {
			holder = new FollowViewHolder();
			convertView = inflater.inflate(R.layout.adapter_my_focus_user_list_item, null);
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.nickText = (TextView) convertView.findViewById(R.id.txt_nick);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
			holder.focusButton = (TextView) convertView.findViewById(R.id.btn_focus);
			convertView.setTag(holder);
		}else {
			holder = (FollowViewHolder) convertView.getTag();
		}
		
		// This indexes directly rather than through getUser, so position must be below getCount.
		// The user is also stored under the private_list_action_tag key, apart from the holder
		// tag.
		UserInformation item = userList.get(position);
		fillItem(holder, item, position);
		convertView.setTag(R.id.private_list_action_tag, item);
		return convertView;
	}
	
	private class FollowViewHolder {
		TextView nickText;
		TextView remarkText;
		HeadView headView;
		TextView focusButton;
		View itemLayout;
		View placeholderView;
	}
	
	private void fillItem(final FollowViewHolder holder, final UserInformation user, final int position) {
		LogUtils.d(TAG, "fillValue --- position = " + position + " userInfomation = " + user);
		if (user != null) {
			holder.nickText.setText(user.getNick());
			holder.remarkText.setText(TextUtils.isEmpty(user.remark) ? mContext.getText(R.string.empty_remark_default) : user.remark);
			// The button is hidden both on the logged-in user's own row and for users at level 1.
			if (currentUin != user.getUid() && user.getUserLevel() != 1) {//如果不是自己本身
				holder.focusButton.setVisibility(View.VISIBLE);
				// States 1 and 2 each get their own followed background; any other state shows the
				// plain follow background.
				if (user.getCurrentFocusState() == 1) {
					holder.focusButton.setBackgroundResource(R.drawable.cz_yguanzhu);
				}else if(user.getCurrentFocusState() == 2) {
					holder.focusButton.setBackgroundResource(R.drawable.cz_hx_guanzhu);
				}else {
					holder.focusButton.setBackgroundResource(R.drawable.cz_guanzhu);
				}
				holder.focusButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// States 1 and 2 count as followed, so a tap asks for confirmation before
						// removal; any other state sends the add request with action 1 at once.
						// mContext must be an Activity here, or the cast throws
						// ClassCastException.
						boolean cancel = user.getCurrentFocusState() == 1 || user.getCurrentFocusState() == 2;
						if (cancel) {
							DialogUtils.showConfirmDialog((Activity)mContext,buildCancelFocusDialog(user.getUid()));
						}else {
							UserManager.getInstance().addRemoveUserToFocus(cancel ? 2 : 1, user.getUid());//1添加 2移除
						}
					}
				});
			}else {
				holder.focusButton.setVisibility(View.GONE);
			}
			holder.headView.setHeadUrl(user.getHeadUrl(), user.getGender());
			holder.itemLayout.setClickable(true);
			holder.itemLayout.setTag(user);
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The tap opens the home page of the user captured when the row was filled;
					// the tag only has to be non-null.
					UserInformation item = (UserInformation) view.getTag();
					if (item != null) {
						LinkRouter.openPersonalHomePage(mContext, user.getUid(), user.getNick());
					}
				}
			});
		}
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * The removal runs from the negative button; the positive button and cancelling do nothing.
	 */
	private final DialogUtils.ConfirmDialogInfo buildCancelFocusDialog(final int userId) {
		LogUtils.d(TAG, "--- getCancelFocusClickDialogInfo --- ");
		DialogUtils.ConfirmDialogInfo dialog = new DialogUtils.ConfirmDialogInfo() {
			@Override
			public void onNegativeClick() {
				UserManager.getInstance().addRemoveUserToFocus(2, userId);//1添加 2移除
			}
			@Override
			public void onPositiveClick() {}
			@Override
			public void onCancel() {}
		};
		dialog.hasMessage = false;
		dialog.message = mContext.getString(R.string.system_cancel_user_from_focuslist_tips);
		return dialog;
	}
	
}
