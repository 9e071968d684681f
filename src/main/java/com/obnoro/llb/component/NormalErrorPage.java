/*
 * A reusable error panel whose icon, texts and button are set by setErrorType for one of four
 * states: empty, load failed, disconnected or home. The button's handler branches on the stored
 * type. The disconnected state opens the system settings screen. The home state starts
 * MainActivity and then calls any external listener. The remaining states only call the external
 * listener. init registers the page with EventBus for connectivity callbacks, and onConnected
 * moves the page out of the disconnected state. destory must be called to remove that
 * registration.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.http.NetworkType;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.EventBus;
import com.obnoro.llb.posts.NetworkChangeNotifier;
import com.velraria.utils.ToastUtils;

/**
 * 异常页面
 * 
 */
public class NormalErrorPage extends RelativeLayout implements NetworkChangeNotifier.ConnectivityListener {

    /**
     * These are the values setErrorType handles. Any other value changes none of the texts or
     * visibilities.
     */
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOAD_FAIL = 2;
    public static final int TYPE_DISCONNECTED = 3;
    public static final int TYPE_HOME = 4;

    private Context context;
    private LayoutInflater inflater;

    private ImageView iconView;
    private TextView titleView;
    private TextView tipsView;
    private Button actionButton;

    /**
     * Until setErrorType is called, the type is LOAD_FAIL, but the views still show whatever the
     * layout defines. The click handler and onConnected read this field.
     */
    private int errorType = TYPE_LOAD_FAIL;
    /**
     * Optional. When null, clicks in the non-disconnected states do only their built-in action, if
     * they have one.
     */
    private OnClickListener buttonClickListener;

    public NormalErrorPage(Context context) {
        super(context);
        this.init(context);
    }

    public NormalErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public NormalErrorPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The layout is inflated directly into this RelativeLayout, and the view lookups below
        // depend on its ids.
        this.inflater.inflate(R.layout.network_disconnected_page, this);
        this.iconView = (ImageView) this.findViewById(R.id.no_wifi_image);
        this.titleView = (TextView) this.findViewById(R.id.no_wifi_text);
        this.tipsView = (TextView) this.findViewById(R.id.no_wifi_tips);
        this.actionButton = (Button) this.findViewById(R.id.setting_network);
        // Field initializers run after super() returns and before init, so buttonClickHandler is
        // already assigned here.
        this.actionButton.setOnClickListener(this.buttonClickHandler);

        // This registration keeps the page receiving onConnected until destory removes it.
        EventBus.getInstance().addBackgroundListener(this);
    }

    /**
     * The type is stored first so the click handler follows it. Each case sets only some views, so
     * views a case does not touch keep their earlier state. For example, TYPE_EMPTY hides the
     * button but leaves its text unchanged.
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
        int iconId = -1;
        switch (errorType) {
        case TYPE_EMPTY:// 列表为空
            iconId = R.drawable.icon_nowifi;
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(getResources().getString(R.string.empty_content));
            this.tipsView.setText(getResources().getString(R.string.empty_content_tips));
            // INVISIBLE keeps the button's layout space, so the icon and texts do not shift
            // between states.
            this.actionButton.setVisibility(INVISIBLE);
            break;
        case TYPE_LOAD_FAIL:// 加载失败
            iconId = R.drawable.icon_nowifi;
            // Load failure has no title. INVISIBLE hides it but keeps its space.
            this.titleView.setVisibility(INVISIBLE);
            this.tipsView.setText(getResources().getString(R.string.get_content_fail_tips));
            this.actionButton.setText(getResources().getString(R.string.get_content_fail_btn_txt));
            this.actionButton.setVisibility(VISIBLE);
            break;
        case TYPE_DISCONNECTED:// 网络异常
            iconId = R.drawable.icon_nowifi;
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(getResources().getString(R.string.disconnected));
            this.tipsView.setText(getResources().getString(R.string.disconnected_tips));
            this.actionButton.setText(getResources().getString(R.string.disconnected_setting));
            this.actionButton.setVisibility(VISIBLE);
            break;
        case TYPE_HOME:
            iconId = R.drawable.icon_nowifi;
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(getResources().getString(R.string.empty_content));
            // Only this case changes the tips visibility, setting it to GONE.
            this.tipsView.setVisibility(GONE);
            this.actionButton.setText(getResources().getString(R.string.to_home_btn_text));
            this.actionButton.setVisibility(VISIBLE);
            break;
        }
        // Any Throwable while loading the icon is treated as running out of memory and reported to
        // EventBus.onLowMemory instead of being propagated.
        try {
            this.iconView.setBackgroundResource(iconId);
        } catch (Throwable e) {
            // 发生OOM
            EventBus.getInstance().onLowMemory();
        }
    }

    /**
     * This overrides the texts chosen by setErrorType, so it must be called after it. A later
     * setErrorType call replaces these texts again.
     */
    public void setTitleAndTips(String title, String tips) {
        this.titleView.setText(title);
        this.tipsView.setText(tips);
    }

    /**
     * Like setTitleAndTips, this is overwritten by a later setErrorType for the states that set
     * button text.
     */
    public void setButtonText(String text) {
        this.actionButton.setText(text);
    }

    public void setButtonClickListener(OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    private OnClickListener buttonClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In the disconnected state the external listener is never called. The button only
            // leads to system settings.
            if (TYPE_DISCONNECTED == errorType) {
                // 设置网络
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // The settings activity is started only when LinkRouter.dispatchIntent returns
                // true. Otherwise a toast says no activity was found.
                if (LinkRouter.dispatchIntent(NormalErrorPage.this.getContext(), intent)) {
                    NormalErrorPage.this.getContext().startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.dialog_not_found_activity, Toast.LENGTH_SHORT);
                }
            } else {
                // Home first starts MainActivity with the stored context and then still runs the
                // external listener below.
                if (TYPE_HOME == errorType) {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }

                if (null != NormalErrorPage.this.buttonClickListener) {
                    NormalErrorPage.this.buttonClickListener.onClick(v);
                }
            }
        }
    };

    @Override
    public void onConnected(NetworkType networkType) {
        // On reconnection, a home page re-applies its own state. Every other state, including
        // empty, becomes LOAD_FAIL, so the button offers a retry.
        if (this.errorType == TYPE_HOME) {
            this.setErrorType(this.errorType);
        } else {
            this.setErrorType(TYPE_LOAD_FAIL);
        }
    }

    /**
     * Losing the connection does not change the page by itself. The disconnected state is set only
     * through setErrorType.
     */
    @Override
    public void onDisconnected(NetworkType networkType) {
    }

    @Override
    public void onChanged(NetworkType previous, NetworkType current) {
    }

    public int getCurrentState() {
        return this.errorType;
    }

    /**
     * Unregisters the listener added in init. Call it when the page is discarded.
     */
    public void destory() {
        // Removes the listener that init added. Without this call, EventBus keeps the page and
        // keeps calling onConnected on it.
        EventBus.getInstance().removeBackgroundListener(this);
    }
}
