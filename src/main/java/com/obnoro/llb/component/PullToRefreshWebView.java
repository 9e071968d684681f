/*
 * Wraps a WebView in a layout with a hidden header, so that dragging down while the page is
 * scrolled to its top pulls the header into view and, past a threshold, reloads the stored url.
 * The constructor inflates the layout and creates a ScrollWebView whose touches all go to onTouch.
 * ScrollWebView's scroll callback keeps isAtTop current, and the first changed layout records the
 * WebView's screen y and the header height. onTouch moves the header's top margin, steps state
 * through NORMAL, READY and REFRESHING, and consumes events while a pull is showing. resetHeader
 * hides the header again and returns state to IDLE.
 */
package com.obnoro.llb.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

/*
 * 封装成自定义控件，带下拉刷新功能的WebView
 * 可直接在xml文件中声明
 * */
public class PullToRefreshWebView extends RelativeLayout implements
		View.OnTouchListener {
	private final String TAG = "PullToRefreshWebView";
	// ---------------- 下拉刷新部分相关变量 ------------------------
	// 中间显示的WebView
	private WebView webView;
	// 在该WebView初次布局完成后获取的该WebView的距离屏幕顶部的距离(location.y)
	private float webViewLocationY;
	// WebView在屏幕上的位置数组, 0为当前view左边缘的x坐标,1当前view的顶部边缘的y坐标
	private int[] location = new int[2];
	// 是否已经findviewByID&get location_y
	private boolean hasLaidOut = false;

	// 该控件顶部区域View
	private View headerView;
	// 该区域的更新时间TextView显示
	private TextView headerTimeView;
	// 上下拉的状态箭头（动画帧）
	private ImageView arrowView;
	// 顶部View距离整个父布局的顶部（即隐藏headerView）
	private int hiddenTopMargin;
	// lastState最后(上次)的状态, state
	private int lastState, state = STATE_IDLE;
	// 一般状态
	public static final int STATE_NORMAL = 0;
	// 准备进入正式刷新状态
	public static final int STATE_READY = 1;
	// 正式刷新中
	public static final int STATE_REFRESHING = 2;
	// 闲置, 即不进行任何状态切换(既不是recording也不是refreshing)
	public static final int STATE_IDLE = 3;
	// 判断WebView当前是否是位于顶部位置
	private boolean isAtTop = true;
	// 触摸事件的手指按下时的y坐标
	private float touchDownY;
	// 触摸判断的最小滑动距离（即初步判断是否是一个滑动的首要条件）
	private int touchSlop;
	// headerView布局参数(顶部topMargin, paddingTop 顶部padding等)
	private ViewGroup.MarginLayoutParams headerLayoutParams;
	// 上下文, 用于延迟创建WebView和读取资源
	private Context context;

	// PullToRefreshWebView中的WebView当前所load的url
	private String url;

	/**
	 * Set to true by startRefresh and read through getIsPull_toRefresh; nothing in this class sets
	 * it back, so it stays true until setisPull_torefresh changes it.
	 */
	private boolean isPullToRefresh = false;

	public boolean getIsPull_toRefresh() {
		return isPullToRefresh;
	}

	// ---------------- 对外接口（给使用者设置一些类变量） ------------------
	public interface WebViewRefreshListener {
		// 获取最后刷新的时间
		public String getRefreshTime();
	}

	// 提供最后刷新时间的监听器
	private WebViewRefreshListener refreshListener;

	/**
	 * The inflated layout must contain the header, time, arrow and container ids looked up here.
	 * touchSlop is the system's minimum movement in pixels before a move counts as a drag.
	 */
	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.layout_refreshwebview, this);

		headerView = findViewById(R.id.base_web_view_header_layout);
		headerTimeView = (TextView) findViewById(R.id.xlistview_header_time);
		arrowView = (ImageView) findViewById(R.id.pull_to_refresh_arrow);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initWebView(this.context);

	}

	/**
	 * Each call creates a new ScrollWebView that fills the container, adds it there and routes its
	 * touches to onTouch, so callers only call it while webView is null.
	 */
	private void initWebView(Context context) {
		RelativeLayout container_layout = (RelativeLayout) findViewById(R.id.base_web_view_container);
		webView = new ScrollWebView(context, null);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)); // 设置成这个就可以占满顶层布局的大小了
		webView.setOnTouchListener(this);

		container_layout.addView(webView);
	}

	/**
	 * Creates the WebView lazily if it is missing, so callers get a usable view whenever a context
	 * is held.
	 */
	public WebView getWeb_view_() {
		if (webView == null && context != null) {
			initWebView(context);
		}
		return webView;
	}

	public void setLoadUrl(String url) {
		this.url = url;
	}

	public void setWebViewRefreshListener(WebViewRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * A null or empty url is only logged and loads nothing; this is also the path that
	 * startRefresh takes when setLoadUrl was never called.
	 */
	public void loadUrl(String url) {
		if (webView == null && context != null) {
			Log.d(TAG, "current web view has not be init, do it now");
			initWebView(context);
		}
		if (url == null || url.equals("")) {
			Log.e(TAG, "Url navigating is NULL or empty");
		} else {
			webView.loadUrl(url); // load web
		}
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	/**
	 * Back navigation is guarded by canGoBack, so at the start of history the call only logs.
	 */
	public void goBack() {
		if (canGoBack()) {
			webView.goBack();
		} else {
			Log.d(TAG, "Can NOT go back anymore");
		}
	}

	/** 当该组合View的布局控件全部load完毕后进行的初始化操作 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// The hasLaidOut guard lets this block run once, so later layouts do not update
		// webViewLocationY or hiddenTopMargin. For a header 120 px tall, hiddenTopMargin becomes
		// -120. headerLayoutParams is first set here, so onTouch and resetHeader need one
		// completed layout pass before they run.
		super.onLayout(changed, l, t, r, b);
		/**
		 * 1.layout
		 * 完成后，获取WebView所在的位置（getLocationOnScreen)，
		 * 并且保存这个height的值(这样以后就可以查看顶层是否已经下来); 2.获取
		 * headerView的LayoutParams(来对其进行属性的改变);
		 * 3.获取该headerView的高度(目的就是隐藏它);
		 */
		if (changed && !hasLaidOut) {
			/**
			 * getLocationInWindow方法 这个方法获取的是控件左上角相对于整个窗口的坐标;
			 * getLocationOnScreen方法
			 * 这个方法获取的是控件左上角相于整个屏幕(手机屏幕)的坐标；
			 */
			webView.getLocationOnScreen(location);
			webViewLocationY = location[1];
			headerLayoutParams = (ViewGroup.MarginLayoutParams) headerView
					.getLayoutParams();
			// hiddenTopMargin is negative value 隐藏在屏幕的顶部view, 开始总是隐藏的
			hiddenTopMargin = -headerView.getHeight();

			Log.d(TAG,
					"onLayout. WebView's locationY = " + webViewLocationY
							+ "; It's height is : " + hiddenTopMargin);
			hasLaidOut = true;
		}
	}

	/** 更新下拉刷新的时间显示 */
	private void updateLastRefreshTime(String time) {
		// An empty time, or a missing view or context, leaves the old text in place; otherwise the
		// time is formatted into the last-time string resource.
		if (!TextUtils.isEmpty(time) && headerTimeView != null
				&& context != null) {
			headerTimeView.setText(String.format(
					context.getString(R.string.xlistview_header_last_time1),
					time));
		}
	}

	/** 进行下拉刷新的状态显示 */
	private void updateHeaderState() {
		// 只有状态发生变化时才更新显示
		if (lastState != state) {
			// 将要进入到这个nomarl或者Ready状态, 那么TextView和ImageView的实时状态更新是少不了的,
			// 所以放到前面来
			if (state == STATE_NORMAL) {
				/** 下拉刷新时候的状态显示更新 ,e.g. 下拉刷新 start >> 松开刷新 */
				((TextView) findViewById(R.id.pull_to_refresh_description))
						.setText(getResources().getString(
								R.string.xlistview_header_hint_normal));
				// The hint text and arrow are redrawn only when state differs from lastState,
				// which onTouch updates after each call. In every branch the animation is
				// restarted only if it isn't already running, so repeated moves in one state don't
				// restart it.
				arrowView.setVisibility(View.VISIBLE);
				AnimationDrawable animation = (AnimationDrawable) arrowView
						.getDrawable();
				if (animation != null && !animation.isRunning()) {
					startArrowAnimation();
				}

			} else if (state == STATE_READY) { // ready状态

				/** 更新显示"下拉"文字改为"松开刷新" */
				((TextView) findViewById(R.id.pull_to_refresh_description))
						.setText(getResources().getString(
								R.string.xlistview_header_hint_ready));
				arrowView.setVisibility(View.VISIBLE);
				AnimationDrawable animation = (AnimationDrawable) arrowView
						.getDrawable();
				if (animation != null && !animation.isRunning()) {
					startArrowAnimation();
				}

			} else if (state == STATE_REFRESHING) {
				((TextView) findViewById(R.id.pull_to_refresh_description))
						.setText(getResources().getString(
								R.string.xlistview_header_hint_loading));
				arrowView.setVisibility(View.VISIBLE);
				AnimationDrawable animation = (AnimationDrawable) arrowView
						.getDrawable();
				if (animation != null && !animation.isRunning()) {
					startArrowAnimation();
				}

			}
		}
	}

	public void setisPull_torefresh(boolean isPullToRefresh) {
		this.isPullToRefresh = isPullToRefresh;
	}

	/**
	 * Sets the loading animation as the arrow's image and starts it, replacing whatever drawable
	 * the arrow held before.
	 */
	private void startArrowAnimation() {
		arrowView.setImageResource(R.drawable.topic_loading_animation);
		AnimationDrawable animation = (AnimationDrawable) arrowView
				.getDrawable();
		animation.start();
	}

	/** 通过刷新WebView拉取新的内容 */
	private void startRefresh() {
		// 让下拉刷新的view正好位于顶部
		headerLayoutParams.topMargin = 0;
		// A top margin of 0 shows the header fully while loading. The reload uses the url given to
		// setLoadUrl, not the last url passed to loadUrl.
		headerView.setLayoutParams(headerLayoutParams);

		// 开始正式进入刷新状态
		state = STATE_REFRESHING;
		Log.i(TAG, "current url is : " + url);
		isPullToRefresh = true;
		loadUrl(url);
	}

	/** 拉动结束后重置下拉header的状态变量:hidden at upside */
	public void resetHeader() {
		// Public, so a caller can hide the header once the page has loaded: it stops the arrow
		// animation, moves the header back to hiddenTopMargin and sets state to IDLE.
		if (arrowView != null) {
			AnimationDrawable animation = (AnimationDrawable) arrowView
					.getDrawable();
			if (animation != null && animation.isRunning()) {
				animation.stop();
			}
		}
		// 让下拉刷新组件重新回到最初隐藏状态位置
		headerLayoutParams.topMargin = hiddenTopMargin;
		headerView.setLayoutParams(headerLayoutParams);

		// 重置状态state
		state = STATE_IDLE;
	}
	// ---------------------------------以上是自定义类内部的方法---------------------------------

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The refresh-time text is updated on every touch event the WebView receives, not only
		// during a pull.
		if (refreshListener != null) {
			updateLastRefreshTime(refreshListener.getRefreshTime());
		}

		// 保持对外引用本类中WebView的location获取方式相同
		webView.getLocationOnScreen(location);
		// 后面的拦截判断
		if ((webViewLocationY - 1) > location[1] || isAtTop == false) {
			// The WebView keeps the event when it sits more than 1 px above its first-layout
			// position or its content is scrolled down. For example, a first y of 200 and a
			// current y of 150 give 199 > 150.
			return false; // 如果不是处于该WebView的顶部, 那么就无关了,继续响应WebView的相关事件;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so moving the header, which shifts the WebView,
			// does not move the reference point.
			touchDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (ev.getRawY() - touchDownY);
			if ((distance <= 0 && headerLayoutParams.topMargin <= hiddenTopMargin)
					|| distance < touchSlop) {
				// Upward moves and moves shorter than touchSlop go back to the WebView, so
				// ordinary scrolling is not captured.
				return false; // 不是下拉, or 下拉移动轻微的距离;
			} else if (state != STATE_REFRESHING) {
				// 代表ready或者nomarl状态
				if (headerLayoutParams.topMargin > 0) {
					// 代表松开刷新状态, for更新提示语
					state = STATE_READY;
				} else {
					// The state is chosen from the margin left by the previous MOVE, so READY
					// appears only after the header has been pulled past fully visible.
					state = STATE_NORMAL;
				}
				// 防止下拉过快时，沾满屏幕
				headerLayoutParams.topMargin = distance / 5 * 2 + hiddenTopMargin;
				// The margin grows by two fifths of the drag. With hiddenTopMargin -120, a 300 px
				// drag gives 300/5*2-120 = 0 (header fully shown) and 400 px gives 40, so the next
				// move enters READY. Integer division truncates first, so 301 px also gives 0.
				headerView.setLayoutParams(headerLayoutParams);
			}
			break;
		default:
			// This covers UP, CANCEL and any other action: a release in READY starts the refresh,
			// and any other state, including REFRESHING, hides the header.
			if (state == STATE_READY) {
				// 正式进入刷新
				startRefresh();
			} else {
				resetHeader(); // reset
			}
			break;
		}
		// 超出滑动范围就可以让父及其组件或界面进行拦截了
		if (state != STATE_IDLE) {
			// 为了适配lastState与state状态之间的对应, 需要进行state的显示更新设计
			updateHeaderState(); // 设置状态
			// lastState is recorded only while not IDLE. Returning true keeps the WebView from
			// also scrolling on the same gesture.
			lastState = state;
			return true; // 拦停后面, 呈现下拉界面
		}
		return false;
	}

	/** 记录是否已滚动到顶部的WebView */
	public class ScrollWebView extends WebView {
		public ScrollWebView(Context context) {
			this(context, null);
		}

		/**
		 * Looks up the platform's webViewStyle attribute id at runtime and passes it as the
		 * default style.
		 */
		public ScrollWebView(Context context, AttributeSet attrs) {
			this(context, attrs, Resources.getSystem().getIdentifier(
					"webViewStyle", "attr", "android"));
		}

		@SuppressLint("SetJavaScriptEnabled")
		public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			// Returning true consumes long presses, so the WebView's own long-press handling does
			// not run.
			setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					return true;
				}
			});
		}

		/**
		 * t is the new vertical scroll offset; isAtTop is true only at offset 0, which is what
		 * lets onTouch begin a pull.
		 */
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			// t == 0，则代表滑动到最顶部
			isAtTop = t == 0 ? true : false;
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

}
