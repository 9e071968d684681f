/*
 * Builds a title bar for second-level screens from the component_second_navigation layout. The bar
 * has a back image, title text, a right-hand image and a right-hand text button, and callers can
 * restyle or hide each piece through null-checked setters. One shared click listener drives the
 * built-in behaviour: the back image finishes the Activity given to setActivityContext, and the
 * right image opens an ActionPopup chosen by the tag from setActivityTag. Callers should set the
 * Activity, the tag, the item listener and, for the shop detail popup, the detail text and show
 * flag before the user can click, because the listener reads those fields at click time. The last
 * popup built is kept in popWindow and returned by getHomeMenuPopWindow.
 */
package com.obnoro.llb.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

/**
 * 二级界面的自定义导航栏控件
 */

public class SecondNavigationTitleView extends LinearLayout {

    private RelativeLayout titleContainer;
    private TextView titleText;
    private ImageView backImg;
    private TextView submitText;
    private ImageView mainIcon;
    private ImageView rightImg;
    private View itemLine;
    private Context context;
    /**
     * Holds the most recent popup; some tags reuse it across clicks, while others replace it on
     * every click.
     */
    private ActionPopup popWindow;
    /**
     * className picks the kind of popup on a right-image click; text is passed only to the
     * shopDetailActivity popup.
     */
    private String className, text;
    /**
     * Passed along with text, and only when the shopDetailActivity popup is first built.
     */
    private boolean showFlag;
    private Activity activity = null;
    /**
     * Handed to each ActionPopup as its item callback; setOnclickListener and
     * setOnItemClickListener both write this same field.
     */
    private OnClickListener onItemClickListener;

    /**
     * The back image and the right image share this listener, so it branches on the id of the
     * clicked view.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backImg:
                    // If no Activity has been set through setActivityContext, a back click does
                    // nothing.
                    if (activity != null)
                        activity.finish();
                    break;
                case R.id.rirhtImg:
                    Log.v("zch", "---className=--" + className);
                    // Expects className to have been set through setActivityTag; a tag that
                    // matches no case makes the click do nothing.
                    switch (className) {

                        // For these tags a fresh popup is built on every click, so each click
                        // calls toggle on a new instance.
                        case "part_time_del":
                            popWindow = new ActionPopup(context, "part_time_del", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "postsNearby":
                            popWindow = new ActionPopup(context, "postsNearby", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "hottopic":
                            Log.v("zch", "---hottopic=--");
                            popWindow = new ActionPopup(context, "hottopic", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "circle":
                            popWindow = new ActionPopup(context, "circle", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "HometownerGroup":
                            popWindow = new ActionPopup(context, "HometownerGroup", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "offical":
                            popWindow = new ActionPopup(context, "offical", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "activite_coming":
                            popWindow = new ActionPopup(context, "activite_coming", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "secondarytramarket":
                            popWindow = new ActionPopup(context, "secondarytramarket", onItemClickListener);
                            popWindow.toggle(rightImg);
                            break;
                        case "execommactivity":
                            // The popup is built once and kept, so later clicks toggle the same
                            // popup open and closed.
                            if (null == popWindow) {
                                popWindow = new ActionPopup(context, "execommactivity", onItemClickListener);
                            }
                            popWindow.toggle(rightImg);
                            break;
                        case "factorymatestory":
                            if (null == popWindow) {
                                popWindow = new ActionPopup(context, "factorymatestory", onItemClickListener);
                            }
                            popWindow.toggle(rightImg);
                            break;
                        case "saoyisao":
                            // Opens only when an item listener has been set, and shows the popup
                            // as a drop-down instead of toggling it.
                            if (onItemClickListener != null) {
                                popWindow = new ActionPopup(context, "saoyisao", onItemClickListener);
                                popWindow.showAsDropDown(rightImg);
                            }
                            break;
                        case "shopDetailActivity":
                            // text and showFlag are captured only at this first build; later
                            // setDetailText or setShowFlag calls do not change the kept popup.
                            if (null == popWindow) {
                                popWindow = new ActionPopup(context, "shopDetailActivity", onItemClickListener, text, showFlag);
                            }
                            popWindow.toggle(rightImg);
                            break;
                    }
                    break;
            }

        }
    };

    public SecondNavigationTitleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SecondNavigationTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        // Inflates with this view as the parent, so the layout's children become children of this
        // LinearLayout and can be found from here.
        View contentView = LayoutInflater.from(context).inflate(R.layout.component_second_navigation, this);
        titleContainer = (RelativeLayout) contentView.findViewById(R.id.title_container_layout);
        backImg = (ImageView) contentView.findViewById(R.id.backImg);
        if (backImg != null) {
            backImg.setOnClickListener(clickListener);
        }
        // The right image starts hidden and appears only after showRightImg is called.
        rightImg = (ImageView) contentView.findViewById(R.id.rirhtImg);
        if (rightImg != null) {
            rightImg.setVisibility(View.GONE);
            rightImg.setOnClickListener(clickListener);
        }
        // Looked up on this view itself, which finds the same child because the layout was
        // inflated into it.
        mainIcon = (ImageView) findViewById(R.id.main_icon);
        titleText = (TextView) contentView.findViewById(R.id.title_txt);
        submitText = (TextView) contentView.findViewById(R.id.txt_submit);
        itemLine = contentView.findViewById(R.id.item_line);
        // The text button starts hidden until showRightButton is called.
        if (submitText != null) {
            submitText.setVisibility(GONE);
        }
    }

    public ActionPopup getHomeMenuPopWindow() {
        return popWindow;
    }

    public void setBgColor(int colorId) {
        // Takes a color resource id, not a color value, and resolves it through the context's
        // resources.
        if (titleContainer != null) {
            titleContainer.setBackgroundColor(context.getResources().getColor(colorId));
        }
    }

    // 设置Title文字
    public void setTitle(String text) {
        // Null or empty text is ignored, so the previous title stays.
        if (titleText != null && !TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }

    // 隐藏Title
    public void hideTitle() {
        if (titleText != null) {
            // INVISIBLE keeps the title's space, so the other items in the bar do not shift.
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    // 设置Title文字
    public void setTitleWithEllipsize(String text, TextUtils.TruncateAt type) {
        if (titleText != null && !TextUtils.isEmpty(text)) {
            titleText.setEllipsize(type);
            titleText.setText(text);
        }
    }

    // 设定Title的Icon
    public void setTitleDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (titleText != null) {
            // The drawables must already have their bounds set, because setCompoundDrawables draws
            // them with their own bounds.
            titleText.setCompoundDrawables(left, top, right, bottom);
        }
    }

    public void showRightImg() {
        if (rightImg != null) {
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightImg() {
        if (rightImg != null) {
            rightImg.setVisibility(View.GONE);
        }
    }

    public void setActivityTag(String tag) {
        // The tag is only stored here and is read at the next right-image click.
        className = tag;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public TextView getRightBtn() {
        return submitText == null ? null : submitText;
    }

    public void setOnclickListener(OnClickListener listener) {
        onItemClickListener = listener;
    }

    // 设定返回按钮显示的图标
    public void setRightButtonImg(Drawable imgId) {
        // Sets the background of the back image, not of the right image; a null drawable is
        // ignored and the current background stays.
        if (backImg != null && imgId != null)
            backImg.setBackgroundDrawable(imgId);
    }

    // 设定返回按钮显示的图标
    public void setRightButtonImg(int resourceId) {
        // This overload also changes the back image, in this case its image resource.
        if (backImg != null)
            backImg.setImageResource(resourceId);
    }

    public void showRightButton() {
        if (submitText != null) {
            submitText.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightButton() {
        if (submitText != null) {
            submitText.setVisibility(View.GONE);
        }
    }

    /** true moves the title bar down by the status bar's height, for a translucent status bar. */
    public void setTitleMoveDown(boolean moveDown) {
        if (titleContainer != null) {
            // Looks up the system status bar height dimen; if it is not found the id is 0 and no
            // offset is applied.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // For example, moveDown true with a found id sets the top padding to the status bar
            // height, while false resets it to 0 and undoes an earlier move; the other paddings
            // are kept.
            int top = moveDown && id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            titleContainer.setPadding(titleContainer.getPaddingLeft(), top,
                    titleContainer.getPaddingRight(), titleContainer.getPaddingBottom());
        }
    }


