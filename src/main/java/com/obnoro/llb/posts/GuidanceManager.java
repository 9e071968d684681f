/*
 * Decides whether a one-time guidance bubble may be shown for a mask type, and builds that bubble
 * inside a container the caller supplies. Each type from 1000 to 1011 has a slot in maskVersions,
 * loaded from DialogPrefs at construction, and a slot value of 3 marks that bubble as done for
 * good. Callers ask getMaskState first and then call getMaskGuidanceView, which inflates the
 * layout, places the arrow and text around the target rectangle, fades in and schedules an
 * auto-hide after six seconds. A tap, the auto-hide, hideMaskViewWithAnimation or
 * resetMaskState(true) marks the type as shown and starts a three-second gap before the next
 * bubble. These paths share maskShowing, lastHideTime and currentMaskType.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;

/**
 * 气泡指示遮罩界面管理
 */
public class GuidanceManager {

    private static final String TAG = GuidanceManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so the constructor's call into PaoMoApplication needs
     * the application instance to exist by then.
     */
    private static GuidanceManager instance = new GuidanceManager();

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Container from the latest getMaskGuidanceView call; hideMaskViewWithAnimation fades it out,
     * and the field is not cleared afterwards.
     */
    private ViewGroup rootView;

    /**
     * Marks that no bubble is current; it is never used as an index into maskVersions.
     */
    private static final int TYPE_UNKNOWN = -1;
    /**
     * Mask types run from 1000 to 1011 without gaps, so maskType - MASK_TYPE_FIRST gives the
     * maskVersions slot; for example, MASK_TYPE_CHAT (1006) uses slot 6.
     */
    public static final int MASK_TYPE_PUBLISH = 1000;
    public static final int MASK_TYPE_PRAISE = 1001;
    public static final int MASK_TYPE_REPLY = 1002;
    public static final int MASK_TYPE_JOIN_TOPIC = 1003;
    public static final int MASK_TYPE_NICK = 1004;
    public static final int MASK_TYPE_LOCATION = 1005;
    public static final int MASK_TYPE_CHAT = 1006;
    public static final int MASK_TYPE_COMMENT = 1007;
    public static final int MASK_TYPE_POSTS_MENU = 1008;
    public static final int MASK_TYPE_POSTS_HEADER = 1009;
    public static final int MASK_TYPE_POSTS_FACTORY = 1010;
    public static final int MASK_TYPE_TOPIC_TAB = 1011;

    /**
     * Must equal the number of mask types above; a type outside 1000..1011 gives a slot index
     * outside the array, and the array access throws.
     */
    private static final int MASK_TYPE_COUNT = 12;

    private static final String MASK_KEY_PUBLISH = "publish";
    private static final String MASK_KEY_PRAISE = "praise";
    private static final String MASK_KEY_REPLY = "reply";
    private static final String MASK_KEY_JOIN_TOPIC = "join_topic";
    private static final String MASK_KEY_NICK = "nick";
    private static final String MASK_KEY_LOCATION = "location";

    /**
     * Only FOCUS_UP and FOCUS_DOWN have their own layout branches; FOCUS_LEFT, FOCUS_RIGHT and any
     * other value take the default branch, which places the arrow below the target by its width.
     */
    public static final int FOCUS_LEFT = 1;
    public static final int FOCUS_RIGHT = 2;
    public static final int FOCUS_UP = 3;
    public static final int FOCUS_DOWN = 4;

    /**
     * Milliseconds: 3000 ms must pass after a hide before getMaskState reports idle again, and the
     * auto-hide fires 6000 ms after a bubble is shown.
     */
    public static final int MASK_REDISPLAY_INTERVAL = 1000 * 3;
    public static final int MASK_AUTO_HIDE_DELAY = 1000 * 6;

    /**
     * Results of getMaskState: idle means show now, disabled means never show, and waiting means
     * try later.
     */
    public static final int STATE_IDLE = 100;
    public static final int MASK_STATE_DISABLED = 101;
    public static final int MASK_STATE_WAITING = 102;

    private static final int MASK_TYPE_FIRST = MASK_TYPE_PUBLISH;

