/*
 * A RelativeLayout that inflates a two-button dialog body into itself, with a title, a message,
 * negative and positive buttons, an extra-content slot and a not-remind checkbox row. initView
 * only looks up the child views, so callers fill the dialog through the setters. The text and
 * listener setters ignore empty or null input and keep the existing value. setExtraView moves a
 * caller's view into the slot and makes the slot visible.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

/**
 * 弹出2个按钮的dialog
 * 
 */
public class TwoButtonDialog extends RelativeLayout {

	private TextView titleText, msgText;
	private LayoutInflater mInflater;
	private Button negativeBtn, positiveBtn;
	private View title,msgLayout;
	private RelativeLayout extraLayout;
	private CheckBox remindCheckbox;
	private LinearLayout notRemindLayout;

	public TwoButtonDialog(Context context) {
		// Passes null attrs so both constructors inflate the same way.
		this(context, null);
	}

	public TwoButtonDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// Inflating with this as root adds the layout's children directly to this view, so the
		// findViewById calls below find them.
		mInflater.inflate(R.layout.dialog_2button, this);
		titleText = (TextView) findViewById(R.id.title);
		title = findViewById(R.id.titleLayout);		
		msgText = (TextView) findViewById(R.id.msg);
		msgLayout=findViewById(R.id.msgLayout);
		negativeBtn = (Button) findViewById(R.id.nagitive_btn);
		positiveBtn = (Button) findViewById(R.id.positive_btn);
		extraLayout = (RelativeLayout) findViewById(R.id.extraLayout);
		
		notRemindLayout = (LinearLayout) findViewById(R.id.not_remind_layout);
		remindCheckbox = (CheckBox) findViewById(R.id.remind_checkbox);
	}

	public void setTitleAndMsg(String titleStr,String msgStr) {
		if (!TextUtils.isEmpty(titleStr)) {
			titleText.setText(titleStr);
		}
		if (!TextUtils.isEmpty(msgStr)) {
			msgText.setText(msgStr);
		}
	}
	
	public void setHasTitle(boolean hasTitle){
		if(!hasTitle){
			title.setVisibility(View.GONE);			
		}else{
			title.setVisibility(View.VISIBLE);
		}
	}
	
	public void setHasMsg(boolean hasMsg){
		if(!hasMsg){
			msgLayout.setVisibility(View.GONE);	
		}else{
			msgLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置不再提醒控件是否显示
	 * @param isShow
	 */
	public void setNotRemindShow(boolean isShow) {
	    if (isShow) {
            notRemindLayout.setVisibility(VISIBLE);
        } else {
            notRemindLayout.setVisibility(GONE);
        }
	}
	
	/**
	 * 设置不再提醒勾选框的监听
	 * @param listener
	 */
	public void setNotRemindLins(CompoundButton.OnCheckedChangeListener listener) {
        if (remindCheckbox != null) {
            remindCheckbox.setOnCheckedChangeListener(listener);
        } 
	}

	/**
	 * Empty texts and null listeners keep what the layout or an earlier call set, so one button
	 * can be changed without passing the other's values.
	 */
	public void setButtons(String negativeStr, String positiveStr,
			View.OnClickListener negativeClickListener,
			View.OnClickListener positiveClickListener) {
		if (!TextUtils.isEmpty(negativeStr)) {
			negativeBtn.setText(negativeStr);
		}
		if (!TextUtils.isEmpty(positiveStr)) {
			positiveBtn.setText(positiveStr);
		}
		if (negativeClickListener != null) {
			negativeBtn.setOnClickListener(negativeClickListener);
		}
		if (positiveClickListener != null) {
			positiveBtn.setOnClickListener(positiveClickListener);
		}
	}

	/**
	 * textColor and background are resource ids, resolved here; isLeft true styles the negative
	 * button and false styles the positive one.
	 */
	public void setButtonStyle(boolean isLeft, int textColor, int background) {
		if (isLeft) {
			negativeBtn.setTextColor(getResources().getColor(textColor));
			negativeBtn.setBackgroundDrawable(getResources().getDrawable(
					background));
		} else {
			positiveBtn.setTextColor(getResources().getColor(textColor));
			positiveBtn.setBackgroundDrawable(getResources().getDrawable(
					background));
		}
	}

	public void setExtraView(View view) {
		if (view != null) {
			// A view can have only one parent, so it is taken off its current parent first;
			// addView would otherwise throw IllegalStateException.
			ViewParent vp = view.getParent();
			if(vp!=null&&vp instanceof ViewGroup){
				((ViewGroup)view.getParent()).removeView(view);
			}			
			extraLayout.setVisibility(View.VISIBLE);
			// Each call adds another view, and earlier extra views stay in the slot.
			extraLayout.addView(view);
		}
	}
}
