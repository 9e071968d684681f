/*
 * Presents grouped data as one flat list in which each section is a header row followed by its
 * item rows. Every flat position is mapped back to a (section, index-in-section) pair, and those
 * pairs are passed to the abstract builder methods the subclass implements. Section and item
 * counts come from computeSectionCount and computeSectionItemCount. Counts and position lookups
 * are cached in sparse arrays and fields. Both notify methods clear these caches and must be
 * called whenever the underlying data changes.
 */
package com.obnoro.llb.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 将列表数据分组的抽象adapter
 */
public abstract class SectionAdapter extends BaseAdapter implements XPinnedHeaderListView.PinnedHeaderAdapter {

	// 保存data中数据的缓存对象.
	private SparseArray<Integer> sectionForPositionCache = new SparseArray<Integer>();

	// 保存data中数据的缓存对象.
	private SparseArray<Integer> itemPositionCache = new SparseArray<Integer>();

	// 保存分段数目的中间量.
	private SparseArray<Integer> sectionItemCountCache = new SparseArray<Integer>();

	// 整个data的count.
	private int mCount = -1;

	// data中段数的总和.
	private int sectionCount = -1;

	// section的view类型.
	static private int sectionViewType = 0;

	// item的view类型.
	static private int itemViewType = 0;

	/**
	 * Clears every cache and resets both counts to -1 before notifying, so the next lookup
	 * recomputes from the subclass; without this call, stale positions and counts would be served.
	 */
	@Override
	public void notifyDataSetChanged() {
		this.sectionForPositionCache.clear();
		this.itemPositionCache.clear();
		this.sectionItemCountCache.clear();
		this.mCount = -1;
		this.sectionCount = -1;
		super.notifyDataSetChanged();
	}

	/**
	 * Applies the same reset as notifyDataSetChanged before the list is told that the data is
	 * invalid.
	 */
	@Override
	public void notifyDataSetInvalidated() {
		this.sectionForPositionCache.clear();
		this.itemPositionCache.clear();
		this.sectionItemCountCache.clear();
		this.mCount = -1;
		this.sectionCount = -1;
		super.notifyDataSetInvalidated();
	}

	@Override
	// 取得数据源data的数据数.
	final public int getCount() {
		// mCount先检查缓存.
		if (mCount >= 0)
			return mCount;

		// 遍历.
		int count = 0;
		// Each section takes its item count plus one header row; counts [2, 3] give 3 + 4 = 7
		// rows, and that total stays cached until a notify call.
		for (int section = 0; section < getSectionCount(); section++)
			count += getSectionItemCount(section) + 1;

		// 将结果放到缓存中.
		mCount = count;
		return mCount;
	}

	@Override
	// 取得分段data中某一项的object对象.
	final public Object getItem(int position) {
		// For a header position the index within the section is -1, so getItemObject receives
		// (section, -1).
		return this.getItemObject(this.getSectionForPosition(position), this.getItemPositionInSection(position));
	}

	@Override
	// 得到Item的id.
	final public long getItemId(int position) {
		return this.getItemIdForItem(this.getSectionForPosition(position), this.getItemPositionInSection(position));
	}

	@Override
	// 返回ListView中对应的View.
	final public View getView(int position, View convertView, ViewGroup parent) {
		// Headers and items go to separate subclass builders, and items get their index inside the
		// section rather than the flat position.
		if (this.isSectionHeader(position))
			return this.getHeaderView(this.getSectionForPosition(position), convertView, parent);
		return this.getItemView(this.getSectionForPosition(position), this.getItemPositionInSection(position), convertView, parent);
	}

	@Override
	// 取得ItemViewType.
	final public int getItemViewType(int position) {
		// Header types are offset by getHeaderViewTypeCount; with the defaults a header reports 1
		// + 0 = 1 and an item 0, within the 2 types from getViewTypeCount.
		if (this.isSectionHeader(position))
			return this.getHeaderViewTypeCount() + this.getHeaderViewType(this.getSectionForPosition(position));
		return this.getItemViewTypeInSection(this.getSectionForPosition(position), this.getItemPositionInSection(position));
	}

