/*
 * Shows a full-width panel of company-related menu items over a translucent dark backdrop. Each
 * item opens its own activity through the shared click listener, and the popup then closes. A
 * touch that is released on the backdrop above the panel also closes the popup.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.CompanyNotificationActivity;
import com.obnoro.llb.activity.FactoryUserListActivity;
import com.obnoro.llb.activity.HotFactoryListActivity;
import com.obnoro.llb.activity.MyPastCompanyActivity;
import com.velraria.utils.AppConfig;

/**   
* @Description: 首页顶部同事模块 单位的菜单popwindow
*/
public class ColleagueMenuPopup extends PopupWindow {
	private View view;
	/**
	 * Used to start the activities that the menu items open.
	 */
	private Context mContext;
	private TextView aboutCompanyView, noticeView, colleagueListView,
			hotCompanyView, exCompanyView;

	/**
	 * FILL_PARENT is deprecated, which is why the warning is suppressed here.
	 */
	@SuppressWarnings("deprecation")
	public ColleagueMenuPopup(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.activity_colleague_popwin, null);
		aboutCompanyView = (TextView) view.findViewById(R.id.about_company);
		noticeView = (TextView) view.findViewById(R.id.notice);
		colleagueListView = (TextView) view.findViewById(R.id.colleague_list);
		hotCompanyView = (TextView) view.findViewById(R.id.hot_company);
		exCompanyView = (TextView) view.findViewById(R.id.ex_company);
		// The clickListener field initializer runs after super() returns and before this body, so
		// the listener is already non-null here.
		aboutCompanyView.setOnClickListener(clickListener);
		noticeView.setOnClickListener(clickListener);
		colleagueListView.setOnClickListener(clickListener);
		hotCompanyView.setOnClickListener(clickListener);
		exCompanyView.setOnClickListener(clickListener);

		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Translucent black: the alpha byte is 0xb0, i.e. 176 of 255.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// Compares the release point's y, relative to the root view, with the top of the panel
		// inside that root. A release above the panel counts as a tap on the backdrop and
		// dismisses. Returning true consumes every touch that reaches the root, including touches
		// that do not dismiss.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = view.findViewById(R.id.colleague_pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.about_company:
				intent.setClass(mContext, CommonWebViewShowActivity.class);
				intent.putExtra("web_source", "Factory");
				// The web page address is the shared URL base plus "factory/" plus the factory id
				// of the logged-in account, so a login account must be available when this item is
				// tapped.
				intent.putExtra("web_type", AppConfig.SHAREURL + "factory/"
						+ AccountManager.getLoginAccount().getFactoryId());
				mContext.startActivity(intent);
				break;
			case R.id.notice:
				intent.setClass(mContext, CompanyNotificationActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.colleague_list:
				intent.setClass(mContext, FactoryUserListActivity.class);
				intent.putExtra("fromSource", "HomeMsg");
				mContext.startActivity(intent);
				break;
			case R.id.hot_company:
				intent.setClass(mContext, HotFactoryListActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.ex_company:
				intent.setClass(mContext, MyPastCompanyActivity.class);
				mContext.startActivity(intent);
				break;
			}
			// Runs for every click, including ids no case matches, so the popup always closes
			// after a tap on an item.
			dismiss();
		}

	};
}
