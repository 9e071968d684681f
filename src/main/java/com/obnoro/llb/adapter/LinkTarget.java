/*
 * Supplies the pages of a fragment pager from four tabs that the constructor builds in a fixed
 * order: main, dynamic, message, personal. getCount follows the size of the public tabs list.
 * getItem takes the TabItem at a position, resolves its stored type ordinal to a LinkTargetType,
 * and builds the matching fragment. Built fragments are kept in a cache of soft references keyed
 * by position, so they are reused until the garbage collector clears them.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.BaseFragment;
import com.obnoro.llb.activity.HomeDynamicListActivity;
import com.obnoro.llb.activity.HomePageActivity;
import com.obnoro.llb.activity.HomePrivateActivity;
import com.obnoro.llb.activity.MessageActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class LinkTarget extends android.support.v4.app.FragmentPagerAdapter {
	private static final String TAG = LinkTarget.class.getName();
	/**
	 * 各个tab对应的UI缓存
	 */
	private SparseArray<SoftReference<Fragment>> fragmentCache = new SparseArray<SoftReference<Fragment>>();

	/**
	 * 各个tab对应的UI缓存
	 */
	private SparseArray<SoftReference<View>> viewCache = new SparseArray<SoftReference<View>>();

	/**
	 * 所有tab的信息
	 */
	public List<TabItem> tabs = new ArrayList<TabItem>();

	private String title = "";

	private int currentPosition = -1;

	private Activity activity ;

	public LinkTarget(android.support.v4.app.FragmentManager fm, Activity activity) {
		super(fm);

		this.activity = activity ;
		// Each tab stores the ordinal of its LinkTargetType rather than the enum itself, and
		// TabItem.getTabType maps it back later. The zero extra and null url are not read by
		// createFragment.
		TabItem tabMain = new TabItem(this.activity.getString(R.string.tab_main), LinkTargetType.LOCAL.ordinal(), 0, null);
		TabItem tabDynamic = new TabItem(this.activity.getString(R.string.tab_dynamic), LinkTargetType.DISCOVERY.ordinal(), 0, null);
		TabItem tabMessage = new TabItem(this.activity.getString(R.string.tab_message), LinkTargetType.MESSAGE.ordinal(), 0, null);
		TabItem tabPersonal = new TabItem(this.activity.getString(R.string.tab_personal), LinkTargetType.PRIVATE.ordinal(), 0, null);

		// Insertion order fixes page positions: position 0 is the main tab and position 3 is the
		// personal tab. getItem indexes tabs by these same positions.
		tabs.add(tabMain);
		tabs.add(tabDynamic);
		tabs.add(tabMessage);
		tabs.add(tabPersonal);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	/**
	 * Picks the fragment class from the tab's resolved type. An UNKNOW type falls through to
	 * default, so the result is null.
	 */
	private Fragment createFragment(TabItem tab) {
		BaseFragment fragment = null;

		switch (tab.getTabType()) {
		case LOCAL:
			fragment = new HomePageActivity();
			break;
		case DISCOVERY:
			fragment = new HomeDynamicListActivity();
			break;
		case MESSAGE:
			fragment = new MessageActivity();
			break;
		case PRIVATE:
			fragment = new HomePrivateActivity();
			break;
		default:
			break;
		}

		return fragment;
	}

	private View createView(int position) {
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public void onVisibilityChanged(boolean visible, int pos) {
		return;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Reuses the cached fragment while its soft reference still holds it. If the entry is missing
	 * or cleared, a new fragment is created and the cache entry is replaced. For example, the
	 * first call for position 2 finds no entry and creates a MessageActivity fragment, and later
	 * calls return that same instance while it is still reachable. A position outside tabs throws
	 * from tabs.get before the cache is read.
	 */
	@Override
	public Fragment getItem(int position) {
		TabItem tab = tabs.get(position);
		SoftReference<Fragment> ref = fragmentCache.get(position);
		Fragment frag = (ref == null || ref.get() == null) ? null : ref.get();

		if (frag == null) {
			frag = createFragment(tab);
			fragmentCache.put(position, new SoftReference<Fragment>(frag));
		}

		return frag;
	}

	/**
	 * Uses the same soft-reference lookup as getItem, but for views. When no live view is cached,
	 * it stores a new reference to whatever createView returns for the position.
	 */
	public View getCachedView(int position) {
		SoftReference<View> ref = viewCache.get(position);
		View view = (ref == null || ref.get() == null) ? null : ref.get();

		if (view == null) {
			view = createView(position);
			viewCache.put(position, new SoftReference<View>(view));
		}

		return view;
	}

	public static enum LinkTargetType {
		LOCAL, DISCOVERY, MESSAGE, PRIVATE, UNKNOW
	}

	/**
	 * Groups TabItems under a section id and type. Its constructors are private, so only code
	 * inside the enclosing adapter class can create one.
	 */
	public static class TabSection {
		public long sectionId;
		public List<TabItem> items;
		public int type;

		private TabSection() {
		}

		private TabSection(int type) {
			this.type = type;
		}

		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		/**
		 * A null items list counts as empty, and any index outside 0..size-1 returns null instead
		 * of throwing.
		 */
		public TabItem getItem(int index) {
			return items == null || index < 0 || index >= items.size() ? null : items.get(index);
		}
	}

	public static class TabItem {
		public String name;
		public int typeOrdinal;
		public int extra; // 保存额外的信息
		public String url;
		public long timestamp;
		public int count;
		public int level;
		public byte flag;

		public TabItem() {
		}

		public TabItem(String name, int typeOrdinal, int extra, String url) {
			this.name = name;
			this.typeOrdinal = typeOrdinal;
			this.extra = extra;
			this.url = url;
		}

		public TabItem(String name, int typeOrdinal, int extra, String url, long timestamp, int count, int level, byte flag) {
			this(name, typeOrdinal, extra, url);
			this.timestamp = timestamp;
			this.count = count;
			this.level = level;
			this.flag = flag;
		}

		public LinkTargetType getTabType() {

			// Ordinals out of range, negatives included, map to UNKNOW. For example, 1 gives
			// DISCOVERY and 7 gives UNKNOW.
			return typeOrdinal < 0 || typeOrdinal >= LinkTargetType.values().length ? LinkTargetType.UNKNOW : LinkTargetType.values()[typeOrdinal];
		}
	}

}
