/*
 * Image viewer pager where each page is a PhotoItemView loading one URL from titles, plus a
 * thumbnail from subtitles at the same index when there is one. instantiateItem builds each page,
 * keeps a weak reference in weakHolders that is never removed, and a strong one in liveViews until
 * destroyItem; the position lookups read these maps. selectedPosition marks one page to show
 * straight away through showPicture instead of playOpenAnimation, and is consumed on first use.
 * Taps on any page are passed to the PageSwitchListener.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obnoro.llb.component.MyViewPager;
import com.obnoro.llb.component.PhotoItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PostImagePagerAdapter extends PagerAdapter {

	/** listener接口，实现自动播放 用到了监听页面滑动**/
	public interface PageSwitchListener {
		void onRequestNext();
	}
	
	private Context mContext;
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> subtitles = new ArrayList<String>();
	private PageSwitchListener pageListener;
	/**
	 * One rect array per page position; positions past the end fall back to the first entry.
	 */
	private ArrayList<int[]> imageRects;
	/** 存放所有item对应的缓存 **/
	private HashMap<Integer, WeakReference<PhotoItemView>> weakHolders = new HashMap<Integer, WeakReference<PhotoItemView>>();
	/**
	 * -1 means no page is waiting for the direct-show path.
	 */
	private int selectedPosition = -1;
	/** 存放当前正在显示的view **/
	private HashMap<Integer, PhotoItemView> liveViews = new HashMap<Integer, PhotoItemView>();
	
	public PostImagePagerAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setPageListener(PageSwitchListener listener) {
		pageListener = listener;
	}

	@Override
	public int getCount() {
		return titles.size();
	}
	
	@Override
	public void startUpdate(View container) {
		
	}

	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
	public void setImageRects(ArrayList<int[]> imageRects){
		this.imageRects=imageRects;
	}
	@Override
	public Object instantiateItem(View container, int position) {
		PhotoItemView holder = new PhotoItemView(mContext);
		// This weak entry survives destroyItem, so activateOnly and startItemAnimation can still
		// reach a removed page until it is garbage-collected.
		weakHolders.put(position, new WeakReference<PhotoItemView>(holder));
		int[] rects=null;
		if(imageRects!=null){
			// With 3 rects and position 5, rects[0] is used; a null or empty list leaves rects
			// null, and then neither showPicture nor playOpenAnimation runs.
			if(imageRects.size()>position){
				rects=imageRects.get(position);
			}else if(imageRects.size()>0){
				rects=imageRects.get(0);
			}
		}
		// 如果selectedPosition >=0表明有需要播放的动画从原图开始
		// 否则应该直接加载图片,此时通过playOpenAnimation加载
		String subtitle = position < subtitles.size() ? subtitles.get(position) : null;
		// One-shot: resetting to -1 means this position takes the animation path if its page is
		// built again later.
		if(position == selectedPosition){
			if(rects!=null)
				holder.showPicture(rects, subtitle, titles.get(position));
			// XXX assign a negative number indicate temp position
			selectedPosition = -1;
		} else {
			if(rects!=null)
				holder.playOpenAnimation(rects, subtitle);
		}
		
		// A thumbnail is passed only while subtitles has an entry for this position; otherwise
		// only the URL is loaded.
		if(position < subtitles.size()) {
			holder.setUrlWithThumb(titles.get(position), subtitles.get(position), new ImagePageCallback(position));
		} else {
			holder.setUrl(titles.get(position),new ImagePageCallback(position));
		}
		// The container is assumed to be a MyViewPager; any other ViewPager would throw
		// ClassCastException here.
		holder.setShilble((MyViewPager) container);
		// 更新当前显示的items
		liveViews.put(position, holder);
		((ViewGroup) container).addView(holder);
		return holder;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		PhotoItemView holder = (PhotoItemView) object;
		// After removal from liveViews, getViewAt, getUrlAt and isPlayingAt treat this position as
		// absent.
		holder.recycle();
		// 确保对应item不是正在显示的
		liveViews.remove(position);
		((ViewPager) container).removeView(holder);
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all current pages, so
		// setData refreshes pages already on screen.
		return POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	/**
	 * 设置图片地址
	 * @param urls
	 */
	public void setData(List<String> urls, List<String> des) {
		// A null or empty list leaves the old data in place, so neither list can be emptied
		// through this method, and old subtitles stay paired with new URLs when des is empty.
		if(urls != null && urls.size() != 0) {
			titles.clear();
			titles.addAll(urls);
		}
		if(des != null && des.size() != 0) {
			subtitles.clear();
			subtitles.addAll(des);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 获取图片地址
	 * @param position
	 * @return 失败返回null
	 */
	public String getTitle(int position) {
		if(position >= 0 && position < titles.size()) {
			return titles.get(position);
		}
		return null;
	}

	/**
	 * Resets the page at position and releases every other page still reachable through its weak
	 * reference.
	 */
	public void activateOnly(int position) {
		Set<Integer> keys = weakHolders.keySet();
		for (int index : keys) {
			WeakReference<PhotoItemView> viewRef = weakHolders.get(index);
			if (viewRef != null && index == position) {
				if (viewRef != null) {
					PhotoItemView holder = viewRef.get();
					if (holder != null) {
						holder.reset();
					}
				}
			} else {
				if (viewRef != null) {
					PhotoItemView holder = viewRef.get();
					if (holder != null) {
						holder.release();
					}
				}
			}
		}
	}

	/** 根据position返回相应的view **/
	public PhotoItemView getViewAt(int position) {
		// The scan finds the same entry as a direct map lookup; absent or destroyed pages give
		// null.
		Set<Integer> keys = liveViews.keySet();
		for (int index : keys) {
			PhotoItemView view = liveViews.get(index);
			if (index == position && view != null) {
				return view != null ? view : null;
			}
		}
		return null;
	}

	public String getUrlAt(int currentPosition) {
		Set<Integer> keys = liveViews.keySet();
		for (int index : keys) {
			PhotoItemView view = liveViews.get(index);
			if (index == currentPosition && view != null) {
				// Absent pages give an empty string here, not null.
				return view != null ? view.getUrl() : "";
			}
		}
		return "";
	}

	/**
	 * Runs an animation for view on the specified position
	 * @param listener
	 * 		the listener to add to the animation
	 * @param position
	 * 		index of the view to start animated
	 * @return true if the animation run successfully, false otherwise
	 */
	public boolean startItemAnimation(Animation.AnimationListener listener, int position) {
		// False when the page was never built or its view has been collected; otherwise the view's
		// own playAnimation result.
		WeakReference<PhotoItemView> viewRef = weakHolders.get(position);
		if (viewRef == null) {
			return false;
		}
		PhotoItemView view = viewRef.get();
		return view == null ? false : view.playAnimation(listener);
	}

	/**
	 * Indict whether a viewItem is loaded with a picture resource
	 * @param currentPosition
	 * 		the index of view to check
	 * @return true if it's holding a picture, otherwise false
	 */
	public boolean isPlayingAt(int currentPosition) {
		// True only for a live page whose view reports isLoaded.
		Set<Integer> keys = liveViews.keySet();
		for (int index : keys) {
			PhotoItemView view = liveViews.get(index);
			if (index == currentPosition && view != null) {
				return view != null ? view.isLoaded() : false;
			}
		}
		return false;
	}
	
	private class ImagePageCallback implements PhotoItemView.PhotoTapListener {

		private int position;
		
		public ImagePageCallback(int pos) {
			position = pos;
		}
		
		@Override
		public void onPhotoClicked() {
			// Every tap requests the next page the same way, whichever page was tapped.
			if(pageListener != null) {
				pageListener.onRequestNext();
			}
		}
	}
	
}