	@Override
	// 取得ViewType的个数. 这里扩充这个方法.
	final public int getViewTypeCount() {
		return this.getHeaderViewTypeCount() + this.getItemViewTypeCount();
	}

	@Override
	// 取得在数据data中,对应position的新的分段的id.
	final public int getSectionForPosition(int position) {
		// 1.check the cache
		Integer section = this.sectionForPositionCache.get(position);
		if (section != null)
			return section.intValue();

		// 遍历所有的section.
		int pos = 0;
		// pos holds each header's flat position and secPos the first position of the next section;
		// with counts [2, 3], position 5 misses [0, 3), falls in [3, 7) and yields section 1.
		for (int sec = 0; sec < getSectionCount(); sec++) {
			int secPos = pos + getSectionItemCount(sec) + 1;
			if ((position >= pos) && (position < secPos)) {
				this.sectionForPositionCache.put(position, sec);
				return sec;
			}
			pos = secPos;
		}
		// Positions outside all sections fall back to section 0 and are not cached.
		return 0;
	}

	// 取得指定位置的item在当前项目中的位置.
	public int getItemPositionInSection(int position) {
		Integer pos = this.itemPositionCache.get(position);
		if (pos != null)
			return pos.intValue();

		// 遍历所有的section.
		int paddingPos = 0;
		for (int sec = 0; sec < this.getSectionCount(); sec++) {
			// 第一个pos就是header的位置.
			int pos1 = paddingPos + this.getSectionItemCount(sec) + 1;
			// Subtracting the header row maps a header to -1; with counts [2, 3], position 5 gives
			// 5 - 3 - 1 = 1.
			if ((position >= paddingPos) && (position < pos1)) {
				// 减去之前的padding position以及头部title的position(1).
				pos = position - paddingPos - 1;
				this.itemPositionCache.put(position, pos);
				return pos;
			}
			paddingPos = pos1;
		}
		// Out-of-range positions return 0 without being cached.
		return 0;
	}

	@Override
	// 判断当前position是否是idx对应的section的header.
	final public boolean isSectionHeader(int position) {
		boolean isheader = false;
		int pos = 0;
		// This lookup uses no cache; pos++ steps past a header and pos += count steps past its
		// items, so pos visits each header position in turn.
		for (int sec = 0; sec < getSectionCount(); sec++, pos++) {
			if (position == pos) {
				isheader = true;
				break;
			}
			// Once pos has passed position, no later header can match.
			if (position < pos)
				break;
			pos += getSectionItemCount(sec);
		}
		return isheader;
	}

	public int getItemViewTypeInSection(int section, int position) {
		return itemViewType;
	}

	public int getHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public int getHeaderViewType(int section) {
		return sectionViewType;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	/**
	 * Each section's count is fetched once from computeSectionItemCount and reused until a notify
	 * call clears it.
	 */
	private int getSectionItemCount(int section) {
		Integer count = this.sectionItemCountCache.get(section);
		if (count != null)
			return count;

		count = computeSectionItemCount(section);
		this.sectionItemCountCache.put(section, count);
		return count;
	}

	/**
	 * A negative sectionCount means the value has not been computed since the last reset.
	 */
	private int getSectionCount() {
		if (sectionCount >= 0)
			return sectionCount;

		sectionCount = computeSectionCount();
		return sectionCount;
	}

	@Override
	abstract public View getHeaderView(int sec, View view, ViewGroup vg);

	abstract public View getItemView(int section, int position, View convertView, ViewGroup v);

	abstract public Object getItemObject(int section, int position);

	abstract public long getItemIdForItem(int section, int position);

	abstract public int computeSectionItemCount(int section);

	abstract public int computeSectionCount();
}
