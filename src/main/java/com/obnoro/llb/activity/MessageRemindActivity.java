/*
 * Shows and changes two push flags held by UserManager. On open the boxes are filled from the
 * manager; if its state is not valid for the user, the loading view shows while the state is
 * fetched. A toggle sends both flags through setUserPushState. Every 1071 reply hides the loading
 * view and refills the boxes from the manager. showingState mutes the change listener while the
 * boxes are filled in code, so showing the state never writes it back.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.posts.UserManager;
import com.velraria.utils.LogUtils;

/***
 * 消息提醒设置: 接收新消息通知 and 免打扰.
 * The flags are the user's push state kept by UserManager (server USERGETPUSH / USERSETPUSH, saved
 * in DialogPrefs); every reply arrives as event 1071, on which the message list also updates the
 * IM quiet hours.
 */
public class MessageRemindActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = MessageRemindActivity.class.getSimpleName();

    private SecondNavigationTitleView navigationView;
    private LoadingView loadingView;
    private CheckBox pushCheck; // 接收新消息通知
    private CheckBox notDisturbCheck; // 免打扰

    private UserManager pushSettings;
    /**
     * True only inside showPushState; onCheckedChanged ignores changes while it is set.
     */
    private boolean showingState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);

        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(R.string.msg_remind_title));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        pushCheck = (CheckBox) findViewById(R.id.cb_receive_push);
        notDisturbCheck = (CheckBox) findViewById(R.id.cb_not_disturb);

        pushSettings = UserManager.getInstance();
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1071, this);

        // A state cached for this user is shown as it is; otherwise the defaults are shown while
        // the server is asked.
        boolean cached = pushSettings.isCurrentPushStateValid();
        showPushState();
        if (!cached) {
            loadingView.setVisibility(View.VISIBLE);
            pushSettings.getUserPushState();
        }
        // Listeners come after the first setChecked calls, so showing the state sends nothing.
        pushCheck.setOnCheckedChangeListener(this);
        notDisturbCheck.setOnCheckedChangeListener(this);
    }

    private void showPushState() {
        // setChecked fires onCheckedChanged whenever the value changes; this flag makes those
        // calls return at once.
        showingState = true;
        pushCheck.setChecked(pushSettings.isPushAllowed());
        notDisturbCheck.setChecked(pushSettings.isNotDisturb());
        showingState = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (showingState) {
            return;
        }
        // Both boxes are read together, so one toggle sends the full pair.
        boolean allowPush = pushCheck.isChecked();
        boolean notDisturb = notDisturbCheck.isChecked();
        // Boxes reset from the manager match it and send nothing.
        if (allowPush == pushSettings.isPushAllowed() && notDisturb == pushSettings.isNotDisturb()) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // The loading view stays until the next 1071 arrives.
        pushSettings.setUserPushState(allowPush, notDisturb);
    }

    @Override
    public void handleUIEvent(Message msg) {
        super.handleUIEvent(msg);
        switch (msg.what) {
            case 1071: // 推送设置响应返回
                LogUtils.d(TAG, "handleUIEvent --- 1071 succeed = " + msg.obj);
                loadingView.setVisibility(View.GONE);
                // After a failed write the boxes go back to what the manager holds.
                showPushState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1071, this);
    }
}
