/*
 * Feeds a grid of menu entries, each shown as an icon loaded from a URL and a title. setMenus
 * copies the given models into the adapter's own list. getView recycles item views and caches
 * their child views in a MenuHolder kept as the view's tag, so bindView can fill them without
 * looking them up again.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The adapter owns this list and never replaces it, only refills it, so getCount is zero until
	 * setMenus adds entries.
	 */
	private List<MenuModel> list = new ArrayList<MenuModel>();

	public MenuGridAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * The list is cleared first, so each call replaces the menus rather than appending. A null
	 * argument leaves the grid empty.
	 */
	public void setMenus(List<MenuModel> data) {
		list.clear();
		if (data != null) {
			list.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0)? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuHolder holder = null;
		// A view is inflated only when no recycled one is passed in. The holder set as its tag
		// here is what bindView reads back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_page_menu_item, null);
			holder = new MenuHolder();
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.layout_menu);
			holder.menuIcon = (SimpleDraweeView) convertView.findViewById(R.id.menu_iv);
			holder.menuTitle = (TextView) convertView.findViewById(R.id.menu_title);
			convertView.setTag(holder);
		} else {
			holder = (MenuHolder) convertView.getTag();
		}

		MenuModel menu = (MenuModel) getItem(position);
		if (menu != null) {
			bindView(convertView, menu, position);
		}
		return convertView;
	}

	/**
	 * Reads the holder from the view's tag, so the view must come from getView. The icon and title
	 * come from the entry at position.
	 */
	private void bindView(final View view, final MenuModel model, int position) {

		MenuHolder holder = (MenuHolder) view.getTag();
		holder.menuIcon.setImageURI(list.get(position).getImgUrl());
		holder.menuTitle.setText(list.get(position).getCname());
	}

	public class MenuHolder {
		LinearLayout menuLayout;
		SimpleDraweeView menuIcon;
		TextView menuTitle;
	}

}