    /**
     * Types listed here are reported disabled before their stored value is read.
     */
    public static final int[] disabledMaskTypes = {MASK_TYPE_PUBLISH,MASK_TYPE_COMMENT,MASK_TYPE_NICK,MASK_TYPE_CHAT,MASK_TYPE_LOCATION};

    /**
     * Per-type shown marker; a value of 3 or more means the bubble has already been displayed and
     * dismissed.
     */
    private int[] maskVersions = new int[MASK_TYPE_COUNT];

    /**
     * Time of the last dismissal in epoch milliseconds; it starts at 0, so the first bubble is not
     * held back by the interval.
     */
    private long lastHideTime = 0;

    private boolean maskShowing = false;

    private int currentMaskType = TYPE_UNKNOWN;


    /**
     * Uses the application context, so the singleton holds no activity.
     */
    private GuidanceManager() {
        mContext = PaoMoApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(mContext);
        initVersions();
    }

    public static GuidanceManager getInstance() {
        return instance;
    }

    /**
     * Reads one stored value per slot, keyed by the mask type (1000 + i).
     */
    private void initVersions() {
        LogUtils.d(TAG, "---initVersion ---");
        for (int i = 0; i < MASK_TYPE_COUNT; i++) {
            maskVersions[i] = DialogPrefs.getMaxLimit(MASK_TYPE_FIRST + i);
            LogUtils.d(TAG, "--- mMaskGuidanceVersion[" + i + "] = " + maskVersions[i]);
        }
    }

    /**
     * Returns STATE_IDLE, MASK_STATE_WAITING or MASK_STATE_DISABLED. Example: with a slot value of
     * 0, no bubble showing and the last hide 2000 ms ago, it returns waiting; at 3000 ms or more
     * it returns idle. A type in disabledMaskTypes returns disabled at once.
     */
    public int getMaskState(int maskType) {
        LogUtils.d(TAG, "getMaskState --- maskType = " + maskType);
        int maskState = MASK_STATE_DISABLED;
        for (int i = 0; disabledMaskTypes.length > 0 && i < disabledMaskTypes.length; i++) {
            if (maskType == disabledMaskTypes[i]) {
                LogUtils.d(TAG, "getMaskState --- DISABLE_GUIDANCE_TYPE_LIST is contain.");
                return MASK_STATE_DISABLED;
            }
        }
        // Requires maskType to be within 1000..1011; the subtraction gives the slot index.
        if (maskVersions[maskType - MASK_TYPE_FIRST] < 3) {
            // 气泡指示遮罩未达到显示最大了，可显示
            if (!maskShowing && (System.currentTimeMillis() - lastHideTime) >= MASK_REDISPLAY_INTERVAL) {
                // 未在显示，并且当前时间距离上次隐藏超过重显间隔，可以显示
                maskState = STATE_IDLE;
            } else {
                // 正在显示，需等待
                maskState = MASK_STATE_WAITING;
            }
        } else {
            // 气泡指示遮罩达到显示最大了，不显示
            maskState = MASK_STATE_DISABLED;
        }
        LogUtils.d(TAG, "getMaskState --- maskState = " + maskState);
        return maskState;
    }

    public int getCurrentMaskType() {
        return currentMaskType;
    }

    /**
     * Cancels the pending auto-hide and clears the showing state without touching the view. When
     * recordRunVersion is true and a type is current, that type is marked done and the redisplay
     * interval restarts.
     */
    public void resetMaskState(boolean recordRunVersion) {
        LogUtils.d(TAG, "--- resetMaskState --- isSave = " + recordRunVersion + " --- mCurrentMaskType = " + currentMaskType);

        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(autoHideRunnable);
        maskShowing = false;
        if (recordRunVersion && currentMaskType != TYPE_UNKNOWN) {
            saveMaskVersion(currentMaskType);
            lastHideTime = System.currentTimeMillis();
        }
        currentMaskType = TYPE_UNKNOWN;
    }

