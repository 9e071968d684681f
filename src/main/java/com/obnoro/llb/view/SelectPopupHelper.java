/*
 * Shows a one-off dropdown list below an anchor view and reports the chosen item. showSelectPopup
 * inflates a list layout, binds the given SelectModel list through SelectPopupAdapter, wraps it in
 * a focusable PopupWindow and shows it. A click sends the item's name and id to the listener and
 * closes the popup, and each dismissal is reported through onDismiss when a listener is given. No
 * state is kept between calls; every call builds a new window.
 */
package com.obnoro.llb.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obnoro.settings.R;
import com.obnoro.llb.adapter.SelectPopupAdapter;
import com.obnoro.llb.model.SelectModel;
import com.velraria.utils.ScreenUtils;

import java.util.List;

public class SelectPopupHelper {

    @SuppressWarnings("deprecation")
	public static void showSelectPopup(Activity activity, View parent,
            final List<SelectModel> datas,final OnSelectListener listener) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window, null);
        ListView selectListView = (ListView) view.findViewById(R.id.list_data);
        SelectPopupAdapter popupAdapter = new SelectPopupAdapter(activity,datas);
        selectListView.setAdapter(popupAdapter);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 设置SelectPicPopupWindow弹出窗体的宽
        int pWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(activity, 50))/3;
        // 创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(view,pWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup lets its view receive key events, so the back-key listener below can
        // close it.
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        // 设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(cd);
        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
        // Only the back key is consumed; it closes the popup on any key action. Returning false
        // for other keys leaves them to default handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean bln = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        popupWindow.dismiss();
                        bln = true;
                        break;
                }
                return bln;
            }
        });
        
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (listener != null) {
                    // Clicks on a null or empty list, or past its end, are ignored and the popup
                    // stays open; without a listener, clicks do nothing.
                    if (datas != null && datas.size() > 0 && position < datas.size()) {
                        // Dismissing after onSelect triggers the dismiss listener, so callers see
                        // onSelect first and then onDismiss.
                        listener.onSelect(datas.get(position).getSelectName(), datas.get(position).getId());
                        popupWindow.dismiss();
                    }

                }
            }
        });
        // 显示窗口
        popupWindow.showAsDropDown(parent); //设置SelectPicPopupWindow弹出窗体的位置
    }
    
	
    public interface OnSelectListener{
    	
    	/**
    	 * Called with the clicked model's name and id, before onDismiss.
    	 */
    	public void onSelect(String selectStr,int id);
    	
    	public void onDismiss();
    }
}
