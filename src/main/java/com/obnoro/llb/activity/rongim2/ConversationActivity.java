package com.obnoro.llb.activity.rongim2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.activity.BaseActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.ReportMenuPopup;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.ReportManager;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.PostType;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.TextInputProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 融云的对话界面
 */
@SuppressLint("NewApi")
public class ConversationActivity extends BaseActivity implements UIEventListener {

    private static final String TAG = "ConversationActivity";

    private SecondNavigationTitleView navigationTitleView;
    private TextView titleText;
    private RelativeLayout rootLayout;
    private InputView inputView;
    private LoadingView loadingView;
    private Context mContext;

    private UserManager userRelationManager;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    /**
     * Numeric uid decrypted from mTargetId in handleIntent and passed to the block, check and
     * report requests; it stays 0 until the first intent is handled.
     */
    private int targetUid = 0;
    private String targetIds;
    private String fromSource;
    /**
     * Holds the current block state, set by event 1110 and by BlacklistCallback.onSuccess; it
     * chooses the menu label, the block request code (1 add, 2 remove) and the failure toast text.
     */
    private boolean blocked = false;
    /**
     * Made visible by event 1110 reporting a block or by a successful RongIM add; only a
     * successful RongIM removal hides it again.
     */
    private TextView disabledMessageBar;//已在黑名单 显示框
    /**
     * These menu labels are compared with the tapped item's text in onItemSelected, so the labels
     * added from resources in buildMenuDialog must equal BLOCK_ITEM or UNBLOCK_ITEM for the block
     * branch to run.
     */
    private static final String REPORT_ITEM = "举报";
    private static final String BLOCK_ITEM = "拉黑TA";
    private static final String UNBLOCK_ITEM = "取消拉黑";

    //upload report
    private int reportType;
    /**
     * Set together with reportType by reportOptionClickListener just before the report is sent.
     */
    private String reportReason;

    /**
     * Created lazily on the first report choice and reused for later ones.
     */
    private ReportMenuPopup reportPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        mContext = this;
        // initView must run before handleIntent because handleIntent calls setTitle, which writes
        // into titleText found here.
        initView();
        handleIntent(getIntent());
        getWindow().setBackgroundDrawableResource(R.color.gray_page_background);

