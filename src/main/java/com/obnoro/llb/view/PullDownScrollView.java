/*
 * Adds pull-to-refresh to a vertical LinearLayout: a caller-supplied header view is inserted as
 * child 0 with a negative top margin equal to its height, so it sits hidden above the content at
 * child 1. onInterceptTouchEvent takes over a downward drag only when a listener and a header are
 * set and the content reports that it is at its top. handleTouchAction then moves the header
 * margin by half the drag distance and steps the state field between pulling, release-ready,
 * refreshing and reset. Releasing while release-ready pins the header fully open and calls the
 * listener, and the caller ends the cycle with finishRefresh, which hides the header again.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obnoro.llb.scroll.AnimatedView;

/**
 * 
 * @description 自定义下拉刷新控件,以及相应的滑动事件处理
 */

public class PullDownScrollView extends LinearLayout  {
	private static final String TAG = "PullDownScrollView";
	
	/**
	 * 实现该listener，获得下拉刷新事件
	 */
	public interface RefreshListener {
		/**
		 * Called from notifyRefresh when a drag is released in state 0; the header stays open at
		 * margin 0 until finishRefresh is called.
		 */
		void onRefresh(PullDownScrollView view);
		
	}

	private RefreshListener refreshListener;
	/**
	 * rotateUp turns 0 to -180 degrees over 250 ms and runs on entering state 0; rotateDown turns
	 * back over 200 ms and runs only when state 0 drops back to state 1.
	 */
	private RotateAnimation rotateUpAnimation,rotateDownAnimation;
    /**
     * Starts at 0, so the first drag enters through the state 0 branch of the move handler.
     */
    private int state;//状态state：松开可刷新是0，下拉中是1，刷新中是2，已复位是3
	private int startY;
	/**
	 * The header margin moves one pixel for every two pixels of finger travel, e.g. a 120 px drag
	 * moves it 60 px.
	 */
	private static final int DRAG_RATIO = 2;
    /**
     * 下拉刷新，弹出的上面的提示头布局
     */
	private AnimatedView header;
	 	
	private int headerHeight;//下拉头布局的高度
	/**
	 * setPullDownElastic replaces this with minus the header height; -60 only applies before a
	 * header is set.
	 */
	private int hiddenMargin = -60;//下拉头布局隐藏时的margin
	private int downY = 0;//down时的y轴坐标
	/**
	 * Set when onInterceptTouchEvent takes over a drag and cleared on ACTION_UP; move and up
	 * handling do nothing while it is false.
	 */
	private boolean pulling = false;//是否正在下拉
	
	//下拉时的几种状态文字
	private String releaseLabel = "松开刷新数据";
	private String pullLabel = "下拉刷新";
	private String loadingLabel = "正在努力加载...";

    
	public PullDownScrollView(Context context) {
        super(context);
        init();
    }
    
    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
	    //旋转效果动画
    	rotateUpAnimation = new RotateAnimation(0, -180,
	      	RotateAnimation.RELATIVE_TO_SELF, 0.5f,
	      	RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        // Fill-after keeps the final angle after the animation ends, so the icon stays turned
        // while the state holds.
        rotateUpAnimation.setFillAfter(true);
    
    	rotateDownAnimation = new RotateAnimation(-180, 0,
	      	RotateAnimation.RELATIVE_TO_SELF, 0.5f,
	      	RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	rotateDownAnimation.setInterpolator(new LinearInterpolator());
    	rotateDownAnimation.setDuration(200);
    	rotateDownAnimation.setFillAfter(true);
    }
    
    /**
     * 
     * 设置下拉刷新事件监听，不设置则不响应下拉刷新
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    
    /**
     * 传入自定义的下拉头布局
     */
    public void setPullDownElastic(AnimatedView header) {
    		this.header = header;
    		// The header reports its height through getViewState; that value sizes the layout
    		// params, the hidden margin and every pull threshold.
    		headerHeight = this.header.getViewState();
    		hiddenMargin = - headerHeight;
    		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            lp.topMargin = hiddenMargin;
            // Index 0 places the header before any existing children, so the content becomes child
            // 1, which is the child isAtTop inspects.
            addView(this.header.getView(), 0, lp);
    }
    
    /**
     * 初始化刷新文字标签
     * @param pullLabel
     * @param releaseLabel
     * @param loadingLabel
     */
    public void setLabels(String pullLabel, String releaseLabel, String loadingLabel) {
        this.pullLabel = pullLabel;
        this.releaseLabel = releaseLabel;
        this.loadingLabel = loadingLabel;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Starts true so a qualifying drag below is taken from the child; every other event gets
		// the default LinearLayout decision.
		boolean ret = true;
		consumeEvent(e);
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			downY = (int) e.getY();
		}
		
		// Takes over only for a downward move of at least one sixth of the header height from the
		// down point, e.g. 20 px for a 120 px header, and only once per gesture because pulling
		// must still be false.
		if(e.getAction() == MotionEvent.ACTION_MOVE  && pulling == false 
			 && isAtTop() && ( (int)e.getY() - downY >= headerHeight/6)
			 && refreshListener != null && header != null){
			 pulling = true;
			 // startY is the origin for all later drag distances, so the header starts moving from
			 // here rather than from the down point.
			 startY = (int)e.getY();
		}else{
			ret = super.onInterceptTouchEvent(e);
		}
		
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e){
		consumeEvent(e);
		handleTouchAction(e);
		return super.onTouchEvent(e);
	}
	
