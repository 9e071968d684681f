/*
 * Lists credit-point tasks, each row with a title, remark, points and a done or to-do state.
 * Tapping an unfinished row picks an action from the task's jump type: open the publish menu, the
 * settings screen, the daily sign-in flow, the invite web page, the discovery tab or the user's
 * home page. The sign-in flow sends signCount and lastSignTime with its request. Its callback
 * parses the Wire-encoded Response on the main handler, stores the new values in those two fields
 * and starts the sign-in screen. popupWindow is shared between the post branch of the click
 * handler and popupListener. showMessage casts the context to Activity.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.CreditTaskActivity;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.PrivateSettingActivity;
import com.obnoro.llb.activity.PublishLongPostActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.activity.SignInActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.PointGetUserSignResp;
import com.obnoro.llb.protomodle.PointTask;
import com.obnoro.llb.protomodle.PointTaskJumpType;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CreditTaskAdapter extends BaseAdapter {

	private static final String TAG = CreditTaskAdapter.class.getSimpleName();
	/**
	 * Assigned only when a post task is tapped. popupListener dismisses it, so that listener must
	 * fire only from the menu shown there.
	 */
	private PublishPopupMenu popupWindow;

	private Context mContext;
	private List<PointTask> taskList = new ArrayList<PointTask>();

	/**
	 * Day count from the last successful sign-in response, and 0 until one arrives. It is sent
	 * back with the next sign-in request.
	 */
	private int signCount = 0;
	/**
	 * Sign-in time in seconds, since it is multiplied by 1000 before TimeUtils.getDaysSince. It
	 * stays 0 until a response arrives.
	 */
	private long lastSignTime = 0;
    private String mUrl = AppConfig.SHAREURL + "h5/invitedpoints/soft_share_before.html";

	public CreditTaskAdapter(Context context) {
		this.mContext = context;

	}

	/**
	 * With refresh false the data is appended, as for paging. A null list makes ArrayList.addAll
	 * throw. No redraw is requested here.
	 */
	public void setData(List<PointTask> data, boolean refresh) {
		if (refresh) {
			taskList.clear();
		}
		taskList.addAll(data);
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	/**
	 * Unlike a range-checked getter, this throws IndexOutOfBoundsException for a position outside
	 * the list.
	 */
	public PointTask getTask(int pos) {
		return taskList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
		final PointTask task = taskList.get(i);
        // This holder is used only when a new view is inflated; otherwise it is replaced by the
        // one in the tag.
        CreditTaskViewHolder holder = new CreditTaskViewHolder();
        // Only null is checked, so every recycled view must come from this adapter and carry a
        // CreditTaskViewHolder tag.
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_credit_task_item,
					null);
        	holder.itemLayout = convertView.findViewById(R.id.credit_item);
            holder.titleView = (TextView) convertView.findViewById(R.id.task_title);
            holder.explainView = (TextView) convertView.findViewById(R.id.task_explain);
            holder.shuomingView = (TextView) convertView.findViewById(R.id.task_shuoming);
            holder.scoreView = (TextView) convertView.findViewById(R.id.fenshu);
            holder.goView = (TextView) convertView.findViewById(R.id.go);
            convertView.setTag(holder);
        } else {
            holder = (CreditTaskViewHolder) convertView.getTag();
        }

        holder.titleView.setText(task.taskname);
        holder.explainView.setText(task.remark);
        // Both pcount and isdone go through NumberUtils.toInt. Points show with a plus sign: 5
        // becomes "+5".
        holder.scoreView.setText("+" + NumberUtils.toInt(task.pcount));

        // A done task gets a gray button, and listeners are cleared from both views so a recycled
        // row keeps no old click action. An unfinished task gets a listener only on itemLayout.
        if (NumberUtils.toInt(task.isdone) == 1) {
            holder.goView.setBackgroundColor(mContext.getResources().getColor(R.color.btn_gray));
        	holder.goView.setText("已完成");
        	holder.goView.setOnClickListener(null);
            holder.itemLayout.setOnClickListener(null);  
        } else {
        	holder.goView.setText("去完成");
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			PointTaskJumpType jumpType;
        			
        			try {
        				// jumptype counts from 1: jumptype 1 picks the enum's first constant, 2
        				// the second. Any exception, such as a value outside the enum's range,
        				// ends the click with no action.
        				jumpType = PointTaskJumpType.values()[task.jumptype - 1]; 
        			} catch (Exception e) {
        				e.printStackTrace();
        				//代码异常退出
        				return;
        			}
        			
        			Intent intent = new Intent();
                    switch (jumpType) {
                     //发帖
                    case PTJT_POST:
                    	// The menu shows at the bottom center of the layout returned by
                    	// CreditTaskActivity.getPostLayout.
                    	popupWindow = new PublishPopupMenu(mContext, popupListener);
        				popupWindow.showAtLocation(CreditTaskActivity.getPostLayout(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    	break;
                    case PTJT_FULLINFO:
                    	intent.setClass(mContext, PrivateSettingActivity.class);
        				mContext.startActivity(intent);
                    	break;
                    case PTJT_DAYSIGN:
                    	doDaySign();
                    	break;
                    case PTJT_INVITE:
                    	// When logged in, the uid is appended: a uin of 123 gives mUrl +
                    	// "?uid=123". Only a URL starting with "http:" opens the web view; any
                    	// other URL does nothing.
                    	String inviteUrl = mUrl;
                    	if (AccountManager.getLoginAccount() != null) {
                    		inviteUrl = mUrl + "?uid=" + AccountManager.getLoginAccount().getUin();
                    	}
                    	if (!TextUtils.isEmpty(inviteUrl) && inviteUrl.startsWith("http:")) {
    						intent = new Intent(mContext, CommonWebViewShowActivity.class);
    						intent.putExtra("web_type", inviteUrl);
    						intent.putExtra("web_source", "InviteFriends");
    						mContext.startActivity(intent);
    					}
                    	break;
					case PTJT_RECOMMEND:
						LinkRouter.openMainTab(mContext,
								LinkTarget.LinkTargetType.DISCOVERY, null);

						// ask the main handler to finish the activity
						Message m = PaoMoApplication.getInstance()
								.getMainHandler()
								.obtainMessage(1130);
						// After the discovery tab opens, message 1130 carrying "intent_finish"
						// goes to the application's main handler.
						m.obj = "intent_finish";
						PaoMoApplication.getInstance().getMainHandler()
								.sendMessage(m);
						break;
					case PTJT_URL:
						openPersonalHomePage(intent);
						break;
                     default:
                    	 break;
                    }
        		}
        	});
        }

        return convertView;
    }
    
    /**
     * Opens the logged-in user's home page on page 2, and does nothing when no one is logged in.
     * The intent argument is replaced here. The uin is narrowed to int, so only its low 32 bits
     * reach setUid.
     */
    public void openPersonalHomePage(Intent intent) {
		LoginAccount account = AccountManager.getLoginAccount();
		if (null != account) {
			intent = new Intent(mContext, PersonalHomePageActivity.class);
			UserInformation userInformation = new UserInformation();

			userInformation.setUid((int) account.getUin());
			userInformation.setNick(account.getName());
			intent.putExtra("intent_extra_user_info_data",
					userInformation);
			intent.putExtra("current_page", 2);
			mContext.startActivity(intent);
		}
	}
    
	/**
	 * Only logs the request code, result code and data.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {

		LogUtils.d(TAG, "requestCode = " + requestCode);
		LogUtils.d(TAG, "resultCode = " + resultCode);
		LogUtils.d(TAG, "data = " + data);
	}
	
	private View.OnClickListener popupListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
				
			// Each case starts its publish screen, then dismisses the menu. The picture and video
			// cases differ only in the pictureType extra; the third opens the long-post editor
			// without one.
			switch (v.getId()) {
					case R.id.pic_tv:
					{
						Intent intent = new Intent(mContext, PublishPostsActivity.class);
						intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
						mContext.startActivity(intent);
						popupWindow.dismiss();
					}
					break;
					case R.id.video_tv:
					{
						Intent intent = new Intent(mContext, PublishPostsActivity.class);
						intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
						mContext.startActivity(intent);
						popupWindow.dismiss();
					}
				   	break;
					case R.id.thrid_tv:
					{
						Intent intent = new Intent(mContext, PublishLongPostActivity.class);
						mContext.startActivity(intent);
						popupWindow.dismiss();
					}
					default:
					break;
			}

		}
	};
    
	/**
	 * Empty or null messages are ignored. A context that is not an Activity makes the cast throw.
	 */
	private void showMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			DialogUtils.showMessageDialog((Activity) mContext, DialogUtils.createSimpleMessage(message));
		}
	}
	
	private void doDaySign() {
		// Sends the cached count and sign time, narrowing the time to int.
		UserRequests.queryDaySign(mContext, createSignCallback(), signCount, (int) lastSignTime);
	}
	
	LoginStateChecker.DataCallback createSignCallback() {
		return new LoginStateChecker.DataCallback() {
			@Override
			public void onDataReceived(final byte[] data) {
				// Parsing, state updates and screen starts all run inside a runnable posted to
				// ThreadUtils.getMainHandler.
				ThreadUtils.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						try {
							Wire w = new Wire();

							Response s = w.parseFrom(data, Response.class);

							// The result of the login check is ignored, and processing goes on
							// either way.
							LoginStateChecker.isLoginStateValid(mContext, s);
							Response.ResponseHead h = s.head;
							LogUtils.d("pao_protocal", "getSiginParameCallBack : responseHead=" + h);
							if (h != null) {
								// On success the body bytes are parsed again, as a
								// PointGetUserSignResp. A null daycount or signedtime is stored as
								// 0.
								if (h.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
									PointGetUserSignResp response = w.parseFrom(
											s.body.toByteArray(),
											PointGetUserSignResp.class);
									LogUtils.d("pao_protocal", "----body--="
											+ s.body);

									if (null != response) {
										signCount = response.daycount == null ? 0
												: response.daycount;
										lastSignTime = (response.signedtime == null ? 0
												: response.signedtime.intValue()) ;
										LogUtils.d("SIGNIN", "----mCounts--="
												+ signCount);
										LogUtils.d("SIGNIN", "----lastSignTime--="
												+ lastSignTime);
										
										
										int n = TimeUtils
												.getDaysSince(lastSignTime * 1000);
										LogUtils.d("SIGNIN", "--creditAdaptor--n--="
												+ n);
										
										// 是否签到 0 未签到 1 已签到
										int isSigned = 0;
										// A day difference of 0 sets isSigned to 1; any other
										// value leaves it at 0.
										if (n == 0) {
											// 今天已经签过到
											LogUtils.d("SIGNIN", "----今天已经签过到--=");
											isSigned = 1;
										}
										
										Intent sIntent = new Intent(mContext, SignInActivity.class);
										Bundle sBundle = new Bundle();
										sBundle.putInt("signCount", signCount);
										sBundle.putLong("signTime", lastSignTime);
										sBundle.putInt("isSigned", isSigned);
										sIntent.putExtras(sBundle);
										mContext.startActivity(sIntent);
									}
								} else if (h.ret == ErrMsgUser.EM_USER_DISTNOTEXIST
										.getValue()) {
									// A not-exist result is only logged and nothing opens.
									LogUtils.w(TAG, "SiginParame not exist.");
								} else {
									// Any other return code shows the server's error and then
									// starts MainActivity.
									UserRequests.getErrorMessage(mContext, h);
									Intent huIntent = new Intent(mContext, MainActivity.class);
									mContext.startActivity(huIntent);
								}
							}

						} catch (Exception e) {
							// Any parse or processing error is printed and dropped, and the user
							// sees nothing.
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(String e) {
				// Network errors are shown in a dialog through showMessage.
				showMessage(e);
			}

		};
	}
	
	private class CreditTaskViewHolder {
	    TextView titleView;
	    View itemLayout;
	    TextView explainView;
	    TextView shuomingView;
	    TextView scoreView;
	    TextView goView;
	}
}
