/*
 * A single shared popup shown centered in the anchor's window. It is built lazily from a layout on
 * the first show and reused afterwards. getInstance stores the latest Context in a static field,
 * and that Context inflates the popup. The back key dismisses it.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.obnoro.settings.R;

/**
 * 默认的videoView使用的popupwindow
 * 
 */
public class VideoPlayHintPopupWindow {
	private static Context context;
	private PopupWindow popup;
	private View popupView;
	private static VideoPlayHintPopupWindow instance;
	private RadioButton notHintCheck;
	private Button waitWifiBtn, playNowBtn;

	private VideoPlayHintPopupWindow() {
	}

	public static VideoPlayHintPopupWindow getInstance(Context theContext) {
		// This is replaced on every call, even when the instance already exists, so the first show
		// inflates with the most recent Context.
		context = theContext;
		if (null == instance) {
			instance = new VideoPlayHintPopupWindow();
		}
		return instance;
	}

	/**
	 * The first call builds the popup and then displays it; later calls reuse it.
	 * Each display sets a fresh key listener.
	 */
	public void show(View anchor) {
		if (null != popup) {
			popup.setFocusable(true);
			popup.setOutsideTouchable(false);

			popupView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean consumed = false;
					// Only back is consumed; every other key returns false.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						popup.dismiss();
						consumed = true;
					}
					return consumed;
				}
			});

			popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.dialog_videoplayhint, null);
			
			notHintCheck = (RadioButton) popupView
					.findViewById(R.id.rb_not_hint);
			waitWifiBtn = (Button) popupView.findViewById(R.id.bt_wait_wifi);
			playNowBtn = (Button) popupView.findViewById(R.id.bt_play_now);
			
			popup = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// This recursion happens once: popup is now non-null, so the call takes the first
			// branch and displays it.
			show(anchor);
		}
	}
}
