/*
 * Shows one of two privacy screens: who may private-chat the user, or who may view the user's home
 * page. The screen is chosen by matching the "type" extra against TYPES, and getTypeIndex turns
 * that into 1 (chat) or 2 (home). Five check boxes (all, fans, follows, colleagues, fellow
 * townsmen) mirror five flags held by the shared UserManager. Missing flags are fetched
 * asynchronously and delivered back as UI event 1072. Each toggle that differs from the stored
 * flag sends all five flags at once, and the same event then resyncs the boxes.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.velraria.utils.LogUtils;

/**
 * @Description : 私有配置界面
 * @PackageName : com.obnoro.llb.activity
 */
public class PrivateWhoCanActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, UIEventListener {
    private final String TAG = PrivateWhoCanActivity.class.getSimpleName();

    /**
     * Intent extra key; its value must equal one of the TYPES strings exactly, or getTypeIndex
     * yields 0 and the screen loads no data.
     */
    public static final String EXTRA_TYPE = "type"; // 对应值在TYPES
    /**
     * Order matters: TYPES[0] maps to type index 1 (chat) and TYPES[1] to index 2 (home page). The
     * same text is also shown as the title.
     */
    public static final String[] TYPES = {"可以私聊我的", "可以看我主页的"};

    private SecondNavigationTitleView navigationView;

    private LoadingView loadingView; // 用于在数据未获取完成时展示
    /**
     * Shared singleton that both caches the privacy flags and sends the get/set requests; this
     * activity never keeps its own authoritative copy.
     */
    private UserManager privacySettings; // 隐私配置

    private CheckBox checkAll, checkFans, checkLikes, checkTs, checkLx; // 全部, 粉丝, 关注, 同事, 老乡
    private String title = ""; // 标题