	private void handleTouchAction(MotionEvent e) {
		
		if (refreshListener == null || header == null) {
	      return;
	    }
		
		switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
				// A release during state 2 is ignored so a running refresh keeps the header open;
				// otherwise reset hides the header, pulling resets and hides it, and ready opens
				// it fully and fires the refresh.
				if(state != 2 && pulling){
					if(state == 3){
						setMargin(hiddenMargin);
					}
					if(state == 1){// pull
						state = 3;
						setMargin(hiddenMargin);
						updateHeaderState(state, false);
					}
					if(state == 0){//ready
						state = 2;
						setMargin(0);
						updateHeaderState(state, false);
						notifyRefresh();
					}
				}
				// Cleared on every release, so the next gesture must pass the intercept test
				// again.
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) e.getY();
				if(state == 2 || pulling== false){
					break;
				}
		
				// Thresholds use half the drag: with headerHeight 120 and startY 300, y 420 gives
				// 60 < 120 so state 1, y 540 gives 120 so state 1 becomes 0; moving back to or
				// above startY gives state 3.
				if(state == 0){
					if((y - startY) / DRAG_RATIO < headerHeight && y-startY > 0){
						state = 1; // start to pull
						updateHeaderState(state, true);						
					}else if(y - startY <= 0){
						state = 3;
						updateHeaderState(state, false);					
					}
				}
				if(state == 3){
					if(y - startY > 0){
						state = 1; // start to pull
						updateHeaderState(state, false);	
						
					}
				}
				// The blocks run in sequence, so a state set by an earlier block can move again in
				// the same event, e.g. 3 to 1 and then 1 to 0 on one long move.
				if(state == 1){ // pull
					if((y - startY) / DRAG_RATIO >= headerHeight){
						state = 0;
						updateHeaderState(state, false);	
					}else if(y - startY <= 0){
						state = 3;
						updateHeaderState(state, false);
					}
				}
				
				// Margin is half the drag plus the hidden margin: a 120 px drag on a 120 px header
				// gives 60 - 120 = -60, showing half of it; there is no upper bound.
				if (y - startY > 0) {
					setMargin((y - startY) / DRAG_RATIO + hiddenMargin);
				}

		}
	}
	
	private void setMargin(int topMargin) {
	    // The cast requires the header's params to be this class's LayoutParams, as set in
	    // setPullDownElastic.
	    LayoutParams lp = (LayoutParams) header.getView().getLayoutParams();
	    lp.topMargin = topMargin;
	    header.getView().setLayoutParams(lp);
	    header.getView().invalidate();
	}
	
	private void updateHeaderState(int state, boolean isAnimated) {
	    // The header gets the raw state number first; the switch then sets its label and rotation
	    // for that state.
	    header.setStateAnimated(state, isAnimated);

	    switch (state) {
	    case 0:
	      header.setIconRes(0);
	      header.setTextRes(View.GONE);
	      header.setBackgroundRes(0);
	      header.showToast(releaseLabel);
	      header.clearAnimation();
	      header.startAnimation(rotateUpAnimation);
	      break;
	    case 1:
	      header.setIconRes(0);
	      header.setTextRes(View.GONE);
	      header.setBackgroundRes(0);
	      header.showToast(pullLabel);
	      header.clearAnimation();
	      // Rotates back only when the caller passes true, which happens only on the step from
	      // state 0 to 1; entering from state 3 just clears the animation.
	      if (isAnimated) {
	        header.startAnimation(rotateDownAnimation);
	      }
	      break;
	    case 2:
	      header.setIconRes(View.GONE);
	      header.setTextRes(View.VISIBLE);
	      header.setBackgroundRes(View.GONE);
	      header.showToast(loadingLabel);
	      header.clearAnimation();
	      break;
	    case 3:
	      header.setTextRes(View.GONE);
	      header.clearAnimation();
	    }
	  }
	
	/**
	 * 通知监听者开始刷新
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}
	
   @Override
   public void computeScroll() {
	    }
   
   /**
    * 刷新操作完成后（如，请求后台数据），重置刷新状态信息
    */
   public void finishRefresh(String info){
	    // Forces state 3 from any state and hides the header; a non-null info is shown through
	    // showTip before the reset. Nothing happens if no header was set.
	    if(header != null){
	    	if(state == 3){
	    	}
	    	state = 3;
	    	if(info != null ){
	    		header.showTip(info);
	    	}
	    	updateHeaderState(state, false);
	    	header.setIconRes(0);
	    	header.setBackgroundRes(0);
	   		setMargin(hiddenMargin);	
	    }
   }
   
   /**
    * 是否可以下拉刷新
    * @return
    */
   public boolean canPullDown(PullDownScrollView pullDownView)
   {
	   // Fallback for content that is neither a list nor a scroll view; returning false means such
	   // content never starts a pull.
	   return false;
   }
   
   /**
    * 内容是否已位于顶部，可以下拉刷新
    * @return
    */
   private boolean isAtTop() {
	    // Child 0 is the header, so the content is child 1; with no content the fallback decides.
	    if(getChildCount()>1){
	    	View contentView = getChildAt(1);
	        if (contentView instanceof AbsListView) {
	            // A list counts as at its top when its first item is shown and that item's top
	            // lies within 3 px of the list's top padding.
	            return ((AbsListView) contentView).getChildAt(0) != null &&
	              Math.abs(((AbsListView) contentView).getChildAt(0).getTop() -
	              ((AbsListView) contentView).getListPaddingTop()) < 3 &&
	              ((AbsListView) contentView).getFirstVisiblePosition() == 0;
	        } else if (contentView instanceof ScrollView) {
	            return ((ScrollView) contentView).getScrollY() == 0;
	        }
	    }
	    return canPullDown(this);
	  }
   
   
   private void consumeEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			default:
				break;
		}

	}
}
