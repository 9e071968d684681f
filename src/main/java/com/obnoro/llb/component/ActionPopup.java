/*
 * Builds a drop-down menu strip whose contents depend on a source string, from one inflated layout
 * that holds a section for every menu kind. The constructor's switch makes only the matching
 * section visible and attaches the caller's single click listener to that section's items, so the
 * caller tells items apart by view id. After the switch, the window is sized to a third of the
 * screen width, made focusable and dismissable by outside touches, and given a transparent
 * background and an animation. The toggle method then shows or hides the popup under an anchor
 * view.
 */
package com.obnoro.llb.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnoro.settings.R;

/**
 * 
 * 显示各种条状popup
 *
 */
public class ActionPopup extends PopupWindow {

	/**
	 * Root of the inflated layout that holds every section; getMenuView hands it out so callers
	 * can reach the items.
	 */
	private View menuView;
	private String popupType;

	/**
	 * Convenience form with no label override and the delete item hidden; both extra arguments
	 * only matter for "shopDetailActivity".
	 */
	public ActionPopup(final Context context, final String source,
			View.OnClickListener listener) {
		this(context, source, listener, null, false);
	}

	/**
	 * The context is cast to Activity further down to read the screen size, so passing any other
	 * Context fails with ClassCastException after the menu has been built.
	 */
	public ActionPopup(final Context context, final String source,
			View.OnClickListener listener, String text, boolean showDeleted) {
		this.popupType = source;
		menuView = ((LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.homemenu_popwindow, null);
		// Switching on a String throws NullPointerException for a null source; an unrecognised
		// source matches no case, so no section is made visible and no listener is attached, but
		// the window is still set up below.
		switch (source) {
		case "follow":
			((LinearLayout) menuView.findViewById(R.id.follow_ll)).setVisibility(View.VISIBLE);
			TextView follow_all = (TextView) menuView
					.findViewById(R.id.follow_all);
			TextView follow_ServiceNumber = (TextView) menuView
					.findViewById(R.id.follow_ServiceNumber);
			TextView follow_friends = (TextView) menuView
					.findViewById(R.id.follow_friends);
			follow_all.setOnClickListener(listener);
			follow_ServiceNumber.setOnClickListener(listener);
			follow_friends.setOnClickListener(listener);
			break;
		case "colleague":
			((LinearLayout) menuView.findViewById(R.id.colleague_ll))
					.setVisibility(View.VISIBLE);
			TextView found_colleague = (TextView) menuView
					.findViewById(R.id.found_colleague);
			TextView invite_colleague = (TextView) menuView
					.findViewById(R.id.invite_colleague);
			TextView hot_company = (TextView) menuView
					.findViewById(R.id.hot_company);
			TextView myPast_company = (TextView) menuView
					.findViewById(R.id.myPast_company);
			found_colleague.setOnClickListener(listener);
			invite_colleague.setOnClickListener(listener);
			hot_company.setOnClickListener(listener);
			myPast_company.setOnClickListener(listener);
			break;
		case "localPeople":
			((LinearLayout) menuView.findViewById(R.id.localPeople_ll)).setVisibility(
					View.VISIBLE);
			TextView localPeople_found = (TextView) menuView
					.findViewById(R.id.localPeople_found);
			TextView localPeople_invite = (TextView) menuView
					.findViewById(R.id.localPeople_invite);
			localPeople_found.setOnClickListener(listener);
			localPeople_invite.setOnClickListener(listener);
			break;
		case "nearbyCompany":
			((LinearLayout) menuView.findViewById(R.id.nearbyCompany_ll)).setVisibility(
					View.VISIBLE);
			TextView find_all = (TextView) menuView.findViewById(R.id.find_all);
			TextView find_male = (TextView) menuView
					.findViewById(R.id.find_male);
			TextView find_female = (TextView) menuView
					.findViewById(R.id.find_female);
			find_all.setOnClickListener(listener);
			find_male.setOnClickListener(listener);
			find_female.setOnClickListener(listener);
			break;
		// Shows the same section and ids as "nearbyCompany", so the listener receives identical
		// view ids for both sources and cannot tell them apart by id alone.
		case "postsNearby":
			((LinearLayout) menuView.findViewById(R.id.nearbyCompany_ll)).setVisibility(
					View.VISIBLE);
			TextView post_find_all = (TextView) menuView
					.findViewById(R.id.find_all);
			TextView post_find_male = (TextView) menuView
					.findViewById(R.id.find_male);
			TextView post_find_female = (TextView) menuView
					.findViewById(R.id.find_female);
			post_find_all.setOnClickListener(listener);
			post_find_male.setOnClickListener(listener);
			post_find_female.setOnClickListener(listener);
			break;
		case "hottopic":
			((LinearLayout) menuView.findViewById(R.id.topiclist)).setVisibility(View.VISIBLE);
			TextView hottopic = (TextView) menuView.findViewById(R.id.hottopic);
			TextView newtopic = (TextView) menuView.findViewById(R.id.newtopic);
			hottopic.setOnClickListener(listener);
			newtopic.setOnClickListener(listener);
			break;
		case "circle":
			((LinearLayout) menuView.findViewById(R.id.circlelist)).setVisibility(View.VISIBLE);
			TextView chuangjian = (TextView) menuView
					.findViewById(R.id.chuangjian);
			TextView fabu = (TextView) menuView.findViewById(R.id.fabu);
			TextView jinxing = (TextView) menuView.findViewById(R.id.jinxing);
			chuangjian.setOnClickListener(listener);
			fabu.setOnClickListener(listener);
			jinxing.setOnClickListener(listener);
			break;
		case "offical":
			((LinearLayout) menuView.findViewById(R.id.officallist))
					.setVisibility(View.VISIBLE);
			TextView officaling = (TextView) menuView
					.findViewById(R.id.officaling);
			TextView officalend = (TextView) menuView
					.findViewById(R.id.officalend);
			officaling.setOnClickListener(listener);
			officalend.setOnClickListener(listener);
			break;
		case "HometownerGroup":
			((LinearLayout) menuView.findViewById(R.id.hometowngroup)).setVisibility(
					View.VISIBLE);
			TextView findcity = (TextView) menuView.findViewById(R.id.findcity);
			TextView myhometown = (TextView) menuView
					.findViewById(R.id.myhometown);
			findcity.setOnClickListener(listener);
			myhometown.setOnClickListener(listener);
			break;
		case "activite_coming":
			((LinearLayout) menuView.findViewById(R.id.activite_coming)).setVisibility(
					View.VISIBLE);
			TextView create_activite = (TextView) menuView
					.findViewById(R.id.create_activite);
			TextView my_create_activite = (TextView) menuView
					.findViewById(R.id.my_create_activite);
			TextView my_add_activite = (TextView) menuView
					.findViewById(R.id.my_add_activite);
			create_activite.setOnClickListener(listener);
			my_create_activite.setOnClickListener(listener);
			my_add_activite.setOnClickListener(listener);
			break;
		case "execommactivity":
			((LinearLayout) menuView.findViewById(R.id.exe_comm))
					.setVisibility(View.VISIBLE);
			TextView i_tg = (TextView) menuView.findViewById(R.id.i_tg);
			TextView tg_record = (TextView) menuView
					.findViewById(R.id.tg_record);
			i_tg.setOnClickListener(listener);
			tg_record.setOnClickListener(listener);
			break;
		case "factorymatestory":
			((LinearLayout) menuView.findViewById(R.id.ll_fms))
					.setVisibility(View.VISIBLE);
			TextView tv_wtg = (TextView) menuView
					.findViewById(R.id.tv_wtg);
			tv_wtg.setOnClickListener(listener);
			break;
		case "secondarytramarket":
			((LinearLayout) menuView.findViewById(R.id.ll_sectra))
					.setVisibility(View.VISIBLE);
			TextView tv_publish_record = (TextView) menuView
					.findViewById(R.id.tv_publish_record);
			TextView tv_my_fav = (TextView) menuView
					.findViewById(R.id.tv_my_fav);
			tv_publish_record.setOnClickListener(listener);
			tv_my_fav.setOnClickListener(listener);
			break;
		// These items are LinearLayout rows rather than TextViews, so the casts must match the
		// layout's view types.
		case "llbtop":
			((LinearLayout) menuView.findViewById(R.id.llbtop_ll)).setVisibility(View.VISIBLE);
			LinearLayout llbtop_addFriends = (LinearLayout) menuView
					.findViewById(R.id.llbtop_addFriends);
			LinearLayout llbtop_create_pd = (LinearLayout) menuView
					.findViewById(R.id.llbtop_create_pd);
			LinearLayout llbtop_scan = (LinearLayout) menuView
					.findViewById(R.id.llbtop_scan);
			LinearLayout llbtop_nearby = (LinearLayout) menuView
					.findViewById(R.id.llbtop_nearby);
			llbtop_addFriends.setOnClickListener(listener);
			llbtop_scan.setOnClickListener(listener);
			llbtop_nearby.setOnClickListener(listener);
			llbtop_create_pd.setOnClickListener(listener);
			break;
		case "part_time_del":
			((LinearLayout) menuView.findViewById(R.id.ll_part_time)).setVisibility(
					View.VISIBLE);
			TextView part_time_share = (TextView) menuView
					.findViewById(R.id.part_time_share);
			TextView part_time_report = (TextView) menuView
					.findViewById(R.id.part_time_report);
			part_time_share.setOnClickListener(listener);
			part_time_report.setOnClickListener(listener);
			break;
		// Unlike the other sections, this one can relabel its first item and show or hide a delete
		// item.
		case "shopDetailActivity":
			LinearLayout ll_shopdetail = (LinearLayout) menuView
					.findViewById(R.id.ll_shopdetail);
			ll_shopdetail.setVisibility(View.VISIBLE);
			TextView tv_collect = (TextView) menuView
					.findViewById(R.id.tv_collect);
			// A null or empty text keeps the label from the layout.
			if(!TextUtils.isEmpty(text)) {
				tv_collect.setText(text);
			}
			TextView tv_ts = (TextView) menuView.findViewById(R.id.tv_ts);
			View v_delete_line = menuView.findViewById(R.id.v_delete_line);
			TextView tv_delete = (TextView) menuView
					.findViewById(R.id.tv_delete);
			// The delete item and its divider line are shown or hidden together so no stray
			// divider is left when deleting is not offered.
			if (showDeleted) {
				v_delete_line.setVisibility(View.VISIBLE);
				tv_delete.setVisibility(View.VISIBLE);
			} else {
				v_delete_line.setVisibility(View.GONE);
				tv_delete.setVisibility(View.GONE);
			}
			tv_collect.setOnClickListener(listener);
			tv_ts.setOnClickListener(listener);
			// The listener is attached even when the item is GONE; a GONE view takes no clicks, so
			// it only fires when showDeleted was true.
			tv_delete.setOnClickListener(listener);
			break;
		}

		// The deprecated Display getters return the screen size in pixels.
		@SuppressWarnings("deprecation")
		int height = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		@SuppressWarnings("deprecation")
		int width = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		this.setContentView(menuView);
		// Integer division, e.g. a 1080-pixel-wide screen gives a 360-pixel-wide popup.
		this.setWidth(width / 3);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside the strip close it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// A transparent background is set because on older Android releases PopupWindow only
		// dismisses on outside touches when it has a background drawable.
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.PopupAnimation);
	}

	public View getMenuView() {
		return menuView;
	}

	/**
	 * Shows the popup below v, or dismisses it if it is already showing. The horizontal offset is
	 * half of v's declared layout width, not its measured width: a 200-pixel width gives 100,
	 * while WRAP_CONTENT (-2) gives -1 and MATCH_PARENT (-1) gives 0. The vertical offset is a
	 * fixed 15 pixels.
	 */
	public void toggle(View v) {
		if (!this.isShowing()) {
			this.showAsDropDown(v, v.getLayoutParams().width / 2, 15);
		} else {
			this.dismiss();
		}
	}
}