    // 可以看我主页的状态缓存
    private boolean allVisibleHome = true, fansVisibleHome = true, likesVisibleHome = true, tsVisibleHome = true, lxVisibleHome = true;
    // 可以私聊我的状态缓存
    private boolean allVisible = true, fansVisible = true, likesVisible = true, tsVisible = true, lxVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_who_can);

        // Must run before initView, because the title it reads is used there. finish() does not
        // stop onCreate, so initView and initData still run; with an empty title getTypeIndex
        // returns 0 and initData loads nothing.
        readTypeExtra();

        // Listeners are attached here, before initData calls setChecked. A box whose state changes
        // there fires onCheckedChanged, but that value equals the stored flag, so nothing is sent.
        initView();

        initData();
    }

    /**
     * 获取传递过来的type
     */
    private void readTypeExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Both a null and an empty extra finish the activity and leave title as "".
        if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_TYPE))) {
            title = intent.getStringExtra(EXTRA_TYPE);
        } else {
            finish();
        }
    }

    private void initView() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(title);
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading);

        checkAll = (CheckBox) findViewById(R.id.cb_all);
        checkAll.setOnCheckedChangeListener(this);
        checkFans = (CheckBox) findViewById(R.id.cb_fans);
        checkFans.setOnCheckedChangeListener(this);
        checkLikes = (CheckBox) findViewById(R.id.cb_likes);
        checkLikes.setOnCheckedChangeListener(this);
        checkTs = (CheckBox) findViewById(R.id.cb_ts);
        checkTs.setOnCheckedChangeListener(this);
        checkLx = (CheckBox) findViewById(R.id.cb_lx);
        checkLx.setOnCheckedChangeListener(this);

    }

    private void initData() {
        privacySettings = UserManager.getInstance();

        // Registers for event 1072, which carries both the fetch and the update responses;
        // onDestroy removes the same registration.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1072, this);

        if (getTypeIndex() == 1) { // 聊天隐私设置
            // Each statusN records whether UserManager already holds a valid value for category N
            // (1 all, 2 fans, 3 follows, 4 colleagues, 5 fellow townsmen).
            boolean status1 = false, status2 = false, status3 = false, status4 = false, status5 = false;

            if (privacySettings.isCurrentPrivacyChatStateValid(1)) {
                allVisible = privacySettings.isChatAllowed();
                checkAll.setChecked(allVisible);
                status1 = true;
            }

            if (privacySettings.isCurrentPrivacyChatStateValid(2)) {
                fansVisible = privacySettings.isChatFansAllowed();
                checkFans.setChecked(fansVisible);
                status2 = true;
            }

            if (privacySettings.isCurrentPrivacyChatStateValid(3)) {
                likesVisible = privacySettings.isChatFollowAllowed();
                checkLikes.setChecked(likesVisible);
                status3 = true;
            }

            if (privacySettings.isCurrentPrivacyChatStateValid(4)) {
                tsVisible = privacySettings.isChatColleagueAllowed();
                checkTs.setChecked(tsVisible);
                status4 = true;
            }

            if (privacySettings.isCurrentPrivacyChatStateValid(5)) {
                lxVisible = privacySettings.isChatHomeAllowed();
                checkLx.setChecked(lxVisible);
                status5 = true;
            }

            // One missing category is enough to refetch the whole chat set. For example, if
            // categories 1 to 4 are valid and 5 is not, the first four boxes are set at once, the
            // spinner shows, and all five are refreshed when event 1072 arrives.
            if (!status1 || !status2 || !status3 || !status4 || !status5) {
                showLoading();
                // The argument 1 selects the chat privacy set; the home-page branch passes 2. This
                // matches the last argument of setUserPrivacyState.
                privacySettings.getUserPrivacyState(1);
            }
        } else if (getTypeIndex() == 2) { // 看我主页
            boolean status1 = false, status2 = false, status3 = false, status4 = false, status5 = false;

            if (privacySettings.isCurrentPrivacyStateValid(1)) {
                allVisibleHome = privacySettings.isPrivacyViewAllowed();
                checkAll.setChecked(allVisibleHome);
                status1 = true;
            }

            if (privacySettings.isCurrentPrivacyStateValid(2)) {
                fansVisibleHome = privacySettings.isPrivacyFansAllowed();
                checkFans.setChecked(fansVisibleHome);
                status2 = true;
            }

            if (privacySettings.isCurrentPrivacyStateValid(3)) {
                likesVisibleHome = privacySettings.isPrivacyFollowAllowed();
                checkLikes.setChecked(likesVisibleHome);
                status3 = true;
            }

            if (privacySettings.isCurrentPrivacyStateValid(4)) {
                tsVisibleHome = privacySettings.isPrivacyColleagueAllowed();
                checkTs.setChecked(tsVisibleHome);
                status4 = true;
            }

            if (privacySettings.isCurrentPrivacyStateValid(5)) {
                lxVisibleHome = privacySettings.isPrivacyHomeAllowed();
                checkLx.setChecked(lxVisibleHome);
                status5 = true;
            }

            // Same rule as the chat branch: any category not yet valid triggers one request for
            // the full home-page set.
            if (!status1 || !status2 || !status3 || !status4 || !status5) {
                showLoading();
                privacySettings.getUserPrivacyState(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this removal, the session manager would keep delivering event 1072 to a
        // destroyed activity.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1072, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what);
        switch (msg.what) {
            case 1072: { // 隐私设置响应返回
                // The unboxing cast assumes msg.obj is a Boolean. The refresh below runs the same
                // way whichever value it holds.
                boolean success = (Boolean) (msg.obj);

                hideLoading();
                // All five boxes are reset from UserManager, so a box the user toggled ends up
                // showing whatever value is stored after the response. Each setChecked that
                // changes a box re-enters onCheckedChanged, which sends nothing because the box
                // now matches the stored flag.
                if (getTypeIndex() == 1) {
                    checkAll.setChecked(privacySettings.isChatAllowed());
                    checkFans.setChecked(privacySettings.isChatFansAllowed());
                    checkLikes.setChecked(privacySettings.isChatFollowAllowed());
                    checkTs.setChecked(privacySettings.isChatColleagueAllowed());
                    checkLx.setChecked(privacySettings.isChatHomeAllowed());
                } else if (getTypeIndex() == 2) {
                    checkAll.setChecked(privacySettings.isPrivacyViewAllowed());
                    checkFans.setChecked(privacySettings.isPrivacyFansAllowed());
                    checkLikes.setChecked(privacySettings.isPrivacyFollowAllowed());
                    checkTs.setChecked(privacySettings.isPrivacyColleagueAllowed());
                    checkLx.setChecked(privacySettings.isPrivacyHomeAllowed());
                }
                break;
            }
        }
    }

    private void showLoading() {
        // The visibility checks make repeated show or hide calls no-ops, since several toggles may
        // each call showLoading before a response arrives.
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case follows the same pattern. It re-reads all five stored flags for the current
        // type into the cache fields and compares the toggled box with its stored flag. If they
        // differ, it sends the full five-flag set with only that position replaced by isChecked.
        // Arguments are ordered all, fans, follows, colleagues, fellow townsmen, then the type (1
        // chat, 2 home page), each flag as 1 or 0.
        switch (buttonView.getId()) {
            case R.id.cb_all:
                if (getTypeIndex() == 1) { // 聊天隐私设置
                    allVisible = privacySettings.isChatAllowed();
                    fansVisible = privacySettings.isChatFansAllowed();
                    likesVisible = privacySettings.isChatFollowAllowed();
                    tsVisible = privacySettings.isChatColleagueAllowed();
                    lxVisible = privacySettings.isChatHomeAllowed();

                    // The equality check prevents a request loop: setChecked calls made in
                    // initData and handleUIEvent always match the stored value and end up in the
                    // log branch.
                    if (allVisible != isChecked) {
                        // Example: stored chat flags are all 1 and the user unchecks "all". This
                        // sends (0, 1, 1, 1, 1, 1), and the spinner stays up until event 1072
                        // arrives.
                        privacySettings.setUserPrivacyState(isChecked ? 1 : 0, fansVisible ? 1 : 0, likesVisible ? 1 : 0, tsVisible ? 1 : 0, lxVisible ? 1 : 0, 1);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                } else if (getTypeIndex() == 2) { // 看我主页
                    allVisibleHome = privacySettings.isPrivacyViewAllowed();
                    fansVisibleHome = privacySettings.isPrivacyFansAllowed();
                    likesVisibleHome = privacySettings.isPrivacyFollowAllowed();
                    tsVisibleHome = privacySettings.isPrivacyColleagueAllowed();
                    lxVisibleHome = privacySettings.isPrivacyHomeAllowed();

                    if (allVisibleHome != isChecked) {
                        privacySettings.setUserPrivacyState(isChecked ? 1 : 0, fansVisibleHome ? 1 : 0, likesVisibleHome ? 1 : 0, tsVisibleHome ? 1 : 0, lxVisibleHome ? 1 : 0, 2);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                }
                break;

            case R.id.cb_fans:
                if (getTypeIndex() == 1) { // 聊天隐私设置
                    allVisible = privacySettings.isChatAllowed();
                    fansVisible = privacySettings.isChatFansAllowed();
                    likesVisible = privacySettings.isChatFollowAllowed();
                    tsVisible = privacySettings.isChatColleagueAllowed();
                    lxVisible = privacySettings.isChatHomeAllowed();

                    if (fansVisible != isChecked) {
                        // Example: stored chat flags all=1, fans=1, follows=0, colleagues=1,
                        // fellow townsmen=1, and the user unchecks fans. This sends (1, 0, 0, 1,
                        // 1, 1).
                        privacySettings.setUserPrivacyState(allVisible ? 1 : 0, isChecked ? 1 : 0, likesVisible ? 1 : 0, tsVisible ? 1 : 0, lxVisible ? 1 : 0, 1);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                } else if (getTypeIndex() == 2) { // 看我主页
                    allVisibleHome = privacySettings.isPrivacyViewAllowed();
                    fansVisibleHome = privacySettings.isPrivacyFansAllowed();
                    likesVisibleHome = privacySettings.isPrivacyFollowAllowed();
                    tsVisibleHome = privacySettings.isPrivacyColleagueAllowed();
                    lxVisibleHome = privacySettings.isPrivacyHomeAllowed();

                    if (fansVisibleHome != isChecked) {
                        privacySettings.setUserPrivacyState(allVisibleHome ? 1 : 0, isChecked ? 1 : 0, likesVisibleHome ? 1 : 0, tsVisibleHome ? 1 : 0, lxVisibleHome ? 1 : 0, 2);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                }
                break;

            case R.id.cb_likes:
                if (getTypeIndex() == 1) { // 聊天隐私设置
                    allVisible = privacySettings.isChatAllowed();
                    fansVisible = privacySettings.isChatFansAllowed();
                    likesVisible = privacySettings.isChatFollowAllowed();
                    tsVisible = privacySettings.isChatColleagueAllowed();
                    lxVisible = privacySettings.isChatHomeAllowed();

                    if (likesVisible != isChecked) {
                        // Only the third position takes isChecked; the other four are resent
                        // unchanged from UserManager.
                        privacySettings.setUserPrivacyState(allVisible ? 1 : 0, fansVisible ? 1 : 0, isChecked ? 1 : 0, tsVisible ? 1 : 0, lxVisible ? 1 : 0, 1);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                } else if (getTypeIndex() == 2) { // 看我主页
                    allVisibleHome = privacySettings.isPrivacyViewAllowed();
                    fansVisibleHome = privacySettings.isPrivacyFansAllowed();
                    likesVisibleHome = privacySettings.isPrivacyFollowAllowed();
                    tsVisibleHome = privacySettings.isPrivacyColleagueAllowed();
                    lxVisibleHome = privacySettings.isPrivacyHomeAllowed();

                    if (likesVisibleHome != isChecked) {
                        privacySettings.setUserPrivacyState(allVisibleHome ? 1 : 0, fansVisibleHome ? 1 : 0, isChecked ? 1 : 0, tsVisibleHome ? 1 : 0, lxVisibleHome ? 1 : 0, 2);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                }
                break;

            case R.id.cb_ts:
                if (getTypeIndex() == 1) { // 聊天隐私设置
                    allVisible = privacySettings.isChatAllowed();
                    fansVisible = privacySettings.isChatFansAllowed();
                    likesVisible = privacySettings.isChatFollowAllowed();
                    tsVisible = privacySettings.isChatColleagueAllowed();
                    lxVisible = privacySettings.isChatHomeAllowed();

                    if (tsVisible != isChecked) {
                        // Colleagues are the fourth position. Resending the others avoids
                        // overwriting them with stale cache values, because they were re-read just
                        // above.
                        privacySettings.setUserPrivacyState(allVisible ? 1 : 0, fansVisible ? 1 : 0, likesVisible ? 1 : 0, isChecked ? 1 : 0, lxVisible ? 1 : 0, 1);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                } else if (getTypeIndex() == 2) { // 看我主页
                    allVisibleHome = privacySettings.isPrivacyViewAllowed();
                    fansVisibleHome = privacySettings.isPrivacyFansAllowed();
                    likesVisibleHome = privacySettings.isPrivacyFollowAllowed();
                    tsVisibleHome = privacySettings.isPrivacyColleagueAllowed();
                    lxVisibleHome = privacySettings.isPrivacyHomeAllowed();

                    if (tsVisibleHome != isChecked) {
                        privacySettings.setUserPrivacyState(allVisibleHome ? 1 : 0, fansVisibleHome ? 1 : 0, likesVisibleHome ? 1 : 0, isChecked ? 1 : 0, lxVisibleHome ? 1 : 0, 2);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                }
                break;

            case R.id.cb_lx:
                if (getTypeIndex() == 1) { // 聊天隐私设置
                    allVisible = privacySettings.isChatAllowed();
                    fansVisible = privacySettings.isChatFansAllowed();
                    likesVisible = privacySettings.isChatFollowAllowed();
                    tsVisible = privacySettings.isChatColleagueAllowed();
                    lxVisible = privacySettings.isChatHomeAllowed();

                    if (lxVisible != isChecked) {
                        // Fellow townsmen are the fifth position. The trailing 1 keeps this in the
                        // chat set; the home-page branch below passes 2.
                        privacySettings.setUserPrivacyState(allVisible ? 1 : 0, fansVisible ? 1 : 0, likesVisible ? 1 : 0, tsVisible ? 1 : 0, isChecked ? 1 : 0, 1);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                } else if (getTypeIndex() == 2) { // 看我主页
                    allVisibleHome = privacySettings.isPrivacyViewAllowed();
                    fansVisibleHome = privacySettings.isPrivacyFansAllowed();
                    likesVisibleHome = privacySettings.isPrivacyFollowAllowed();
                    tsVisibleHome = privacySettings.isPrivacyColleagueAllowed();
                    lxVisibleHome = privacySettings.isPrivacyHomeAllowed();

                    if (lxVisibleHome != isChecked) {
                        privacySettings.setUserPrivacyState(allVisibleHome ? 1 : 0, fansVisibleHome ? 1 : 0, likesVisibleHome ? 1 : 0, tsVisibleHome ? 1 : 0, isChecked ? 1 : 0, 2);
                        showLoading();
                    } else {
                        LogUtils.d(TAG, "onCheckedChanged --- not need set.");
                    }
                }
                break;
        }
    }

    /**
     * 返回类型索引值
     */
    private int getTypeIndex() {
        // Matching uses exact string equality with the title. The result is one more than the
        // TYPES position, and 0 means no known type.
        if (title.equals(TYPES[0])) {
            return 1;
        } else if (title.equals(TYPES[1])) {
            return 2;
        } else {
            return 0;
        }
    }

}
