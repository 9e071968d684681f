/*
 * Shows posters in a list with one divider row before the first expired poster. When there are no
 * posters and the logged-in account has no factory, it shows a single full-height guide row
 * instead. setPosters copies the data and inserts the divider, marked by pid -1. getItemViewType
 * uses that marker to choose between the poster layout and the divider layout, and getItemView
 * inflates or reuses views to match before bindPoster fills them. Tapping a poster either follows
 * its jump URL through LinkRouter or opens PosterBoardDetailActivity, and animateItem plays an
 * entrance animation whose duration comes from the scroll speed.
 */
package com.obnoro.llb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PosterBoardDetailActivity;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.PosterInfo;
import com.obnoro.llb.posts.PosterDataManager;
import com.obnoro.llb.scroll.ScrollSpeedListener;
import com.obnoro.llb.link.LinkRouter;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PosterListAdapter extends AnimatedBaseAdapter {

	private static final String TAG = PosterListAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater inflater;

	private List<PosterInfo> posterList = new ArrayList<>();
	/**
	 * Text placed between the start and end dates of a poster. It is read once from resources in
	 * the constructor.
	 */
	private String timeSeparator;

	private PosterDataManager posterManager;


	/**
	 * The two types let the list keep poster rows and divider rows in separate recycle pools. The
	 * empty guide row reports TYPE_POSTER and is told apart by its holder class.
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	private static final int TYPE_POSTER = 0; //海报条目
	private static final int TYPE_OVERDUE = 1; //过期海报条目

	public PosterListAdapter(Context context, ScrollSpeedListener scrollListener) {
		super(context, scrollListener);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		posterManager = PosterDataManager.getInstance();
		timeSeparator = mContext.getResources().getString(R.string.time_to);
	}

	/**
	 * Example: [A, B(expired), C(expired)] becomes [A, divider, B, C]. Only the first expired
	 * poster gets a divider in front of it.
	 */
	public void setPosters(List<PosterInfo> list) {
		posterList.clear();
		if (list != null) {
			posterList.addAll(list);
			for (int i = 0; i < posterList.size(); i++) {
				PosterInfo poster = posterList.get(i);
				if (poster.isExpir()) {
					//添加一个分割线条目
					PosterInfo dividerPoster = new PosterInfo();
					dividerPoster.setPid(-1);
					// After this insert, index i+1 holds the same expired poster. Without the
					// break, the loop would insert another divider in front of it on every step.
					posterList.add(i, dividerPoster);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// This count includes the divider row added by setPosters.
		int actualItemCount = getPosterCount(); //实际数据包含条数
		int count = actualItemCount;
		//未设置面厂时，数量重置为1，确保显示空条目引导设置面厂
		if (actualItemCount <= 0) {
			LoginAccount loginAccount = AccountManager.getLoginAccount();
			// The guide row is shown only for a logged-in account whose factory id is zero or
			// negative, or whose factory name is empty. With no login, or with a complete factory,
			// the list stays at zero rows.
			boolean isNeedApprovalFromUserLogin = (loginAccount != null && (loginAccount.getFactoryId() <= 0 ||
					TextUtils.isEmpty(loginAccount.getFactoryName())));
			if (isNeedApprovalFromUserLogin) {
				count = 1;
			}
		}
		return count;
	}

	public int getPosterCount() {
		return posterList != null ? posterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		PosterInfo info = null;
		// Positions out of range, including the single guide row when posterList is empty, return
		// null instead of throwing.
		if (position >= 0 && position <= posterList.size() - 1) {
			info = posterList.get(position);
		}

		return info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_POSTER;
		LogUtils.d(TAG, "getItemViewType --- position =" + position);
		// A pid of -1 marks the divider added by setPosters. Every other entry, and a null item,
		// gets the poster layout.
		if (getItem(position) != null && ((PosterInfo) getItem(position)).getPid() == -1) {
			type = TYPE_OVERDUE;
		}
		return type;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		LogUtils.d(TAG, "getAnimatedView:--- "
		);
		// This check must come before getItemViewType. Here getItem returns null, so
		// getItemViewType would otherwise choose the poster layout for the guide row.
		if (posterList == null || posterList.size() == 0) {
			//空时，返回空引导条目
			LogUtils.d(TAG, "getAnimatedView:---empty "
			);
			PosterListAdapter.EmptyHolder emptyHolder = null;
			// A recycled view is reused only if it carries an EmptyHolder tag. Any other view is
			// replaced by a newly inflated guide layout.
			if (convertView != null && convertView.getTag() instanceof PosterListAdapter.EmptyHolder) {
				emptyHolder = (PosterListAdapter.EmptyHolder) convertView.getTag();
			} else {
				emptyHolder = new PosterListAdapter.EmptyHolder();
				//当ListView的数据为空时,显示空的界面
				convertView = inflater.inflate(R.layout.xlist_empty_view_set_factory, null);
				emptyHolder.emptyGuideLayout =  (LinearLayout) convertView.findViewById(R.id.fatory_empty_guide_set_layout);
				emptyHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_empty_title);
				convertView.setTag(emptyHolder);
			}
			//设置空条目总高度（屏幕高度 - 150dp）
			ViewGroup.LayoutParams params = emptyHolder.emptyGuideLayout.getLayoutParams();
			// Example: a screen height of 1920 px at density 3 gives 1920 - 450 = 1470 px.
			params.height = ScreenUtils.getScreenHeight() - ScreenUtils.dip2px(mContext, 150);
			emptyHolder.emptyGuideLayout.setLayoutParams(params);
			CharSequence noEmpty = mContext.getText(R.string.poster_list_empty_set_factory_title);
			emptyHolder.titleTv.setText(noEmpty);
			return convertView;
		}

		int itemViewType = getItemViewType(position);
		LogUtils.d(TAG, "getView: " + position + "  type = " + itemViewType + " " + convertView);
		long getStart = System.currentTimeMillis();
		switch (itemViewType) {
			case TYPE_POSTER:
				PosterItemHolder itemViewHolder = null;
				// The instanceof check stops a recycled guide row, or an untagged divider view,
				// from being cast to PosterItemHolder.
				if (convertView != null && convertView.getTag() instanceof PosterItemHolder) {
					itemViewHolder = (PosterItemHolder) convertView.getTag();
				} else {
					itemViewHolder = new PosterItemHolder();
					convertView = inflater.inflate(R.layout.adapter_poster_item, null);
					itemViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
					itemViewHolder.bgImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image);
					itemViewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_poster_title);
					itemViewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_poster_time);
					itemViewHolder.addressTv = (TextView) convertView.findViewById(R.id.tv_poster_address);
					itemViewHolder.overdueIcon = (ImageView) convertView.findViewById(R.id.ic_poster_overdue_chapter);
				    convertView.setTag(itemViewHolder);
				}
				break;
			case TYPE_OVERDUE:
				// The divider row has no holder and no bound data, so it is inflated again on
				// every call.
				convertView = inflater.inflate(R.layout.adapter_poster_overdue_item, null);
				break;
		}
		// Only poster rows are bound. The divider view is returned as inflated.
		if (itemViewType == TYPE_POSTER) {
			PosterInfo posterInfo = (PosterInfo) getItem(position);
			if (posterInfo == null) {
				convertView = null;
			} else {
				getStart = System.currentTimeMillis();
				bindPoster(convertView, posterInfo, position);
			}
		}
		return convertView;
	}

	private void bindPoster(View convertView, PosterInfo posterInfo, int position) {

		LogUtils.d(TAG, "fillValue ----- position = " + position);
		LogUtils.d(TAG, "fillValue ----- posterInfo = " + posterInfo);
		long start = System.currentTimeMillis();

		PosterItemHolder itemHolder = (PosterItemHolder) convertView.getTag();
		// The poster is stored on the item layout so that the click listener, created again on
		// every bind, reads whichever poster the recycled row shows at click time.
		itemHolder.itemLayout.setTag(R.id.view_tag_data, posterInfo);
		itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PosterInfo info = (PosterInfo)v.getTag(R.id.view_tag_data);
				onPosterClick(info);
			}
		});
		itemHolder.bgImage.setImageURI(posterInfo.getImgUrl());
		itemHolder.titleTv.setText(posterInfo.getTitle());
		StringBuffer buffer = new StringBuffer();
		// Times are stored in seconds and multiplied by 1000L into milliseconds before formatting.
		// Equal start and end times show one date with minutes. Otherwise the row shows a
		// month-day range joined by timeSeparator.
		if (posterInfo.getStartTime() != posterInfo.getEndTime()) {
			buffer.append(TimeUtils.formatMonthDayCn(posterInfo.getStartTime() * 1000L));
			buffer.append(timeSeparator);
			buffer.append(TimeUtils.formatMonthDayCn(posterInfo.getEndTime() * 1000L));
		} else {
			buffer.append(TimeUtils.formatCnDateMinute(Long.valueOf(posterInfo.getStartTime() * 1000L)));
		}
		itemHolder.timeTv.setText(buffer.toString());

		// The sponsor text goes into the address view. That view is set to GONE when the text is
		// empty, so it takes no space.
		if (!TextUtils.isEmpty(posterInfo.getSponsor())) {
			itemHolder.addressTv.setVisibility(View.VISIBLE);
			itemHolder.addressTv.setText(posterInfo.getSponsor());
		} else {
			itemHolder.addressTv.setVisibility(View.GONE);
		}

	}

	private class PosterItemHolder {
		private RelativeLayout itemLayout;
		private SimpleDraweeView bgImage;
		private TextView titleTv;
		private TextView timeTv;
		private TextView addressTv;
		private Button subscribeButton;
		private ImageView overdueIcon;

	}

	private class EmptyHolder {

		private TextView titleTv;
		private LinearLayout emptyGuideLayout;
		private Button actionButton;
	}

	/**
	 * A null poster is only logged. A non-empty jump URL takes priority over the detail screen.
	 */
	private void onPosterClick(PosterInfo posterInfo) {
		if (posterInfo == null) {
			LogUtils.e(TAG, "onItemClick --- posterInfo is null！ return.");
		} else {
			//如果有跳转地址，则自动跳转
			if (!TextUtils.isEmpty(posterInfo.getListJumpUrl())) {
				LinkRouter.openUrl(mContext, posterInfo.getListJumpUrl());
			} else {
				Intent intent = new Intent(mContext, PosterBoardDetailActivity.class);
				// The whole poster is passed under intent_extra_posts_data, the same key
				// PostsListAdapter4 uses.
				intent.putExtra("intent_extra_posts_data", posterInfo);
				//从非Activity启动时，需要指定参数
				if (!(mContext instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Rebinds the visible rows by reporting a data change to the list.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}

	public void onPause() {

	}

	public void onDestroy() {
	}

	/**
	 * Sets the decelerating interpolator that animateItem passes to each row animation.
	 */
	@Override
	protected void initData() {
		mInterpolator = new DecelerateInterpolator();
	}

	@SuppressLint("NewApi")
	public View animateItem(int position, View view) {

		LogUtils.d(TAG, "addAnimated --- position = " + position);
		if (callback == null) {
			LogUtils.e(TAG, "addAnimated --- mScrollListener is null!");
		} else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			LogUtils.e(TAG, "addAnimated --- not support " +
					"Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
		} else {
			// A row animates only if it has a view, its position has not been animated before, and
			// it lies beyond the last animated position. Scrolling back up therefore does not
			// replay the animation.
			if (view != null && !selectedStates.get(position) && position > selectedPosition) {

				animationFactor = callback.getScrollSpeed();
				// 滑动越快，动画时长越短，最长 100ms
				final long duration = (int) animationFactor == 0 ? 100L : (long) (1.0 / animationFactor * 15000.0);
				startTime = duration > 100 ? 100 : duration;

				int currentPosition = callback.getCurrentPosition();
				int offset = Math.abs(position - currentPosition);
				// Rows farther from the current position get a shorter animation. With startTime
				// 50 and offset 2, |50 + 400 - 200| = 250 ms. The abs keeps the duration
				// non-negative for large offsets; for example, offset 6 gives |100 + 400 - 600| =
				// 100.
				startTime = Math.abs(startTime + 400 - offset * 100);
				LogUtils.d(TAG, "addAnimated --- " + "offset = " + offset + " mAnimDuration = " + startTime);
				selectedPosition = position;


				// The row starts shifted down by height, tilted back 25 degrees and scaled to 80%
				// width and 35% height. It then animates back to its normal position and size.
				view.setTranslationX(0);
				view.setTranslationY(height);
				view.setRotationX(-25f);
				view.setScaleX(0.8f);
				view.setScaleY(0.35f);
				view.animate().
						rotationX(0).rotationY(0).
						translationX(0).translationY(0).
						setDuration(startTime).scaleX(1).
						scaleY(1).
						setInterpolator(mInterpolator).setStartDelay(0).start();
				// The position is recorded so the same row is not animated again.
				selectedStates.put(position, true);
			}
		}
		return view;
	}
}
