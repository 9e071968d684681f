/*
 * Feeds a list view with training entries held in one in-memory list, drawing each row as an
 * image, a title and a relative date. refreshData is the only way to change that list; it replaces
 * or appends entries and then asks the list to redraw. getView reuses a row's cached holder when
 * the recycled view carries one, and otherwise inflates a new row. Tapping a row opens its jump
 * URL in CommonWebViewShowActivity with an encrypted account token added as the tk query
 * parameter.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.model.TrainModel;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainAdapter extends BaseAdapter{
	private List<TrainModel> trainList = new ArrayList<TrainModel>();
	private LayoutInflater inflater;
	private Context mContext;
	
	public TrainAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * When isClear is true the current entries are replaced; when false the new ones are appended,
	 * as when a further page arrives. The entries are copied into the adapter's own list, so later
	 * changes to the caller's list only show after another call.
	 */
	public void refreshData(boolean isClear, List<TrainModel> list){
		if(isClear){
			trainList.clear();
		}
		trainList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return trainList.size();
	}

	@Override
	public Object getItem(int position) {
		return trainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they don't follow an entry when refreshData reorders or
		// replaces the list.
		return position;
	}

	public class TrainHolder{
		RelativeLayout layout;
		SimpleDraweeView image;
		TextView titleView ,dateView;
		Button button;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		TrainHolder holder = null;
		// The instanceof check makes sure a recycled view was built by this adapter; any other
		// view is dropped and a fresh row is inflated.
		if (view != null && view.getTag() instanceof TrainHolder) {
			holder = (TrainHolder) view.getTag();
		}else{
			view = inflater.inflate(R.layout.home_page_activity_train, null);
			holder = new TrainHolder();
			holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.iv);
			holder.titleView = (TextView) view.findViewById(R.id.content_tv);
			holder.dateView = (TextView) view.findViewById(R.id.date_tv);
			holder.button = (Button) view.findViewById(R.id.btn_look);
			view.setTag(holder);
		}
		holder.image.setImageURI(trainList.get(position).getImgurl());
		holder.titleView.setText(trainList.get(position).getTitle());
		// ctime is multiplied by 1000L, so seconds become milliseconds in long arithmetic without
		// int overflow; for example 1500000000 becomes 1500000000000.
		holder.dateView.setText(TimeUtils.formatRelativeServerTime(trainList.get(position).getCtime()*1000L)+"");
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Each bind installs a new listener that captures the current position, so a
				// recycled row always opens the entry it is showing now.
				String url = trainList.get(position).getJumpurl();
				// A null or empty jump URL makes the tap do nothing, and so does the absence of a
				// logged-in account.
				if (url != null && url.length() > 0) {
					intent.setClass(mContext, CommonWebViewShowActivity.class);
					intent.putExtra("web_source", "saoyisao");
					if (AccountManager.getLoginAccount() == null) {
						return;
					}
					String tk = AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid();
					tk = CryptoUtils.encrypt(tk, "<TOKEN_ENCRYPT_KEY>");
					// The token is joined with & when the URL already holds a query and with ?
					// otherwise: "a?x=1" becomes "a?x=1&tk=T" and "a" becomes "a?tk=T".
					intent.putExtra("web_type", url.contains("?")?(url+"&tk="+tk):(url+"?tk="+tk));
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	

}
