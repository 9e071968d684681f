/*
 * Builds a list-style dialog body from an inflated layout: an optional title with its rule line, a
 * list of text rows with optional icons and colours, an optional bottom tip, and a two-button bar.
 * Callers fill it through setContent, which stores the row data in fields and then notifies the
 * inner adapter. The adapter reads those same fields on every row bind, so they must be set before
 * the list redraws. Item clicks go to the ListView, and button clicks go to the two buttons.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.velraria.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Fields below are written by setContent and read by DialogListAdapter when it binds rows.
 */
public class ListDialogView extends RelativeLayout {

	private Context context = null;

	/**
	 * Also picks row text alignment in getView: left when the title is shown, centred when it is
	 * not.
	 */
	private boolean titleVisible = true;

	private boolean useBackgroundRes = true;

	private TextView title = null;

	private View titleLine = null;

	private ListView listView = null;

	private LinearLayout buttonLayout;

	private Button negativeButton;

	private Button positiveButton;

	private View bottomTipsLine = null;

	private TextView bottomTips = null;

	private DialogListAdapter adapter = null;

	private CharSequence[] items = null;

	private int[] icons = null;

	private ArrayList<String> iconUrls = null;

	private AdapterView.OnItemClickListener itemClickListener = null;

	private ArrayList<Integer> itemColors = null;

	public ListDialogView(Context context) {
		super(context);

		this.context = context;

		init();
	}

	public ListDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		init();
	}

	public ListDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		init();
	}

	/**
	 * Runs from every constructor and caches child views from the inflated layout. The adapter is
	 * created and attached here, so setContent can later just swap data and notify it.
	 */
	private void init() {
		inflate(context, R.layout.list_dialog_view, this);

		title = (TextView) findViewById(R.id.title);
		titleLine = findViewById(R.id.line);
		listView = (ListView) findViewById(R.id.list);

		bottomTipsLine = findViewById(R.id.bottom_tips_line);
		bottomTips = (TextView) findViewById(R.id.bottom_tips);

		adapter = new DialogListAdapter();
		// No divider and a transparent selector: each row draws its own divider line and shows no
		// pressed highlight.
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter);

		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
		negativeButton = (Button) findViewById(R.id.nagitive_btn);
		positiveButton = (Button) findViewById(R.id.positive_btn);
	}

	/**
	 * Replaces all list content in one call. The title is shown only when isShowTitle is true.
	 * With isbackgrund the list gets resource id, or the default drawable when id is zero or
	 * negative (for example id 0 gives title_tools_bg). Without it the list is plain white. An
	 * empty or null bottom_tips_s hides the tip and its line. The final notifyDataSetChanged makes
	 * the list re-read the new arrays.
	 */
	public void
			setContent(boolean isShowTitle,
					CharSequence title_s,
					CharSequence[] titles_s,
					int[] icons,
					boolean isbackgrund,
					int id,
					CharSequence bottom_tips_s,
					ArrayList<String> iconUrls,
					ArrayList<Integer> itemColors) {
		int backgroundRes = id;

		titleVisible = isShowTitle;

		if (titleVisible) {
			this.title.setVisibility(View.VISIBLE);
			this.titleLine.setVisibility(View.VISIBLE);
			this.title.setText(title_s);
		} else {
			this.title.setVisibility(View.GONE);
			this.titleLine.setVisibility(View.GONE);
		}

		this.items = titles_s;

		this.icons = icons;

		this.useBackgroundRes = isbackgrund;

		if (isbackgrund) {
			if (backgroundRes <= 0) {
				backgroundRes = R.drawable.title_tools_bg;
			}

			listView.setBackgroundResource(backgroundRes);
		} else {
			listView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		if (TextUtils.isEmpty(bottom_tips_s)) {
			bottomTipsLine.setVisibility(View.GONE);
			bottomTips.setVisibility(View.GONE);
		} else {
			bottomTipsLine.setVisibility(View.VISIBLE);
			bottomTips.setVisibility(View.VISIBLE);

			bottomTips.setText(bottom_tips_s);
		}

		this.iconUrls = iconUrls;
		this.itemColors = itemColors;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Overload that takes an item-click listener and passes it to the list; it does not set a
	 * click listener on this view.
	 */
	public void setOnClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Reveals the button bar, which the layout may start hidden. Empty text keeps the button's
	 * current label, and a null listener keeps the previous listener.
	 */
	public void setButtons(String nagitiveButtonTxt, String positiveButtonTxt,
			OnClickListener nagitiveListener, OnClickListener positiveListener) {
		if (buttonLayout.getVisibility() == View.GONE) {
			buttonLayout.setVisibility(View.VISIBLE);
		}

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
	 * color and backgroundRes are resource ids resolved here, not raw colour values.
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

	private class DialogListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public DialogListAdapter() {
			inflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			// Null items give zero rows, so setContent may be called with no titles.
			return (items != null) ? items.length : 0;
		}

		@Override
		public Object getItem(int i) {
			// Out-of-range positions return null instead of throwing.
			return (items != null && getCount() > i) ? items[i]
					: null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.popview_update, null);
				holder.icon = (SimpleDraweeView) view.findViewById(R.id.icon);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.divider = view.findViewById(R.id.v_line);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Clears the image and background left from a recycled row before a new icon is
			// chosen.
			holder.icon.setImageBitmap(null);
			holder.icon.setBackgroundResource(0);
			// An icons entry at this position takes priority. Only when icons is null or too short
			// is iconUrls consulted. For example, with 2 icons, row 3 uses iconUrls.get(3).
			if (icons == null || i >= icons.length) {
				if (iconUrls != null && i < iconUrls.size() && !TextUtils.isEmpty(iconUrls.get(i))) {

					holder.icon.getLayoutParams().width = ScreenUtils.dip2px(context, 28f);
					holder.icon.getLayoutParams().height = ScreenUtils.dip2px(context, 28f);

					// A string starting with "http" is loaded as a remote image. Any other string
					// is parsed as an integer drawable resource id, after the URI is cleared.
					if (iconUrls.get(i).startsWith("http")) {
						holder.icon.setImageURI(iconUrls.get(i));
					} else {
						holder.icon.setImageURI("");
						holder.icon.setImageResource(Integer.parseInt(iconUrls.get(i)));
					}
					holder.icon.setVisibility(View.VISIBLE);
				} else {

					holder.icon.setVisibility(View.GONE);
				}

			} else {
				holder.icon.setBackgroundResource(icons[i]);
				holder.icon.setVisibility(View.VISIBLE);
			}
			holder.text.setText((CharSequence) getItem(i));

			// The last row hides its divider, so no line sits under the final item.
			if (i == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}

			if (useBackgroundRes) {
			}

			if (titleVisible) {
				holder.text.setGravity(Gravity.LEFT);
			} else {
				holder.text.setGravity(Gravity.CENTER);
			}
			// A colour is applied only to positions covered by itemColors.
			if (itemColors != null && i < itemColors.size()) {
				holder.text.setTextColor(itemColors.get(i));
			}

			return view;
		}

		private class ViewHolder {
			public SimpleDraweeView icon;
			public TextView text;
			public View divider;
		}

	}
}
