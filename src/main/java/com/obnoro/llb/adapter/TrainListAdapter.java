/*
 * Fills a list view with training entries, each shown as an image, a title, a read count and a
 * relative date. refreshData replaces or appends the entries and then asks the list to redraw.
 * getView reuses the cached ComeHolder of a recycled row, or inflates a new one. A tap opens the
 * entry's jump URL in CommonWebViewShowActivity, with the logged-in account's uin and sid joined
 * by "@", encrypted, and added as the tk parameter.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class TrainListAdapter extends BaseAdapter{
	private List<TrainModel> dataList = new ArrayList<TrainModel>();
	private LayoutInflater inflater;
	private Context mContext;
	
	public TrainListAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * isClear true discards the current entries before adding; false appends, which keeps what is
	 * already shown. In both cases the list redraws once.
	 */
	public void refreshData(boolean isClear, List<TrainModel> list){
		if(isClear){
			dataList.clear();
		}
		dataList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returning the position as the id means ids are not tied to particular entries.
		return position;
	}

	public class ComeHolder{
		RelativeLayout layout;
		SimpleDraweeView image;
		TextView titleView,numView,dateView;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ComeHolder holder = null;
		// Only a view whose tag is a ComeHolder is reused; any other view is replaced by a freshly
		// inflated row.
		if (view != null && view.getTag() instanceof ComeHolder) {
			holder = (ComeHolder) view.getTag();
		}else{
			view = inflater.inflate(R.layout.home_page_activity_come, null);
			holder = new ComeHolder();
			holder.layout = (RelativeLayout) view.findViewById(R.id.layout_activity_come);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.iv);
			holder.titleView = (TextView) view.findViewById(R.id.content_tv);
			holder.numView = (TextView) view.findViewById(R.id.num_tv);
			// The date is written into the view with id menoy_tv.
			holder.dateView = (TextView) view.findViewById(R.id.menoy_tv);
			view.setTag(holder);
		}
		holder.image.setImageURI(dataList.get(position).getImgurl());
		holder.titleView.setText(dataList.get(position).getTitle());
		// Concatenating with "" hands setText a String, so the read count is shown as text.
		holder.numView.setText(dataList.get(position).getReadnum()+"");
		// ctime is scaled by 1000L to milliseconds in long arithmetic before it is formatted
		// relative to now; 1600000000 becomes 1600000000000.
		holder.dateView.setText(TimeUtils.formatRelativeServerTime(dataList.get(position).getCtime()*1000L)+"");
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The position captured at bind time matches the row's current entry, because
				// every bind sets a fresh listener.
				String url = dataList.get(position).getJumpurl();
				// An empty or null URL, or no logged-in account, means the tap opens nothing.
				if (url != null && url.length() > 0) {
					intent.setClass(mContext, CommonWebViewShowActivity.class);
					intent.putExtra("web_source", "saoyisao");
					if (AccountManager.getLoginAccount() == null) {
						return;
					}
					String tk = AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid();
					tk = CryptoUtils.encrypt(tk, "<TOKEN_ENCRYPT_KEY>");
					// "&" is used when the URL already has "?", otherwise "?": "p?a=1" gives
					// "p?a=1&tk=T" and "p" gives "p?tk=T". The result travels in the "web_type"
					// extra.
					intent.putExtra("web_type", url.contains("?")?(url+"&tk="+tk):(url+"?tk="+tk));
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}


}