        // Registers for the report result (1014), the block-state check (1110) and the
        // block/unblock request result (1111); onDestroy removes the same three codes.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1014, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1110, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1111, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step, and handleIntent then re-points the
        // fragment, the title and the block check at the new target.
        setIntent(intent);
        handleIntent(intent);
    }

    private void initView() {
        navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleText = (TextView) findViewById(R.id.title_txt);
        navigationTitleView.setActivityContext(this);
        inputView = (InputView) findViewById(R.id.rc_input);
        loadingView = (LoadingView) findViewById(R.id.loading);
        disabledMessageBar = (TextView) findViewById(R.id.layout_conversation_message_bar_disabled);

        navigationTitleView.getRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu opens only once an intent has supplied a targetId or targetIds
                // parameter.
                if (!TextUtils.isEmpty(mTargetId) || !TextUtils.isEmpty(targetIds))
                    DialogUtils.showListDialog(buildMenuDialog());
            }
        });
        navigationTitleView.showRightImg();
        navigationTitleView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the top-right action sheet: the report entry first, then one block or unblock entry
     * chosen from the current blocked flag, each handled in onItemSelected.
     */
    private DialogUtils.ListDialogInfo buildMenuDialog() {
        //创建ActionSheet Dialog的时候使用
        DialogUtils.ListDialogInfo listDialogInfo = new DialogUtils.ListDialogInfo() {
            @Override
            public void onItemSelected(DialogInterface dialog, int which, String item) {
                LogUtils.d(TAG, "getMenuListDialogInfo --- onClick --- position = " + which + " --- itemString  = " + item);
                if (item.equals(REPORT_ITEM)) {
                    if (reportPopup == null) {
                        reportPopup = new ReportMenuPopup(mContext, "post_or_rongyun", reportOptionClickListener);
                    }
                    // The report reasons are picked in the popup, and reportOptionClickListener
                    // sends the report.
                    reportPopup.showAtLocation(navigationTitleView.getRightImg(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (item.equals(BLOCK_ITEM) || item.equals(UNBLOCK_ITEM)) {
                    showLoading();
                    // Code 2 asks the server to remove the block and 1 asks it to add one; the
                    // outcome comes back as event 1111 with the same code in arg2.
                    if (blocked) {
                        userRelationManager.addRemoveUserToBlack(
                                targetUid, 2);
                    } else {
                        userRelationManager.addRemoveUserToBlack(
                                targetUid, 1);
                    }
                }

                String eventId = "";
                if (!TextUtils.isEmpty(eventId)) {
                    MobclickAgent.onEvent(mContext, eventId);
                    LogUtils.v("pao_stat", "ConversationActivity report " + eventId);
                }
                // The dialog is dismissed after every choice, including text that matches neither
                // branch.
                dialog.dismiss();
            }

            @Override
            public boolean customizeWindow(Window window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.RIGHT | Gravity.TOP);

                // The sheet is a third of the screen wide (a 1080 px screen gives 360 px),
                // undimmed, and pinned to the top-right corner 40 dp down.
                lp.width = ScreenUtils.getScreenWidth() / 3;
                lp.dimAmount = 0.0f;
                lp.x = ScreenUtils.dip2px(ConversationActivity.this, 0);
                lp.y = ScreenUtils.dip2px(ConversationActivity.this, 40);
                window.setAttributes(lp);

                return true;
            }
        };
        listDialogInfo.hasTitle = false;
        List<String> list = new ArrayList<String>();
        list.add(REPORT_ITEM);
        if (blocked) {
            list.add(getResources().getString(R.string.homepage_title_cancel_toblack));
        } else {
            list.add(getResources().getString(R.string.homepage_title_right));
        }
        listDialogInfo.items = list.toArray(new String[0]);
        return listDialogInfo;

    }

    /**
     * Expects a data URI carrying a targetId that decrypts to a decimal integer; Integer.parseInt
     * throws NumberFormatException otherwise.
     */
    private void handleIntent(Intent intent) {
        fromSource = intent.getStringExtra("from");
        userRelationManager = UserManager.getInstance();
        mTargetId = intent.getData().getQueryParameter("targetId");
        targetIds = intent.getData().getQueryParameter("targetIds");
        String title = intent.getData().getQueryParameter("title");
        targetUid = Integer.parseInt(CryptoUtils.decrypt(mTargetId, "YOUR_XOR_KEY"));
        // The last path segment is upper-cased to match the enum, so a segment such as "private"
        // becomes "PRIVATE"; a segment with no matching constant makes valueOf throw
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));

        setupConversation(mConversationType, mTargetId);
        /**
         * 设置标题
         */
        setTitle(title);
        // Demo 自定义会话界面点击事件的回调，把对应的会话界面换成自己的底层改变
        RongIM.setConversationBehaviorListener(new BehaviorListener());

        // The answer arrives asynchronously as event 1110, which sets blocked and the input bar
        // state.
        userRelationManager.checkUserIsBlack(
                1, targetUid);
    }

    private void setupConversation(Conversation.ConversationType type, String targetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        // The two user-info lookups below only write portrait URIs to the log and do not affect
        // the URI.
        if (RongUserInfoManager.getInstance() != null) {
            UserInfo targetUserInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            if (targetUserInfo != null) {
                LogUtils.i("test", "target user PortraitUri:" + targetUserInfo.getPortraitUri());
            }
        }
        if (RongContext.getInstance() != null) {
            UserInfo currentUserInfo = RongContext.getInstance().getCurrentUserInfo();
            if (currentUserInfo != null) {
                LogUtils.d(TAG, "current user PortraitUri:" + currentUserInfo.getPortraitUri().toString());
            }
        }
        fragment.setUri(uri);
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 连接融云，成功后重新设置会话界面
     */
    private void connectRongIM(String token) {
        // Connects only when the current process name equals the package name, that is, in the
        // app's main process.
        if (getApplicationInfo().packageName.equals(PaoMoApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userId) {
                    // After a successful connection the fragment is given the conversation URI
                    // again so it reloads.
                    setupConversation(mConversationType, mTargetId);

                }

                /**
                 * 连接融云失败
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    // Demo 自定义会话界面点击事件的回调，把对应的会话界面换成自己的底层改变
    private class BehaviorListener implements RongIM.ConversationBehaviorListener {

        /**
         * Tapping a portrait decrypts the sender's user id into a uid and opens that user's home
         * page, returning true to report the click as handled; the other callbacks return false.
         */
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            LinkRouter.openPersonalHomePage(mContext, Integer.parseInt(CryptoUtils.decrypt(userInfo.getUserId(), "YOUR_XOR_KEY")), userInfo.getName());
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
            return false;
        }
    }

    private void showLoading() {
        // Both loading helpers change visibility only when needed, so repeated calls are harmless.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations in onCreate; a code left registered would keep this activity
        // as a listener after it is destroyed.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1014, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1110, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1111, this);
    }

    @Override
    public void onBackPressed() {
        //扩展输入栏展开的时候先收起
        TextInputProvider inputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
        // Back first collapses the expanded input area, then the plugin panel, one layer per
        // press; only when both are closed does the screen finish.
        if (inputProvider != null && inputProvider.getInputView() != null
                && inputProvider.getInputView().getExtendLayout() != null
                && inputProvider.getInputView().getExtendLayout().getVisibility() == View.VISIBLE) {
            inputProvider.getInputView().setExtendInputsVisibility(View.GONE);
        } else if (inputProvider != null && inputProvider.getInputView() != null
                && inputProvider.getInputView().findViewById(R.id.rc_plugins) != null
                && inputProvider.getInputView().findViewById(R.id.rc_plugins).getVisibility() == View.VISIBLE) {
            inputProvider.getInputView().setExtendInputsVisibility(View.GONE);
        } else {
            // With no "from" extra the main tab opens on the message page before this screen
            // finishes.
            if (TextUtils.isEmpty(fromSource)) {
                LinkRouter.openMainTab(mContext, LinkTarget.LinkTargetType.MESSAGE, null);
            }
            finish();
        }
    }


    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1110:
                hideLoading();
                // arg1 == 1 marks a successful check; arg2 is 0 for not blocked and 1 for blocked,
                // and any other value only hides the loading view.
                if (msg.arg1 == 1) {
                    if (msg.arg2 == 0) {
                        navigationTitleView.showRightImg();
                        blocked = false;
                        TextInputProvider inputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                        // The edit field is reached through a tag on the input view, and each step
                        // is null- and type-checked before use.
                        if (inputProvider != null && inputProvider.getInputView() != null
                                && inputProvider.getInputView().getTag(R.id.textinput_provider) != null
                                && inputProvider.getInputView().getTag(R.id.textinput_provider) instanceof TextInputProvider.InputEditHolder) {
                            TextInputProvider.InputEditHolder editHolder = (TextInputProvider.InputEditHolder) inputProvider.getInputView().getTag(R.id.textinput_provider);
                            if (editHolder.mEdit != null) {
                                editHolder.mEdit.setClickable(true);
                                editHolder.mEdit.setEnabled(true);
                                editHolder.mEdit.clearFocus();
                            }
                        }
                    } else if (msg.arg2 == 1) {
                        navigationTitleView.showRightImg();
                        blocked = true;
                        //禁用输入, 禁用输入栏
                        TextInputProvider inputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                        if (inputProvider != null && inputProvider.getInputView() != null
                                && inputProvider.getInputView().getTag(R.id.textinput_provider) != null
                                && inputProvider.getInputView().getTag(R.id.textinput_provider) instanceof TextInputProvider.InputEditHolder) {
                            TextInputProvider.InputEditHolder editHolder = (TextInputProvider.InputEditHolder) inputProvider.getInputView().getTag(R.id.textinput_provider);
                            if (editHolder.mEdit != null) {
                                editHolder.mEdit.setClickable(false);
                                editHolder.mEdit.setEnabled(false);
                                editHolder.mEdit.clearFocus();
                            }
                            // When blocked, the draft text is cleared and the extended input area
                            // is collapsed.
                            inputProvider.setEditTextContent("");
                            inputProvider.getInputView().setExtendInputsVisibility(View.GONE);
                        }
                        disabledMessageBar.setVisibility(View.VISIBLE);

                    }
                }
                break;
            case 1111:
                // arg1 == 1 means the server accepted the request and arg2 repeats its code; the
                // RongIM blacklist is then updated to match, and the loading view stays up until
                // BlacklistCallback finishes.
                if (msg.arg1 == 1) {
                    if (msg.arg2 == 1) {
                        RongIM.getInstance().addToBlacklist(mTargetId, new BlacklistCallback(1));
                    } else if (msg.arg2 == 2) {
                        RongIM.getInstance().removeFromBlacklist(mTargetId, new BlacklistCallback(2));
                    }
                } else {
                    hideLoading();
                    // The flag still holds the state from before the request, so blocked == true
                    // means an unblock failed.
                    ToastUtils.showShortToast(blocked ? "取消拉黑失败" : "拉黑失败");
                }
                break;
            case 1014:
                hideLoading();
                // A nonzero arg2 counts as a successful report; zero only hides the loading view.
                if (msg.arg2 != 0) {
                    ToastUtils.showShortToast(R.string.posts_report_success_info);
                }
                break;
        }
    }

    /**
     * Completes the RongIM half of a block change: mType is 1 for add and 2 for remove, and any
     * other value hides the loading view without doing anything else.
     */
    private class BlacklistCallback extends RongIMClient.OperationCallback {
        int mType = 0;//0 未操作 1 添加 2 取消

        public BlacklistCallback(int type) {
            mType = type;
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            // Hides the loading view and shows the SDK error message after a text that names the
            // failed action.
            hideLoading();
            if (mType == 1) {
                ToastUtils.showShortToast("拉黑失败" + errorCode.getMessage());
            } else if (mType == 2) {
                ToastUtils.showShortToast("取消拉黑失败" + errorCode.getMessage());
            }
        }

        @Override
        public void onSuccess() {
            // Only here is the blocked flag changed after a user request; a successful add
            // disables the input and shows the bar, and a successful removal reverses both.
            hideLoading();
            if (mType == 1) {
                blocked = true;
                ToastUtils.showShortToast("拉黑成功");
                //禁用输入, 禁用输入栏
                TextInputProvider inputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                if (inputProvider != null && inputProvider.getInputView() != null
                        && inputProvider.getInputView().getTag(R.id.textinput_provider) != null
                        && inputProvider.getInputView().getTag(R.id.textinput_provider) instanceof TextInputProvider.InputEditHolder) {
                    TextInputProvider.InputEditHolder editHolder = (TextInputProvider.InputEditHolder) inputProvider.getInputView().getTag(R.id.textinput_provider);
                    if (editHolder.mEdit != null) {
                        editHolder.mEdit.setClickable(false);
                        editHolder.mEdit.setEnabled(false);
                        editHolder.mEdit.clearFocus();
                    }
                    inputProvider.setEditTextContent("");
                    inputProvider.getInputView().setExtendInputsVisibility(View.GONE);
                }
                // Shown whether or not the edit field could be reached.
                disabledMessageBar.setVisibility(View.VISIBLE);
            } else if (mType == 2) {
                blocked = false;
                ToastUtils.showShortToast("取消拉黑成功");
                //启用输入, 启用输入栏
                TextInputProvider inputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                if (inputProvider != null && inputProvider.getInputView() != null
                        && inputProvider.getInputView().getTag(R.id.textinput_provider) != null
                        && inputProvider.getInputView().getTag(R.id.textinput_provider) instanceof TextInputProvider.InputEditHolder) {
                    TextInputProvider.InputEditHolder editHolder = (TextInputProvider.InputEditHolder) inputProvider.getInputView().getTag(R.id.textinput_provider);
                    if (editHolder.mEdit != null) {
                        editHolder.mEdit.setClickable(true);
                        editHolder.mEdit.setEnabled(true);
                        editHolder.mEdit.clearFocus();
                    }
                }
                disabledMessageBar.setVisibility(View.GONE);
            }
        }
    }

    //举报相关
    private View.OnClickListener reportOptionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View item) {
            // The popup is closed before the choice is handled, so the loading view is not hidden
            // behind it.
            reportPopup.dismiss();
            switch (item.getId()) {
                case R.id.report_tv1:
                    reportReason = mContext.getResources().getString(R.string.report_tv1);
                    reportType = 1;
                    break;
                case R.id.report_tv2:
                    reportReason = mContext.getResources().getString(R.string.report_tv2);
                    reportType = 2;
                    break;
                case R.id.report_tv3:
                    reportReason = mContext.getResources().getString(R.string.report_tv3);
                    reportType = 3;
                    break;
                case R.id.report_tv4:
                    reportReason = mContext.getResources().getString(R.string.report_tv4);
                    reportType = 4;
                    break;
                case R.id.report_tv5:
                    reportReason = mContext.getResources().getString(R.string.report_tv5);
                    reportType = 5;
                    break;
                // An unknown id keeps the previous reportType and reportReason (0 and null before
                // any choice), and the report is still sent.
                default:
                    break;
            }
            showLoading();
            // Reports the user as PT_USER with its decrypted uid; the two zero arguments fill the
            // post-related slots, and the result returns as event 1014.
            ReportManager.getInstance().reportPosts(reportType, reportReason, 0, 0, PostType.PT_USER, targetUid);

        }
    };

}
