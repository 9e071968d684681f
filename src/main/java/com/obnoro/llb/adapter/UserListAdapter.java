/*
 * Shows a list of users with follow buttons, shaped by two switches that callers set before the
 * rows are drawn. viewMode 0 shows each user's remark and hides distance, while any other value
 * shows the factory name with a company icon plus the formatted distance. focusAction 0 sends
 * follow taps through UserManager, and 1 posts a JSON follow request through HttpClient2. In both
 * modes an unfollow is first confirmed in a dialog. Rows also show hometown and new-user badges
 * from flags on each user.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PrivateSettingActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.District;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListAdapter extends BaseAdapter{
	private final static String TAG = UserListAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater inflater;
	private String visitUserNumberFormat;
	private List<UserInformation> userList = new ArrayList<UserInformation>();
	private List<District> districts = new ArrayList<District>();
	private long currentUin = 0;
	@Override
	public Object getItem(int position) {
		return getUser(position);
	}
	/**
	 * Both switches are read on every fill, so changing one takes effect on the next redraw.
	 */
	private int viewMode = 0;
	private int focusAction = 0;
	public UserListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		visitUserNumberFormat = mContext.getResources().getString(R.string.visit_user_number);
		LoginAccount login = AccountManager.getLoginAccount();
		if (login != null) {
			currentUin = login.getUin();
		}
	}
	
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	
	public void setFocusAction(int focusAction) {
		this.focusAction = focusAction;
	}
	
	/**
	 * isAdd true replaces the list and false appends; a null list makes addAll throw, and the view
	 * is not notified.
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
		if (userList != null && position >=0 && userList.size() > position ) {
			user = userList.get(position);
		}
		return user;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FocusViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its views cached.
		if (convertView == null || convertView.getTag() == null ) {
			holder = new FocusViewHolder();
			convertView = inflater.inflate(R.layout.adapter_my_focus_user_list_item, null);
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.nickText = (TextView) convertView.findViewById(R.id.txt_nick);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
			holder.focusButton = (TextView) convertView.findViewById(R.id.btn_focus);
			holder.hometownLayout = (LinearLayout)convertView.findViewById(R.id.tongxiang_ll);
			holder.newUserIcon = (ImageView)convertView.findViewById(R.id.new_user_iv);
			holder.distanceText = (TextView)convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		}else {
			holder = (FocusViewHolder) convertView.getTag();
		}
		
		// position must be below getCount, since getUser's range check is not used here; the user
		// is also kept under a separate keyed tag.
		UserInformation item = userList.get(position);
		fillItem(holder, item, position);
		convertView.setTag(R.id.private_list_action_tag, item);
		return convertView;
	}
	
	private class FocusViewHolder {
		TextView nickText;
		TextView remarkText;
		HeadView headView;
		TextView focusButton;
		View itemLayout;
		View placeholderView;
		LinearLayout hometownLayout;
		ImageView newUserIcon;
		TextView distanceText;
	}
	
	private void fillItem(final FocusViewHolder holder, final UserInformation user, final int position) {
		LogUtils.d(TAG, "fillValue --- position = " + position + " userInfomation = " + user);
		if (user != null) {
			holder.nickText.setText(user.getNick());
			if (viewMode == 0) {
				holder.remarkText.setText(TextUtils.isEmpty(user.remark) ? mContext.getText(R.string.empty_remark_default) : user.remark);
			}else {
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first; the icon goes on the left of the text.
				Drawable drawable= mContext.getResources().getDrawable(R.drawable.company);
				holder.remarkText.setText(user.getFactoryName());
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界  
				holder.remarkText.setCompoundDrawables(drawable,null,null,null); 
			}
			// The button is hidden on the logged-in user's own row and for users at level 1.
			if (currentUin != user.getUid() && user.getUserLevel() != 1) {//如果不是自己本身
				holder.focusButton.setVisibility(View.VISIBLE);
				if (user.getCurrentFocusState() == 1) {
					holder.focusButton.setBackgroundResource(R.drawable.cz_yguanzhu);
				}else if(user.getCurrentFocusState() == 2) {
					holder.focusButton.setBackgroundResource(R.drawable.cz_hx_guanzhu);
				}else {
					holder.focusButton.setBackgroundResource(R.drawable.cz_guanzhu);
				}
				holder.focusButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean cancel = false;
						// With focusAction 0, states 1 and 2 are confirmed before removal and any
						// other state is added at once with action 1. Any focusAction other than 0
						// or 1 makes the tap do nothing.
						if (focusAction == 0) {
							cancel = user.getCurrentFocusState() == 1 || user.getCurrentFocusState() == 2;
							if (cancel) {
								DialogUtils.showConfirmDialog((Activity)mContext,buildCancelFocusDialog(user.getUid()));
							}
							else {
								UserManager.getInstance().addRemoveUserToFocus(cancel ? 2 : 1, user.getUid());//1添加 2移除
							}
						}else if(focusAction == 1) {
							// Following from state 0 is sent at once; any other state is confirmed
							// in buildUnfollowDialog, which sends the same request with the
							// current state as followStatus.
							if (user.getCurrentFocusState() == 0) {//添加关注
								Map<String,Object> map= new HashMap<String ,Object>();
								// uid is the login uin narrowed to int, or 0 with no login
								// account; followStatus carries the current state, which is 0 on
								// this path.
								map.put("uid", AccountManager.getLoginAccount() != null ? (int)AccountManager.getLoginAccount().getUin() : 0);
								map.put("followId", user.getUid());
								map.put("followStatus", user.getCurrentFocusState());
								
								// disableHtmlEscaping keeps characters such as < and = literal in
								// the JSON instead of writing them as unicode escapes. The user's
								// uid is also passed as the request's third argument.
								String json=new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(map);
								HttpClient2.getInstance().requestUpCount("http://api.example:8014//user/addCancelFollow.do",json, user.getUid());
							}else {//取消关注
								DialogUtils.showConfirmDialog((Activity)mContext,buildUnfollowDialog(user.getUid(), user.getCurrentFocusState()));
							}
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
					UserInformation item = (UserInformation) view.getTag();
					if (item != null) {
						LinkRouter.openPersonalHomePage(mContext, user.getUid(), user.getNick());
					}
				}
			});
			// Badges show only for flag value 1, and the else branches hide them again on recycled
			// rows.
			if (user.getIsHomeTown() == 1) {
				holder.hometownLayout.setVisibility(View.VISIBLE);
			}else {
				holder.hometownLayout.setVisibility(View.GONE);
			}
			if (user.getIsNew() == 1) {
				holder.newUserIcon.setVisibility(View.VISIBLE);
			}else {
				holder.newUserIcon.setVisibility(View.GONE);
			}
			// Distance shows only outside mode 0, formatted by StringUtils.formatDistance with an
			// empty third argument.
			if (viewMode == 0) {
				holder.distanceText.setVisibility(View.GONE);
			}else {
				holder.distanceText.setVisibility(View.VISIBLE);
				holder.distanceText.setText(StringUtils.formatDistance(mContext, user.getDistance(), ""));
			}
			
		}
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * The removal through UserManager runs from the negative button; the positive button and
	 * cancelling do nothing.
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
	/**
	 * Unfollow confirmation for focusAction 1: the negative button posts the same uid, followId
	 * and followStatus map as a direct follow, with followStatus fixed at the state when the
	 * dialog was built.
	 */
	private final DialogUtils.ConfirmDialogInfo buildUnfollowDialog(final int userId, final int followStatus) {
		LogUtils.d(TAG, "--- getCancelFocusClickDialogInfo --- ");
		DialogUtils.ConfirmDialogInfo dialog = new DialogUtils.ConfirmDialogInfo() {
			@Override
			public void onNegativeClick() {
				Map<String,Object>map = new HashMap<String, Object>();
				map.put("uid", AccountManager.getLoginAccount() != null ? (int)AccountManager.getLoginAccount().getUin() : 0);
				map.put("followId", userId);
				map.put("followStatus", followStatus);
				String json = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(map);
				HttpClient2.getInstance().requestUpCount("http://api.example:8014//user/addCancelFollow.do",json,userId);
			}
			@Override
			public void onPositiveClick() {
			}
			@Override
			public void onCancel() {
			}
		};
		dialog.hasMessage = false;
		dialog.message = mContext.getString(R.string.system_cancel_user_from_focuslist_tips);
		return dialog;
	}
	/**
	 * Confirmation whose negative button, labelled from go_setting_string, opens
	 * PrivateSettingActivity; the other buttons do nothing.
	 */
	private DialogUtils.ConfirmDialogInfo buildPrivateSettingDialog() {
		LogUtils.d(TAG, "--- getPrivateSettingDialogInfo --- ");
		DialogUtils.ConfirmDialogInfo dialog = new DialogUtils.ConfirmDialogInfo() {
			@Override
			public void onNegativeClick() {
				Intent privateSetIntent = new Intent(mContext,PrivateSettingActivity.class);
				mContext.startActivity(privateSetIntent);
			}
			@Override
			public void onPositiveClick() {}
			@Override
			public void onCancel() {}
		};
		dialog.hasMessage = false;
		dialog.negativeText = mContext.getString(R.string.go_setting_string);
		dialog.message = mContext.getString(R.string.im_set_hometown_guid_dialog_info);
		return dialog;
	}
	
	
	
}
