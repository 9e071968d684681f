/*
 * A paged image carousel that fills a ViewPager with one drawee view per item and drives a circle
 * indicator under it. Each of the three data setters, setPostsData, setData and setImageUrls,
 * copies its input, resizes slideViews to match, binds an image, tag and click action to each
 * view, and then installs a fresh SlideAdapter and indicator binding. When there are two or more
 * slides, a single-thread scheduler posts a message to the Handler every SCROLL_PERIOD_SECONDS,
 * and the Handler advances the pager on its own thread. PageChangeListener keeps currentItem in
 * step with the pager, wraps between the first and last page, and makes the next auto tick skip
 * after a manual drag.
 */
package com.obnoro.llb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.component.MyAdViewPager;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.BasePosts;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {
	private static final String TAG = SlideShowView.class.getSimpleName();
	//自动轮播启用开关  
	private static final boolean AUTO_SCROLL_ENABLED = true;
	private final static int SCROLL_DELAY_SECONDS = 3;
	//轮播间隔时间  
	private final static int SCROLL_PERIOD_SECONDS = 4;

	//图片滚动当前图片下标  
	private int currentItem = 0;
	private MyAdViewPager viewPager;
	// 图片广告数据源  
	private List<SimpleDraweeView> slideViews = new ArrayList<SimpleDraweeView>();
	/**
	 * Copy of the list passed to setPostsData; each entry is cast to AdPosts when its image URL is
	 * read.
	 */
	private List<BasePosts> postsList = new ArrayList<BasePosts>();
	private List<AdPosts> adPostsList = new ArrayList<AdPosts>();
	/**
	 * One list object, cleared and refilled by setImageUrls, is shared as the tag of every slide,
	 * so a click reads the current contents.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private CirclePageIndicator indicator; 
	private SlideAdapter adapter;
	/**
	 * A new executor is created on each start, because a shut-down executor cannot take new tasks.
	 */
	private ScheduledExecutorService scheduler;
	private Context mContext;
	/**
	 * Set only by setPostsData and read when a slide is clicked; setData's click handler also uses
	 * it, so there it keeps whatever the last setPostsData call stored (null and 0 before any).
	 */
	private String sourceScene = null;
	private int postsSource = 0;

	private boolean autoScrolling = false;  // 自动滚动控制  
	private boolean skipNextScroll = false; // 防止手动拖动后，自动滚动立刻发生  

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation happens here, so viewPager and indicator exist before any setter is called.
		initView(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setPostsData(List<BasePosts> postsList, int postsSource, final String sourceScene ) {
		LogUtils.d(TAG, "setData: sourceScene = " + sourceScene + " postsSource = " + postsSource);
		this.sourceScene = sourceScene;
		
		this.postsSource = postsSource;
		
		this.postsList.clear();
		if (postsList != null) {
			this.postsList.addAll(postsList);
		}

		LogUtils.d(TAG, "setData: mOperationsPostsList.size = " + this.postsList.size());

		// Existing views are reused; only the difference is created or trimmed from the end. For
		// example, with 5 views and 3 posts, the last 2 are removed.
		if (this.postsList.size() != slideViews.size()) {
			int diff = this.postsList.size() - slideViews.size();
			if (this.postsList.size() > slideViews.size()) {
				for (int i = 0; i < diff; i++) {
					SimpleDraweeView view = null;
					GenericDraweeHierarchy options = new GenericDraweeHierarchyBuilder(getResources())
					.setFadeDuration(300)
					.setPlaceholderImage(R.drawable.default_image_bg)
					.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
					.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
					
					view = new SimpleDraweeView(mContext, options);
					slideViews.add(view);
				}
			} else {
				int remainder = 0;
				remainder = slideViews.size() - this.postsList.size();
				for (int i = 0; i < remainder; i++) {
					slideViews.remove(slideViews.size()- 1);
				}
			}
		}

		if (slideViews.size() > 0) {
			for (int i = 0; i < slideViews.size(); i++) {
				// After the resize both lists have the same size, so index i is valid in each.
				String imageUrl = ((AdPosts) this.postsList.get(i)).getImageUrl();
				slideViews.get(i).setImageURI(imageUrl);
				
				slideViews.get(i).setClickable(true);
				// The post is stored on the view so the shared click handler can find which item
				// was tapped.
				slideViews.get(i).setTag(this.postsList.get(i));
				slideViews.get(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The analytics event uses the sourceScene argument captured when this
						// method ran, while the routing call below reads the field.
						if (!TextUtils.isEmpty(sourceScene)) {
							MobclickAgent.onEvent(mContext, sourceScene);
	                		LogUtils.v("pao_stat", TAG + " report " + sourceScene);
						}
						
						// The event request runs on a new thread each click, so the HTTP call
						// stays off the UI thread, and routing does not wait for it.
						new Thread() {
							public void run() {
								String imei = AccountManager.getTerminalIfNoPid().getImei();
								String param = "u=" + AccountManager.getLoginAccount().getUin() 
										+ "&i=" + sourceScene
										+ "&t=" + "1"
										+ "&d=" + imei;
								HttpPoster.postRequest(AppConfig.SHAREURL+"getEvent",param);
							}
						}.start();
						
						AdPosts adSlidePosts = (AdPosts) v.getTag();
						
						LogUtils.d(TAG, "onClickAdPosts: adSlidePosts = " + adSlidePosts);
                        LinkRouter.dispatchAdPosts(mContext, adSlidePosts, SlideShowView.this.sourceScene, SlideShowView.this.postsSource);
                    }
				});
			}
		}

		// A single page or no page shows no dots.
		if (slideViews.size() <= 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		
		viewPager.setFocusable(true);
		// The adapter copies slideViews at this point, so later resizes only reach the pager
		// through a new adapter.
		adapter = new SlideAdapter(slideViews);
		viewPager.setAdapter(adapter);
		// The indicator is looked up again and rebound to the pager because the pager's adapter
		// was just replaced.
		indicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new PageChangeListener());
		adapter.notifyDataSetChanged();
		
		// startAutoScroll is a no-op when it is already running, so repeated calls do not stack
		// schedulers.
		if (slideViews.size() > 1) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}
	
	/**
	 * Same flow as setPostsData, but for AdPosts directly, with no analytics or event request on
	 * click.
	 */
	public void setData(List<AdPosts> slideImagePosts) {
		adPostsList.clear();
		if (slideImagePosts != null) {
			adPostsList.addAll(slideImagePosts);
		}

		if (adPostsList.size() != slideViews.size()) {
			int diff = adPostsList.size() - slideViews.size();
			if (adPostsList.size() > slideViews.size()) {
				for (int i = 0; i < diff; i++) {
					SimpleDraweeView view = null;
					GenericDraweeHierarchy options = new GenericDraweeHierarchyBuilder(getResources())
					.setFadeDuration(300)
					.setPlaceholderImage(R.drawable.default_image_bg)
					.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
					.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
					
					view = new SimpleDraweeView(mContext, options);
					slideViews.add(view);
				}
			} else {
				int remainder = 0;
				remainder = slideViews.size() - adPostsList.size();
				for (int i = 0; i < remainder; i++) {
					slideViews.remove(slideViews.size()- 1);
				}
			}
		}

		if (slideViews.size() > 0) {
			for (int i = 0; i < slideViews.size(); i++) {
				String imageUrl = adPostsList.get(i).getImageUrl();
				slideViews.get(i).setImageURI(imageUrl);
				
				slideViews.get(i).setClickable(true);
				slideViews.get(i).setTag(adPostsList.get(i));
				slideViews.get(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AdPosts adSlidePosts = (AdPosts) v.getTag();
                        LinkRouter.dispatchAdPosts(mContext, adSlidePosts, SlideShowView.this.sourceScene, SlideShowView.this.postsSource);
                    }
				});
			}
		}

		if (slideViews.size() <= 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		viewPager.setFocusable(true);
		adapter = new SlideAdapter(slideViews);
		viewPager.setAdapter(adapter);
		indicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new PageChangeListener());
		adapter.notifyDataSetChanged();
		if (slideViews.size() > 1) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	/**
	 * Builds a photo-viewer carousel: images use FIT_XY instead of CENTER_CROP, and a click opens
	 * ShowPictureActivity at the tapped index with every URL.
	 */
	public void setImageUrls(List<String> imageUrls, final String nick) {
		this.imageUrls.clear();
		if (imageUrls != null) {
			this.imageUrls.addAll(imageUrls);
		}

		if (this.imageUrls.size() != slideViews.size()) {
			int diff = this.imageUrls.size() - slideViews.size();
			if (this.imageUrls.size() > slideViews.size()) {
				for (int i = 0; i < diff; i++) {
					SimpleDraweeView view = null;
					GenericDraweeHierarchy options = new GenericDraweeHierarchyBuilder(getResources())
					.setFadeDuration(300)
					.setPlaceholderImage(R.drawable.default_image_bg)
					.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
					.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
					
					view = new SimpleDraweeView(mContext, options);
					slideViews.add(view);
				}
			} else {
				int remainder = 0;
				remainder = slideViews.size() - this.imageUrls.size();
				for (int i = 0; i < remainder; i++) {
					slideViews.remove(slideViews.size()- 1);
				}
			}
		}

		if (slideViews.size() > 0) {
			for (int i = 0; i < slideViews.size(); i++) {
				// Copied into a final local so each click handler keeps its own index.
				final int position = i;
				String imageUrl = this.imageUrls.get(i);
				slideViews.get(i).setImageURI(imageUrl);
				slideViews.get(i).setClickable(true);
				slideViews.get(i).setTag(this.imageUrls);
				slideViews.get(i).setOnClickListener(new OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						ArrayList<String> imgsUrls = (ArrayList<String>) v.getTag();

						// startPos holds x, y, width and height of the tapped view;
						// getLocationOnScreen runs last, so pos ends with screen coordinates.
						int[] startPos = new int[4];
						int[] pos = new int[2];
						v.getLocationInWindow(pos);
						v.getLocationOnScreen(pos);
						startPos[0] = pos[0];
						startPos[1] = pos[1];
						startPos[2] = v.getWidth();
						startPos[3] = v.getHeight();
						Intent intent = new Intent(mContext,ShowPictureActivity.class);
						intent.putExtra("imagePos", startPos);
						intent.putExtra("startPos",position);
						intent.putStringArrayListExtra("picUrls", imgsUrls);
						intent.putExtra("message_image_save_use_watermark", true);
						intent.putExtra("message_image_save_use_water_nick", nick);
						// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
						// non-Activity context.
						if (!(mContext instanceof Activity)) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						mContext.startActivity(intent);
                    }
				});
			}
		}

		if (slideViews.size() <= 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		viewPager.setFocusable(true);
		adapter = new SlideAdapter(slideViews);
		viewPager.setAdapter(adapter);
		indicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new PageChangeListener());
		adapter.notifyDataSetChanged();
		if (slideViews.size() > 1) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	/**
	 * The first tick comes 1 second after start, then one every SCROLL_PERIOD_SECONDS.
	 */
	private void startAutoScroll() {
		if(AUTO_SCROLL_ENABLED && !autoScrolling) {
			autoScrolling = true;
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 
					SCROLL_PERIOD_SECONDS, TimeUnit.SECONDS);
		}
	}

	private void stopAutoScroll() {
		if(AUTO_SCROLL_ENABLED && autoScrolling){
			// shutdown stops future ticks; a message already posted to the Handler may still move
			// one page.
			scheduler.shutdown();
			autoScrolling = false;
		}
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (MyAdViewPager)this.findViewById(R.id.viewPager);
		indicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer stopped by onDetachedFromWindow, so re-attached carousels resume.
		if (slideViews.size() > 1) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps the scheduler thread from running while the view is off the
		// window.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	// 切换当前显示的图片  
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks while the view is hidden or empty are dropped without moving the page.
			if(SlideShowView.this.isShown() && slideViews.size() > 0){
				if(skipNextScroll) {
					skipNextScroll = false;
				} else {
					// Wraps at the end; with 3 slides, index 2 goes to (2 + 1) % 3 = 0.
					currentItem = (currentItem + 1) % slideViews.size();
					LogUtils.d(TAG, "handleMessage: currentItem = " + currentItem);
					viewPager.setCurrentItem(currentItem); 
				}
			}
		}
	};

	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread and only posts a message; the page change itself
			// happens in handleMessage.
			synchronized (viewPager) { 
				handler.obtainMessage().sendToTarget(); 
			} 
		} 
	}

	// 页面切换监听：首尾循环，手动拖动时跳过下一次自动滚动
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		// 是否自动滚动状态中
		boolean settling = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE://闲置状态,非滚动状态  
				// 在setCurrentItem后也会被调用，所以要判断是不是自动滚动中，不然会跳动两次
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() -1  && !settling) {  
					viewPager.setCurrentItem(0);  
				} else if (viewPager.getCurrentItem() == 0 && !settling) {  
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);  
				}
				break;  
			case ViewPager.SCROLL_STATE_DRAGGING:  //表示正在被拖动。
				// Clearing the flag here lets the IDLE that follows a drag with no settle trigger
				// the wrap above.
				settling = false;
				// 用户拖动时，跳过下一次自动滚动  
				skipNextScroll = true;  
				break;  
			case ViewPager.SCROLL_STATE_SETTLING://正处于自动设置当前项的状态，也就是开始自动翻页
				settling = true;
				break;  
			}  
		}  

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the auto-scroll index in step with manual swipes and with the jumps made by
			// setCurrentItem.
			currentItem = position; 
		}  
	}  

	private class SlideAdapter extends PagerAdapter {
		/**
		 * A private copy, so the page count stays fixed until a new adapter replaces this one.
		 */
		private List<SimpleDraweeView> slides = new ArrayList<SimpleDraweeView>();

		public SlideAdapter(List<SimpleDraweeView> slideViews) {
			this.slides.clear();
			if (slideViews != null && !slideViews.isEmpty()) {
				this.slides.addAll(slideViews);
			}
		}

		/**
		 * Removes the same view instance that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) { 
			((ViewPager) container).removeView((View) slides.get(position)); 
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each slide fills the pager.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			((ViewPager) container).addView(slides.get(position), params);
			return slides.get(position);
		}

		@Override
		public int getCount() {
			return slides.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override 
		public Parcelable saveState() { 
			return null; 
		} 

		@Override 
		public void startUpdate(View container) {
		} 

		@Override 
		public void finishUpdate(View container) {

		}
	}
}
