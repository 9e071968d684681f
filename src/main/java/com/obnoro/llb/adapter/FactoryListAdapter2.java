/*
 * Feeds a sectioned list of factories with three sections: hot, recently visited and latest.
 * Callers pass data through the three setters, which copy and trim it and update the matching
 * Section's items and row count. The sectioned base adapter then asks for counts, headers and rows
 * by section and row index. getItemView picks one of three row layouts per section and keeps the
 * child views in a holder stored as the view tag, and fillValue binds the data and click
 * listeners. Item clicks end in onItemClick, and the setters do not refresh the list, so onResume
 * calls notifyDataSetChanged.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.HotFactoryListActivity;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.component.DrawableCenterTextView;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.posts.PostsManager;
import com.velraria.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FactoryListAdapter2 extends SectionedBaseAdapter {
	private static final String TAG = FactoryListAdapter2.class.getSimpleName();
	private static final int ROW_ITEM_COUNT = 2;
	// 热门
	private List<FactoryData> mHotFactories = new ArrayList<FactoryData>();
	// 最近访问
	private List<FactoryData> mHistoryFactories = new ArrayList<FactoryData>();
	private List<FactoryData> mLatestFactories = new ArrayList<FactoryData>();

	private Context mContext;
	private static final int[] SECTION_COLORS = new int[] { 0xfffd6146,
			0xfffda946, 0xfff0c941, 0xff8fcfa9, 0xff68c2c8, 0xff9186c9 };

	/**
	 * Caps applied by the setters; the hot cap also matches the three slots of the hot row layout.
	 */
	private static final int MAX_HOT_ITEMS = 3;
	private static final int MAX_HISTORY_ITEMS = 3;
	private static final int MAX_LATEST_ITEMS = 5;
	public enum SectionType {
		HOT(0), HISTORY(1), LATEST(2);
		private int index;

		private SectionType(int index) {
			this.index = index;
		}
	}

	/**
	 * Section indices follow list order: hot 0, history 1, latest 2; the latest index is written
	 * as the literal 2 below.
	 */
	private static final int SECTION_COUNT = 3;

	private static final int SECTION_HOT_INDEX = 0;
	private static final int SECTION_HISTORY_INDEX = 1;

	private PostsManager mPresenter;
	private String mPostsNumFormat;
	private String mUserNumFormat;

	private String mLeaveTimeText;
	private DecimalFormat mDistanceFormat;
	private String mDistanceUnitKm;
	private String mDistanceUnitM;
	private String mFromYourFactoryText;
	private Drawable mLeaveTimeIcon = null;
	private Drawable mLocationHintIcon = null;

	private LayoutInflater inflater = null;

	private List<Section> mSections = new ArrayList<Section>();

	/**
	 * Per-section state; itemCount is the number of rows the base adapter sees, which for hot is 1
	 * even when items holds up to three factories. items stays null until the matching setter runs
	 * and is only read when itemCount is above zero.
	 */
	private class Section {
		int type;
		int itemCount = 0;
		List<FactoryData> items;
	}

	/**
	 * Reads display strings once and builds the sections in index order, so mSections.get(i) has
	 * type i; every section starts with no rows and null items.
	 */
	public FactoryListAdapter2(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mPostsNumFormat = mContext.getResources().getString(
				R.string.factory_posts_number);
		mUserNumFormat = mContext.getResources().getString(
				R.string.factory_user_number);
		mDistanceFormat = new DecimalFormat("#.#");

		mLeaveTimeText = mContext.getResources().getString(
				R.string.leave_factory_time);
		mLeaveTimeIcon = context.getResources().getDrawable(
				R.drawable.ic_leave_time);
		mLocationHintIcon = context.getResources().getDrawable(
				R.drawable.my_location_hint_icon);
		mFromYourFactoryText = mContext.getResources().getString(
				R.string.from_your_factory_distance);
		mDistanceUnitKm = mContext.getResources().getString(
				R.string.distance_unit_km);
		mDistanceUnitM = mContext.getResources().getString(
				R.string.distance_unit_m);

		for (int i = 0; i < SECTION_COUNT; i++) {
			Section section = new Section();
			section.type = i;
			mSections.add(section);
		}
	}

	/**
	 * Copies the input into the adapter's own list, keeps the first three and gives the section
	 * one row if anything is left. Example: five factories in leaves three and itemCount 1; null
	 * or an empty list gives itemCount 0.
	 */
	public void setHotFactories(List<FactoryData> factorys) {
		mHotFactories.clear();

		if (factorys != null)
			mHotFactories.addAll(factorys);

		while (mHotFactories.size() > MAX_HOT_ITEMS)
			mHotFactories.remove(mHotFactories.size() - 1);

		mSections.get(SECTION_HOT_INDEX).items = mHotFactories;
		if (mHotFactories.size() > 0) {
			mSections.get(SECTION_HOT_INDEX).itemCount = 1;
		} else {
			mSections.get(SECTION_HOT_INDEX).itemCount = 0;
		}
	}

	/**
	 * Drops the first entry, then keeps at most the next three. Example: [a, b, c, d, e] becomes
	 * [b, c, d] with itemCount 3; a single-entry list ends up empty with itemCount 0.
	 */
	public void setHistoryFactories(List<FactoryData> factorys) {
		mHistoryFactories.clear();

		if (factorys != null)
			mHistoryFactories.addAll(factorys);

		if (mHistoryFactories.size() > 0)
			mHistoryFactories.remove(0);

		while (mHistoryFactories.size() > MAX_HISTORY_ITEMS)
			mHistoryFactories.remove(mHistoryFactories.size() - 1);

		mSections.get(SECTION_HISTORY_INDEX).items = mHistoryFactories;
		mSections.get(SECTION_HISTORY_INDEX).itemCount = mHistoryFactories
				.size();
	}

	/**
	 * Keeps the first five factories; here the row count equals the list size.
	 */
	public void setLatestFactories(List<FactoryData> factorys) {
		mLatestFactories.clear();

		if (factorys != null)
			mLatestFactories.addAll(factorys);

		while (mLatestFactories.size() > MAX_LATEST_ITEMS)
			mLatestFactories.remove(mLatestFactories.size() - 1);

		mSections.get(2).items = mLatestFactories;
		mSections.get(2).itemCount = mLatestFactories.size();
	}

	// Maps a flat list position to its item; header positions return null
	public Object getFlatItem(int position) {
		if (position < 0) {
			return null;
		}

		// Position 0 is the hot header, counted even when the hot section has no row.
		if (position == 0)
			return null;

		// Flat layout: hot header, hot rows, history header, history rows, latest header, latest
		// rows; itemCount tracks the last position passed. Example with one hot row, two history
		// and four latest items: 0 header, 1 hot, 2 header, 3-4 history, 5 header, 6-9 latest, so
		// position 3 reads history items.get(3 - 2 - 1), that is items.get(0).
		int itemCount = 0;
		if (mSections.get(SECTION_HOT_INDEX).itemCount > 0) {
			if (position <= mSections.get(SECTION_HOT_INDEX).itemCount + itemCount) {
				// Hot has at most one row, so only position 1 gets here and it reads the first hot
				// factory.
				return mSections.get(SECTION_HOT_INDEX).items.get(position
						- itemCount - 1);
			}
			itemCount += mSections.get(SECTION_HOT_INDEX).itemCount;
		}
		// Counts the history header, so itemCount now equals its flat position.
		++itemCount;

		if (position == itemCount) { // history title pos
			return null;
		}

		if (mSections.get(SECTION_HISTORY_INDEX).itemCount > 0) {
			if (position <= mSections.get(SECTION_HISTORY_INDEX).itemCount
					+ itemCount) {
				return mSections.get(SECTION_HISTORY_INDEX).items
						.get(position - itemCount - 1);
			}
			itemCount += mSections.get(SECTION_HISTORY_INDEX).itemCount;
		}
		// Counts the latest header the same way.
		++itemCount;

		if (position == itemCount) { // latest title pos
			return null;
		}

		if (mSections.get(2).itemCount > 0
				&& position <= mSections.get(2).itemCount + itemCount) {
			return mSections.get(2).items.get(position - itemCount - 1);
		}
		// Positions past the last latest row return null.
		return null;
	}

	/**
	 * Returns the flat position of the first history row: the hot rows plus the hot and history
	 * headers. Example: one hot row gives 1 + 2 = 3, matching getFlatItem; an empty hot section
	 * gives 0 + 2 = 2.
	 */
	public int getOffsetIndex() {
		int indexOffset = 0;
		if (mSections.get(SECTION_HOT_INDEX).itemCount > 0) {
			indexOffset += mSections.get(SECTION_HOT_INDEX).itemCount;
		}

		indexOffset = indexOffset + 2;
		LogUtils.d(TAG, "getOffsetIndex --- indexOffset = " + indexOffset);
		return indexOffset;
	}

	@Override
	public Object getSectionItem(int section, int position) {
		LogUtils.d(TAG, "getItem --- section = " + section + " position = "
				+ position);

		// A negative row is moved to the first row, not rejected.
		if (position < 0) {
			position = 0;
		}

		// The check uses the row count, so for hot only position 0 passes and returns the first
		// hot factory; it also keeps a section with null items from being read.
		if (section < 0 || section >= SECTION_COUNT || position < 0
				|| position >= mSections.get(section).itemCount) {
			LogUtils.d(TAG, "getItem ---return null! section = " + section
					+ " position = " + position);
			return null;
		}

		return mSections.get(section).items.get(position);
	}

	@Override
	public long getSectionItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getHeaderViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewTypeForSection(int section, int position) {
		LogUtils.d(TAG, "getItemViewType section = " + section + " position ="
				+ position);
		// Hot gets type 2, the three-slot row; latest gets type 1, the name-only row; history
		// falls to 0, the full factory row with counts and an enter button.
		switch (section) {
		case SECTION_HOT_INDEX:
			return 2;
		case 2:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public int computeSectionCount() {
		return SECTION_COUNT;
	}

	@Override
	public int computeSectionItemCount(int section) {
		return mSections.get(section).itemCount;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		int type = getItemViewTypeForSection(section, position);
		LogUtils.d(TAG, "getView section = " + section + " " + position + " "
				+ convertView + " type = " + type);
		View view = null;
		// A recycled view is reused as it is, and fillValue casts its tag to the holder for this
		// type, so a convertView must come from a row of the same type.
		if (convertView == null) {
			switch (type) {
			case 0: {
				view = inflater.inflate(R.layout.adapter_factory_list_item,
						null);
				FactoryViewHolder holder = new FactoryViewHolder();
				holder.nameView = (TextView) view
						.findViewById(R.id.tv_factory_name);
				holder.enterButton = (Button) view
						.findViewById(R.id.bt_enter_factory);
				holder.postsCountView = (DrawableCenterTextView) view
						.findViewById(R.id.tv_posts_count);
				holder.userCountView = (DrawableCenterTextView) view
						.findViewById(R.id.tv_factory_user);
				holder.dividerView = view.findViewById(R.id.v_item_line);
				view.setTag(holder);
				break;
			}
			case 1: {
				view = inflater.inflate(R.layout.adapter_factory_latest_item,
						null);
				LatestViewHolder holder = new LatestViewHolder();
				holder.nameView = (TextView) view
						.findViewById(R.id.tv_factory_name);
				view.setTag(holder);
				break;
			}
			case 2: {
				view = inflater.inflate(R.layout.adapter_factory_list_item_hot,
						null);
				HotViewHolder holder = new HotViewHolder();
				holder.layoutOne = (RelativeLayout) view
						.findViewById(R.id.rl_factory_layout_one);
				holder.nameOne = (TextView) view
						.findViewById(R.id.tv_factory_name_one);
				holder.postsCountOne = (TextView) view
						.findViewById(R.id.tv_posts_count_one);
				holder.userCountOne = (TextView) view
						.findViewById(R.id.tv_factory_user_one);

				holder.layoutTwo = (RelativeLayout) view
						.findViewById(R.id.rl_factory_layout_two);
				holder.nameTwo = (TextView) view
						.findViewById(R.id.tv_factory_name_two);
				holder.postsCountTwo = (TextView) view
						.findViewById(R.id.tv_posts_count_two);
				holder.userCountTwo = (TextView) view
						.findViewById(R.id.tv_factory_user_two);

				holder.layoutThree = (RelativeLayout) view
						.findViewById(R.id.rl_factory_layout_three);
				holder.nameThree = (TextView) view
						.findViewById(R.id.tv_factory_name_three);
				holder.postsCountThree = (TextView) view
						.findViewById(R.id.tv_posts_count_three);
				holder.userCountThree = (TextView) view
						.findViewById(R.id.tv_factory_user_three);
				view.setTag(holder);
				break;
			}
			}
		} else {
			view = convertView;
		}
		// Binding is skipped when the section has no item at this row, leaving the view as
		// inflated or recycled.
		FactoryData factoryData = (FactoryData) getSectionItem(section,
				position);
		if (factoryData != null) {
			fillValue(view, factoryData, position, type, section);
		}
		return view;
	}

	private void fillValue(View view, FactoryData factoryData, int position,
			int type, int section) {
		LogUtils.d(TAG, "fillValue ----- position = " + position + " type = "
				+ type);
		switch (type) {
		case 0: {
			FactoryViewHolder holder = (FactoryViewHolder) view.getTag();
			holder.nameView.setText(factoryData.getFactoryName());
			// The divider is hidden under the last row of the section; for history items.size()
			// equals the row count.
			if (position == mSections.get(section).items.size() - 1) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}

			// The counts are put into the resource format strings read in the constructor.
			String postNumText = String.format(mPostsNumFormat,
					factoryData.getPostsNum());
			holder.postsCountView.setText(postNumText);

			String userNumText = String.format(mUserNumFormat,
					factoryData.getUserNum());
			holder.userCountView.setText(userNumText);

			// The factory travels in the button tag, so the listener, recreated on each bind,
			// reads the data of the current binding even after the view is recycled.
			holder.enterButton.setTag(factoryData);
			holder.enterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick((FactoryData) v.getTag());
				}
			});
			break;
		}
		case 1: {
			LatestViewHolder holder = (LatestViewHolder) view.getTag();
			holder.nameView.setText(factoryData.getFactoryName());
			// Same tag pattern as the enter button, with the whole name view as the click target.
			holder.nameView.setTag(factoryData);
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick((FactoryData) v.getTag());
				}
			});
			break;
		}
		case 2: {

			HotViewHolder holder = (HotViewHolder) view.getTag();
			// The hot row ignores factoryData and reads the hot list directly. Slots two and three
			// past its size are cleared, with no text and no factory tag.
			if (mHotFactories.size() > 0) {
				// Slot one has no clearing branch, but the hot row only binds when its row exists,
				// which needs at least one hot factory.
				holder.layoutOne.setTag(mHotFactories.get(0));
				holder.layoutOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick((FactoryData) v.getTag());
					}
				});
				holder.nameOne.setText(mHotFactories.get(0).getFactoryName());
				String postsNumText = String.format(mPostsNumFormat,
						mHotFactories.get(0).getPostsNum());
				holder.postsCountOne.setText(postsNumText);
				
				String userNumsText = String.format(mUserNumFormat, mHotFactories.get(0).getUserNum());
				holder.userCountOne.setText(userNumsText);
			}

			if (mHotFactories.size() > 1) {
				holder.layoutTwo.setTag(mHotFactories.get(1));
				holder.layoutTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick((FactoryData) v.getTag());
					}
				});
				holder.nameTwo.setText(mHotFactories.get(1).getFactoryName());
				String postsNumText = String.format(mPostsNumFormat,
						mHotFactories.get(1).getPostsNum());
				holder.postsCountTwo.setText(postsNumText);
				
				String userNumsText = String.format(mUserNumFormat, mHotFactories.get(1).getUserNum());
				holder.userCountTwo.setText(userNumsText);
			} else {
				// A cleared slot keeps any listener set by an earlier bind; with its tag null, a
				// click passes null to onItemClick and does nothing.
				holder.layoutTwo.setTag(null);
				holder.nameTwo.setText("");
				holder.postsCountTwo.setText("");
				holder.userCountTwo.setText("");
			}

			if (mHotFactories.size() > 2) {
				holder.layoutThree.setTag(mHotFactories.get(2));
				holder.layoutThree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick((FactoryData) v.getTag());
					}
				});
				holder.nameThree
						.setText(mHotFactories.get(2).getFactoryName());
				String postsNumText = String.format(mPostsNumFormat,
						mHotFactories.get(2).getPostsNum());
				holder.postsCountThree.setText(postsNumText);
				
				String userNumsText = String.format(mUserNumFormat, mHotFactories.get(2).getUserNum());
				holder.userCountThree.setText(userNumsText);
			} else {
				holder.layoutThree.setTag(null);
				holder.nameThree.setText("");
				holder.postsCountThree.setText("");
				holder.userCountThree.setText("");
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Opens the posts list for the factory, passing it as an Intent extra under
	 * intent_extra_factory_data; a null factory opens nothing.
	 */
	public void onItemClick(FactoryData factoryData) {
		LogUtils.d(TAG, "onItemClick --- factoryData = " + factoryData);
		if (factoryData != null) {
			Intent intent = new Intent(mContext, PeepPostsListActivity.class);
			intent.putExtra("intent_extra_factory_data", factoryData);
			mContext.startActivity(intent);
		}
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		// A new header is inflated on every call and convertView is not reused.
		View view = null;
		// section maps straight onto SectionType order, so it must lie in 0 to 2 or the array
		// access throws.
		SectionType sectiontype_ = SectionType.values()[section];
		switch (sectiontype_) {
		case HOT: {
			view = inflater.inflate(R.layout.factory_list_title, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			title.setText(R.string.factory_hot);
			// The hot header always hides its top line, and shows its title bar only when the hot
			// section has a row.
			view.findViewById(R.id.rl_factory_title_layout).setVisibility(
					View.GONE);
			view.findViewById(R.id.v_line1).setVisibility(View.GONE);
			// The hot header's more button opens the full hot factory list instead of a single
			// factory.
			view.findViewById(R.id.bt_enter_more).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									HotFactoryListActivity.class);
							mContext.startActivity(intent);
						}
					});

			if (mSections.get(section).itemCount > 0) {
				view.findViewById(R.id.rl_factory_title_layout).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.rl_factory_title_layout).setVisibility(
						View.GONE);
			}
			break;
		}
		case HISTORY:
			view = inflater.inflate(R.layout.factory_list_title, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			title.setText(R.string.my_history_factory);
			view.findViewById(R.id.rl_factory_title_layout).setVisibility(
					View.GONE);
			view.findViewById(R.id.bt_enter_more).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});

			// Unlike hot, history hides its top line only when the section is empty.
			if (mSections.get(section).itemCount > 0) {
				view.findViewById(R.id.rl_factory_title_layout).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.rl_factory_title_layout).setVisibility(
						View.GONE);
				view.findViewById(R.id.v_line1).setVisibility(View.GONE);
			}
			break;
		case LATEST:
			view = inflater.inflate(R.layout.factory_list_title, null);
			TextView totalTitle = (TextView) view.findViewById(R.id.tv_title);
			totalTitle.setText(R.string.browse_factory);
			// The latest header has no more button; its title bar and top line follow the same
			// empty rule as history.
			view.findViewById(R.id.bt_enter_more).setVisibility(View.GONE);
			view.findViewById(R.id.rl_factory_title_layout).setVisibility(
					View.GONE);
			if (mSections.get(section).itemCount > 0) {
				view.findViewById(R.id.rl_factory_title_layout).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.rl_factory_title_layout).setVisibility(
						View.GONE);
				view.findViewById(R.id.v_line1).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		return view;

	}

	/**
	 * Caches the child views of the history row layout so rebinding does not search the view tree
	 * again.
	 */
	private class FactoryViewHolder {
		private TextView nameView;
		private View dividerView;
		private DrawableCenterTextView postsCountView;
		private DrawableCenterTextView userCountView;
		private Button enterButton;
	}

	/**
	 * The latest row only binds the factory name.
	 */
	private class LatestViewHolder {
		private TextView nameView;
	}

	/**
	 * Three fixed slots matching MAX_HOT_ITEMS, filled in order from the hot list.
	 */
	private class HotViewHolder {
		private RelativeLayout layoutOne;
		private TextView nameOne;
		private TextView postsCountOne;
		private TextView userCountOne;

		private RelativeLayout layoutTwo;
		private TextView nameTwo;
		private TextView postsCountTwo;
		private TextView userCountTwo;

		private RelativeLayout layoutThree;
		private TextView nameThree;
		private TextView postsCountThree;
		private TextView userCountThree;
	}

	/**
	 * Redraws the list so data given to the setters since the last refresh appears, since the
	 * setters do not notify.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}
}