    // 设定右侧按钮文字
    public void setRightButtonText(String text) {
        if (submitText != null) {
            submitText.setText(text);
        }
    }

    public void setRightButtonDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (submitText != null) {
            submitText.setCompoundDrawables(left, top, right, bottom);
        }
    }

    public void setRightButtonTextColor(int color) {
        if (submitText != null) {
            submitText.setTextColor(color);
        }
    }

    // 设定右侧按钮单击事件
    public void setRightButtonClickListener(View.OnClickListener l) {
        if (submitText != null) {
            // The right text button has no built-in handler, so only this listener responds to it.
            submitText.setOnClickListener(l);
        }
    }

    // 设定返回按钮显示的图标
    public void setLeftButtonImg(Drawable imgId) {
        if (backImg != null && imgId != null)
            backImg.setBackgroundDrawable(imgId);
    }

    // 设定返回按钮单击事件
    public void setLeftButtonClickListener(View.OnClickListener l) {
        // Replaces the built-in finish handler; setBackButtonClickEnabled(true) or
        // setBackButtonVisible(false) puts it back.
        if (backImg != null)
            backImg.setOnClickListener(l);
    }

    /**
     * 设置上下文的Activty
     **/
    public void setActivityContext(Activity ac) {
        // Needed for a back click to finish the screen.
        activity = ac;
    }

    public void hideItemLine() {
        if (itemLine != null) {
            itemLine.setVisibility(View.GONE);
        }
    }

    public void setDetailText(String text) {
        // Used only when the shopDetailActivity popup is built.
        this.text = text;
    }

    public void setShowFlag(boolean flag1) {
        showFlag = flag1;
    }

    public void setOnItemClickListener(OnClickListener l) {
        this.onItemClickListener = l;
    }

    public void setBackButtonVisible(boolean mkg) {
        // true hides the back image and drops its click handling, and false shows it again with
        // the built-in finish handler. The main icon is hidden in both cases, and both views must
        // exist in the layout because they are not null-checked here.
        if (mkg) {
            mainIcon.setVisibility(View.GONE);
            backImg.setVisibility(View.GONE);
            backImg.setOnClickListener(null);
        } else {
            mainIcon.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);
            backImg.setOnClickListener(clickListener);
        }
    }

    public void setBackButtonClickEnabled(boolean enable) {
        // Turning clicks back on restores the built-in finish handler and discards any listener
        // set through setLeftButtonClickListener.
        if (!enable) {
            backImg.setOnClickListener(null);
        } else {
            backImg.setOnClickListener(clickListener);
        }
    }

    public ImageView getBackImage() {
        return backImg == null ? null : backImg;
    }
}
