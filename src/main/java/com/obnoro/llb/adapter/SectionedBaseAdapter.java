package com.obnoro.llb.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnoro.llb.view.XPinnedHeaderListView;

/**
 * Flattens sections into one list: each section takes one header row followed by its item rows.
 * Subclasses supply the counts, items and views per section. Counts are cached until
 * notifyDataSetChanged or notifyDataSetInvalidated is called, so subclasses must call one of them
 * after every data change.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements XPinnedHeaderListView.PinnedHeaderAdapter{
	
	/**
	 * Defaults are item rows type 0 and header rows type 1 + 0 = 1, which matches
	 * getViewTypeCount() = 1 + 1 = 2.
	 */
	private static int defaultSectionViewType = 0,defaultItemViewType = 0;
    /**
     * The position-keyed caches fill lazily, one position at a time. sectionItemCountCache stores
     * computeSectionItemCount results by section index.
     */
    private SparseArray<Integer> sectionForPositionCache = new SparseArray<Integer>(),itemIndexCache = new SparseArray<Integer>(),sectionItemCountCache = new SparseArray<Integer>();
    /**
     * -1 means not yet computed. A negative computeSectionCount result is never cached and is
     * recomputed on every call.
     */
    private int mCount = -1,sectionCountCache = -1;
    
	/**
	 * The caches are cleared before the super call, so observers that re-query the adapter see
	 * fresh counts.
	 */
	@Override
    public void notifyDataSetChanged() {
        // Invalidate stuff caches
        sectionForPositionCache.clear();
        itemIndexCache.clear();
        sectionItemCountCache.clear();
        mCount = sectionCountCache = -1;
        // Notify change
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Invalidate stuff caches
        sectionForPositionCache.clear();
        itemIndexCache.clear();
        sectionItemCountCache.clear();
        mCount = sectionCountCache = -1;
        // Notify change
        super.notifyDataSetInvalidated();
    }

	/**
     * Return the amount of items assigned to the specific section 
     * @param section the section index
     * @return the amount of items
     */
    public abstract int computeSectionItemCount(int section);
    
    /**
     * Return the amount of sections 
     * @return the amount of sections
     */
    public abstract int computeSectionCount();
    
    public abstract Object getSectionItem(int section, int position);

    public abstract long getSectionItemId(int section, int position);

    /**
     * Get a View that displays an item appearing in a specified section. 
     * 
     * @param section 	the index of the section containing the item, starting from 0
     * @param position 	the index of the item within the section, starting from 0
     * */
    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    /**
     * Get a View that displays the specified section header
     * @param section decides which section to show
     * @param convertView the old view to reuse, if possible
     * @param parent the parent of this view
     * @return a View corresponding to the data at the specified position
     */
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /** The pinned header of a section is its section header view. */
    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        return getSectionHeaderView(section, convertView, parent);
    }

    @Override
    public int getHeaderViewType(int section) {
        // By default every section reports header type 0, because getPositionForSection returns
        // the default type.
        return getPositionForSection(section);
    }
    
    @Override
    public final int getCount() {
        // Example: sections holding 2 and 3 items give (2+1)+(3+1) = 7 rows.
        if (mCount >= 0) return mCount;
        int result = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            result += getSectionItemCount(i) + 1; // We add 1 for the section header
        }
        mCount = result;
        return mCount;
    }
    
	@Override
	public final Object getItem(int position) {
		return getSectionItem(getSectionForPosition(position), getPositionInSection(position));
	}

	@Override
	public final long getItemId(int position) {
		return getSectionItemId(getSectionForPosition(position), getPositionInSection(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		} else {
			return getItemView(getSectionForPosition(position), getPositionInSection(position), convertView, parent);
		}
	}

	@Override
    final public int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            return getHeaderViewTypeCount() + getPositionForSection(getSectionForPosition(position));
        } else {
            return getItemViewTypeForSection(getSectionForPosition(position), getPositionInSection(position));
        }
    }
	
    /**
     * Overrides must return values in [0, getItemViewTypeCount()).
     */
    public int getItemViewTypeForSection(int section, int position) {
        return defaultItemViewType;
    }
    
    public int getHeaderViewTypeCount() {
        return 1;
    }
    
    // 分组头的视图类型
	public int getPositionForSection(int section) {
		return defaultSectionViewType;
	}
    
    //将listView的position转换成section位置
	@Override
	public final int getSectionForPosition(int position) {
		// Example with sections of 2 and 3 items: positions 0–2 map to section 0 and 3–6 to
		// section 1.
		Integer value = sectionForPositionCache.get(position);
        if (value == null) { // 缓存中没有时重新计算
            int total = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                int temp = total;
                total = total + getSectionItemCount(i) + 1; // We add 1 for the section header
                if (position >= temp && position < total) {
                    value = i;
                    sectionForPositionCache.put(position, value);
                    break;
                }
            }

            // If we came here it means we didn't find any sections that apply
            if (value==null) value = 0;
        }

        return value;
	}

	/** 获取section里的item位置 
	 * Counting the item position in the section<br/>
     * @param position the position in the ListView
     * @return the counted position inside the specified section
     */
    public int getPositionInSection(int position) {
    	// Example with sections of 2 and 3 items: position 4 gives 4 - 3 - 1 = 0. A header row
    	// such as position 3 gives -1.
    	Integer value = itemIndexCache.get(position);
        if (value == null) {
            int total = 0;
            int temp;
            int i = 0;
            while (i < getSectionCount()) {
                temp = total;
                total = total + getSectionItemCount(i) + 1; // We add 1 for the section header
                if (position >= temp && position < total) {
                    value = position - temp - 1;
                    itemIndexCache.put(position, value);
                    break;
                }
                i++;
            }

            // If we came here it means we didn't find any sections that apply
            if (value==null) value = 0;
        }

        return value;
    }
    
    //判断是否是section
	@Override
    public final boolean isSectionHeader(int position) {
    	// Unlike the other lookups this walk is not cached. It returns true only where the running
    	// total lands exactly on the position.
    	int currentPosition = position;
        int total = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (currentPosition == total){ return true;
            }else if(currentPosition < total) {return false;}
            total = total + getSectionItemCount(i) + 1; // We add 1 for the section header
        }
        return false;
    }

	@Override
	public final int getViewTypeCount() {
		return getHeaderViewTypeCount() + getItemViewTypeCount();
	}
    
    public int getItemViewTypeCount()
    {
    	return 1;
    }
    
    /**
     * Each section's count is computed once, then served from the cache until the next
     * invalidation.
     */
    private int getSectionItemCount(int section) {
    	Integer value = sectionItemCountCache.get(section);
        if (value != null) return value;
        int result = computeSectionItemCount(section);
        sectionItemCountCache.put(section, result);
        return result;
    }

    private int getSectionCount() {
    	if (sectionCountCache >= 0) return sectionCountCache;
        int result = computeSectionCount();
        sectionCountCache = result;
        return sectionCountCache;
    }
    
}
