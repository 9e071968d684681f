/*
 * Builds a single-button dialog body with a title section and a scrollable message section. Each
 * section can be hidden independently. Text setters skip empty input, so the layout's own text or
 * earlier text stays when an empty string is passed.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

public class OneButtonDialogView extends RelativeLayout {
	private LayoutInflater mInflater = null;
	private View titleLayout, messageLayout;
	private TextView titleText;
	private TextView messageText;
	private Button positiveButton;

	public OneButtonDialogView(Context context) {
		// Delegates with null attributes so both constructors share one setup path.
		this(context, null);
	}

	public OneButtonDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		mInflater.inflate(R.layout.dialog_1button, this);

		titleLayout = findViewById(R.id.titleLayout);
		titleText = (TextView) findViewById(R.id.title);

		messageLayout = findViewById(R.id.msgLayout);
		messageText = (TextView) findViewById(R.id.msg);
		// Lets a message longer than the text view's height be scrolled inside it.
		messageText.setMovementMethod(ScrollingMovementMethod.getInstance());

		positiveButton = (Button) findViewById(R.id.positive_btn);
	}

	/**
	 * Toggles the whole title container, not just the text view.
	 */
	public void setHasTitle(boolean visible) {
		if (!visible) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setHasMsg(boolean visible) {
		if (!visible) {
			messageLayout.setVisibility(View.GONE);
		} else {
			messageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null or empty title or message leaves that field's current text unchanged; it does not
	 * clear it.
	 */
	public void setTitleAndMessage(String title, String msg) {
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		if (!TextUtils.isEmpty(msg)) {
			messageText.setText(msg);
		}
	}

	/**
	 * Empty text keeps the current label, and a null listener keeps the current handler.
	 */
	public void setPositiveButton(String positiveButtonTxt, OnClickListener positiveListener) {

		if (!TextUtils.isEmpty(positiveButtonTxt)) {
			positiveButton.setText(positiveButtonTxt);
		}

		if (positiveListener != null) {
			positiveButton.setOnClickListener(positiveListener);
		}

	}

}
