/*
 * Builds a dialog body offering two profile entries, each with a head image and a nickname. It
 * also holds a title that can be shown or hidden, and a negative and a positive button. The layout
 * is inflated in init and child views are cached there. Callers then configure the entries and
 * buttons through the setters, and clicks go to whatever listeners those setters were given.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

public class LogoutDialogView extends RelativeLayout {

	private Context context = null;

	private boolean titleVisible = true;

	private TextView title = null;

	private LinearLayout head1Layout;
	private LinearLayout head2Layout;

	private HeadView head1;

	private HeadView head2;

	private TextView nick1;

	private TextView nick2;

	private Button negativeButton;

	private Button positiveButton;

	public LogoutDialogView(Context context) {
		super(context);

		this.context = context;

		init();
	}

	public LogoutDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		init();
	}

	public LogoutDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		init();
	}

	/**
	 * Shared by all constructors: inflates the layout, sets the common dialog background, and
	 * looks up child views.
	 */
	private void init() {
		inflate(context, R.layout.logout_dialog_view, this);

		setBackgroundResource(R.drawable.dialog_common_bg);

		title = (TextView) findViewById(R.id.title);

		head1Layout = (LinearLayout) findViewById(R.id.ll_head1);
		head1 = (HeadView) findViewById(R.id.head_1);
		nick1 = (TextView) findViewById(R.id.tv_head1_nick);

		head2Layout = (LinearLayout) findViewById(R.id.ll_head2);
		head2 = (HeadView) findViewById(R.id.head_2);
		nick2 = (TextView) findViewById(R.id.tv_head2_nick);

		negativeButton = (Button) findViewById(R.id.nagitive_btn);
		positiveButton = (Button) findViewById(R.id.positive_btn);
	}

	/**
	 * Shows the title again if hideTitle had removed it, then sets the text.
	 */
	public void setTitle(String titleText) {
		if (title.getVisibility() != View.VISIBLE) {
			title.setVisibility(View.VISIBLE);
		}
		this.title.setText(titleText);
	}

	public void hideTitle() {
		if (title.getVisibility() != View.GONE) {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills both entries in one call. Each URL goes to its HeadView together with its int
	 * argument. A listener is attached to the whole entry layout, so taps anywhere on an entry's
	 * head or nickname trigger it. A null listener leaves that entry's earlier listener in place.
	 */
	public void setHeads(String head1Url, int headDefault1,String nick1Str, String head2Url, int headDefault2, String nick2Str, OnClickListener listener1, OnClickListener listener2) {
		this.head1.setHeadUrl(head1Url,headDefault1);
		this.head2.setHeadUrl(head2Url,headDefault2);
		this.nick1.setText(nick1Str);
		this.nick2.setText(nick2Str);
		
		if(listener1!=null){
			head1Layout.setOnClickListener(listener1);
		}
		if(listener2!=null){
			head2Layout.setOnClickListener(listener2);
		}
		
	}

	/**
	 * Empty text keeps the layout's default label, and a null listener keeps the previous
	 * listener.
	 */
	public void setButtons(String nagitiveButtonTxt, String positiveButtonTxt,
			OnClickListener nagitiveListener, OnClickListener positiveListener) {
		if (!TextUtils.isEmpty(nagitiveButtonTxt)) {
			negativeButton.setText(nagitiveButtonTxt);
		}

		if (!TextUtils.isEmpty(positiveButtonTxt)) {
			positiveButton.setText(positiveButtonTxt);
		}

		if (nagitiveListener != null) {
			negativeButton.setOnClickListener(nagitiveListener);
		}

		if (positiveListener != null) {
			positiveButton.setOnClickListener(positiveListener);
		}

	}

	/**
	 * color and backgroundRes are resource ids, resolved through getResources.
	 */
	public void setButtonTextColor(boolean isNegative, int color, int backgroundRes) {
		if (isNegative) {
			negativeButton.setTextColor(getResources().getColor(color));
			negativeButton.setBackgroundDrawable(getResources().getDrawable(backgroundRes));
		} else {
			positiveButton.setTextColor(getResources().getColor(color));
			positiveButton.setBackgroundDrawable(getResources().getDrawable(backgroundRes));
		}
	}
}