    /**
     * Builds the bubble inside container around a target at (left, top) that is width by height,
     * and returns the inflated root. maskBitmap only switches between margin formulas; its pixels
     * are not used here.
     */
    public View getMaskGuidanceView(final ViewGroup container, int left, int top, int width, int height, final int maskType, final int focusType, Bitmap maskBitmap) {
        LogUtils.d(TAG, "getMaskGuidanceView --- circleX = " + left + " circleY = " + top + " radius = " + width
                + " maskHeight = " + height + " maskType = " + maskType + " focusType = " + focusType + " maskBitmap is null = " + (maskBitmap == null));
        // With a non-null root, LayoutInflater attaches the layout to container and returns
        // container itself.
        View maskRootView = inflater.inflate(R.layout.mask_guidance, container);
        ImageView ivIndicator = null;
        // FOCUS_UP shows the upward arrow view; every other focus uses the downward one.
        if (focusType == FOCUS_UP) {
            ivIndicator = (ImageView) maskRootView.findViewById(R.id.iv_indicator_up);
        } else {
            ivIndicator = (ImageView) maskRootView.findViewById(R.id.iv_indicator_down);
        }
        ivIndicator.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams ivLineParams = (RelativeLayout.LayoutParams) ivIndicator.getLayoutParams();
        // Arrow margins. Example for FOCUS_UP with a bitmap, left=100, width=40, top=200,
        // height=60: the arrow sits at (140, 260), just right of and below the target.
        switch (focusType) {
            case FOCUS_UP:
                if (maskBitmap != null) {
                    ivLineParams.setMargins(left + width, top + height, 0, 0);
                } else {
                    ivLineParams.setMargins(left + width, 0, 0, 0);
                }
                break;
            case FOCUS_DOWN:
                if (maskBitmap != null) {
                    // For FOCUS_DOWN with a bitmap, the arrow is lifted 100 dp above the target's
                    // top.
                    ivLineParams.setMargins(left + width, top - ScreenUtils.dip2px(mContext, 100), 0, 0);
                } else {
                    ivLineParams.setMargins(left + width, 0, 0, 0);
                }
                break;
            default:
                // Default: the arrow sits at the target's left, width pixels below its top.
                ivLineParams.setMargins(left, top + width, 0, 0);
                break;
        }
        ivIndicator.setLayoutParams(ivLineParams);

        // 显示说明文字
        TextView tvText = (TextView) maskRootView.findViewById(R.id.tv_content);
        // A type without a mapped string yields empty text.
        tvText.setText(getMaskInfoText(maskType));
        View llContainerView = maskRootView.findViewById(R.id.ll_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContainerView.getLayoutParams();
        // Text block placement. Horizontal alignment picks a third of the screen from the target's
        // left edge: on a 1080 px screen, left < 360 aligns left, left < 720 centers, and anything
        // else aligns right. The -1 argument is RelativeLayout.TRUE.
        switch (focusType) {
            case FOCUS_UP:
                if (maskBitmap != null) {
                    params.setMargins(ScreenUtils.dip2px(mContext, 10), top + ScreenUtils.dip2px(mContext, 50), ScreenUtils.dip2px(mContext, 10), 0);
                    // Keeps the text block's bottom aligned to the indicator line view.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_indicator_line);
                } else {
                    params.setMargins(ScreenUtils.dip2px(mContext, 10), 0, 0, 0);
                }
                if (left < ScreenUtils.getScreenWidth() / 3) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                } else if (left < ((ScreenUtils.getScreenWidth() / 3) * 2)) {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                }
                break;
            case FOCUS_DOWN:
                if (maskBitmap != null) {
                    // With a bitmap, the third is chosen from the target's right edge (left +
                    // width) rather than its left edge.
                    left += width;
                }
                if (left < ScreenUtils.getScreenWidth() / 3) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                } else if (left < ((ScreenUtils.getScreenWidth() / 3) * 2)) {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                }
                params.setMargins(ScreenUtils.dip2px(mContext, 10), 0, 0, 0);
                break;
            default:
                // Default: the text sits 50 dp below the arrow position, with 10 dp side margins.
                params.setMargins(ScreenUtils.dip2px(mContext, 10), top + width + ScreenUtils.dip2px(mContext, 50), ScreenUtils.dip2px(mContext, 10), 0);
                break;
        }
        llContainerView.setLayoutParams(params);
        container.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in);
        container.startAnimation(animation);
        // Set only after the view is visible; getMaskState reports waiting while this is true.
        maskShowing = true;

        // A tap anywhere on the container dismisses the bubble and marks its type done. The
        // container is set GONE before the fade-out starts. The auto-hide callback stays posted;
        // when it runs, currentMaskType is already unknown, so hideMaskViewWithAnimation only
        // logs.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMaskVersion(maskType);
                maskShowing = false;
                lastHideTime = System.currentTimeMillis();
                currentMaskType = TYPE_UNKNOWN;
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_out);
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                container.startAnimation(animation);
            }
        });
        // Recorded so that hideMaskViewWithAnimation and resetMaskState know which type to mark
        // and which view to fade.
        this.currentMaskType = maskType;
        this.rootView = container;

        // 开启自动隐藏
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(autoHideRunnable);
        PaoMoApplication.getInstance().getMainHandler().postDelayed(autoHideRunnable, MASK_AUTO_HIDE_DELAY);

        return maskRootView;
    }

    /**
     * Cancels the auto-hide. If a bubble is current, it marks the type done, restarts the
     * redisplay interval and fades the container out. State is cleared before the animation, so
     * getMaskState treats the bubble as gone at once.
     */
    public void hideMaskViewWithAnimation() {
        LogUtils.d(TAG, "--- hideMaskViewWithAnimation --- ");
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(this.autoHideRunnable);

        if (rootView != null && currentMaskType != TYPE_UNKNOWN) {
            saveMaskVersion(currentMaskType);
            maskShowing = false;
            lastHideTime = System.currentTimeMillis();
            currentMaskType = TYPE_UNKNOWN;
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtils.d(TAG, "---onAnimationEnd ---");
                    // GONE is applied only at the end of the animation, so the fade-out stays
                    // visible.
                    if (rootView != null) {
                        rootView.setVisibility(View.GONE);
                    }
                }
            });
            rootView.startAnimation(animation);
        } else {
            LogUtils.e(TAG, "hideMaskViewWithAnimation --- rootView is null or maskType unknown!");
        }
    }

    private void saveMaskVersion(int maskType) {
        LogUtils.d(TAG, "---saveMaskVersion ---");
        // Writes 3 both in memory and in DialogPrefs, so getMaskState returns disabled for this
        // type from now on and after the next start.
        maskVersions[maskType - MASK_TYPE_FIRST] = 3;
        DialogPrefs.setMaskGuidanceRunVersion(maskType, 3);
    }

    /**
     * A single instance, so removeCallbacks can match the exact runnable posted earlier.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideMaskViewWithAnimation();
        }
    };

    /**
     * Maps a mask type to its string resource; any other value leaves resourceId at 0 and returns
     * an empty string.
     */
    private String getMaskInfoText(int maskType) {
        int resourceId = 0;
        switch (maskType) {
            case MASK_TYPE_PUBLISH:
                resourceId = R.string.mask_guidance_publish;
                break;
            case MASK_TYPE_PRAISE:
                resourceId = R.string.mask_guidance_praise;
                break;
            case MASK_TYPE_REPLY:
                resourceId = R.string.mask_guidance_reply;
                break;
            case MASK_TYPE_JOIN_TOPIC:
                resourceId = R.string.mask_guidance_join_topic;
                break;
            case MASK_TYPE_NICK:
                resourceId = R.string.mask_guidance_nick;
                break;
            case MASK_TYPE_LOCATION:
                resourceId = R.string.mask_guidance_location;
                break;
            case MASK_TYPE_CHAT:  //聊天
                resourceId = R.string.mask_guidance_chat;
                break;
            case MASK_TYPE_COMMENT:  //评论
                resourceId = R.string.mask_guidance_comment;
                break;
            case MASK_TYPE_POSTS_MENU:  //门户菜单
                resourceId = R.string.mask_guidance_posts_menu;
                break;
            case MASK_TYPE_POSTS_HEADER:
                resourceId = R.string.mask_guidance_posts_header;
                break;
            case MASK_TYPE_POSTS_FACTORY:
                resourceId = R.string.mask_guidance_posts_factory;
                break;
            case MASK_TYPE_TOPIC_TAB:  //话题导航
                resourceId = R.string.mask_guidance_topic_tab;
                break;
        }
        String infoText = "";
        if (resourceId > 0) {
            infoText = mContext.getResources().getString(resourceId);
        }
        LogUtils.d(TAG, "getMaskInfoText --- infoText = " + infoText);
        return infoText;
    }
}
