/*
 * Shows up to six recommended users to follow after login or registration, all preselected. It
 * requests them once from UserManager using the account's gender, the stored location and the
 * hometown code. The list arrives as UI event 1122, is stored in userInfoList, and is forwarded
 * through a Handler that fills the avatar and nickname slots. Confirming follows every checked
 * slot and closes the screen. getResources is overridden to apply a default Configuration.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录注册后推荐关注
 */
public class RecommentActivity extends Activity implements UIEventListener {
    private final static String TAG = RecommentActivity.class.getSimpleName();
    /**
     * Internal Handler message id, separate from the session event id 1122 that carries the actual
     * data.
     */
    private final static int MSG_RECOMMEND_LIST = 1024; // 接收推荐列表赋值
    /**
     * Fixed slot count: the layout id arrays hold exactly this many entries, and both filling and
     * following need at least this many users.
     */
    private static final int RECOMMEND_COUNT = 6; // 推荐关注数目

    private Context mContext;
    /**
     * Only three interest tags exist, so initView fills this array just for the first three slots
     * and hides each one.
     */
    private TextView[] discTags = new TextView[3];// 兴趣标签内容
    private int[] discTagIds = {R.id.dis_fl_1, R.id.dis_fl_2,
            R.id.dis_fl_3};// 兴趣标签的Ids
    private GridView gridViewFriends;
    private TextView focusAllButton;// 推荐关注全选
    private TextView focusOkButton;// 推荐关注确定
    private GridView gridViewRecommend;// 推荐关注
    private TextView[] nicknameViews = new TextView[RECOMMEND_COUNT]; // 推荐关注昵称
    private int[] nicknameViewIds = {R.id.tv_fl_1, R.id.tv_fl_2,
            R.id.tv_fl_3, R.id.tv_fl_4, R.id.tv_fl_5, R.id.tv_fl_6};
    private HeadView[] headViews = new HeadView[RECOMMEND_COUNT];// 推荐关注头像的HeadView
    private int[] headViewIds = {R.id.hv_fl_1, R.id.hv_fl_2, R.id.hv_fl_3,
            R.id.hv_fl_4, R.id.hv_fl_5, R.id.hv_fl_6};// 推荐关注头像控件Ids
    private CheckBox[] checkBoxes = new CheckBox[RECOMMEND_COUNT];// 推荐关注头像选择的复选框
    private int[] checkBoxIds = {R.id.cb_fl_1, R.id.cb_fl_2, R.id.cb_fl_3,
            R.id.cb_fl_4, R.id.cb_fl_5, R.id.cb_fl_6};// 推荐关注头像选择的复选框的Ids
    /**
     * Replaced as a whole by each response rather than appended to. Until a response arrives it is
     * empty, which keeps the slots blank and makes confirm show the toast.
     */
    private List<UserInformation> userInfoList = new ArrayList<UserInformation>();
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recomment);
        mContext = this;
        LogUtils.d(TAG, "----RecommentActivity---");
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initData, so event 1122 stops reaching this activity once it
        // is destroyed.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1122, this);
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Registers before the request below is sent, so a response cannot arrive before the
        // listener exists.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1122, this);
        // 推荐关注查询
        double mLongitude = AppConfig.getLongitude(mContext);
        double mLatitude = AppConfig.getLatitude(mContext);
        String hometowncode;
        if (AccountManager.getLoginAccount() != null) {
            hometowncode = AccountManager.getLoginAccount()
                    .getHometownCode();
        } else {
            // Fallback used when nobody is logged in or the account's code is empty. Because of
            // it, the split below always receives a three-part code.
            hometowncode = "440000-440300-440306";
        }
        if (hometowncode.equals("")) {
            hometowncode = "440000-440300-440306";
        }
        // The code must have three dash-separated integer parts. For example,
        // "440000-440300-440306" becomes HomeTown(440000, 440300, 440306, "", "", ""); a code with
        // fewer parts fails on the indexing that follows.
        String[] hometownStr = hometowncode.split("-");
        Log.e(TAG, "--------hometowncode---" + hometownStr[0]
                + hometownStr[1] + hometownStr[2]);
        HomeTown hometown = new HomeTown(Integer.valueOf(hometownStr[0]),
                Integer.valueOf(hometownStr[1]), Integer
                .valueOf(hometownStr[2]), "", "", "");
        // The request is sent only for a logged-in account, since it needs that account's gender.
        // Without one, no data arrives and the slots stay blank.
        if (AccountManager.getLoginAccount() != null) {
            UserManager.getInstance().getNearbyUserList(
                    UserGetType.UGT_LOGINRECOMM,
                    AccountManager.getLoginAccount().getGender(), mLongitude,
                    mLatitude, hometown);
        }
    }

    private void initView() {
        // 初始化view
        for (int i = 0; i < RECOMMEND_COUNT; i++) {
            // 选择框
            checkBoxes[i] = (CheckBox) findViewById(checkBoxIds[i]);
            // 具体名字
            nicknameViews[i] = (TextView) findViewById(nicknameViewIds[i]);
            // 头像
            headViews[i] = (HeadView) findViewById(headViewIds[i]);
            // Clears each avatar, passing 0 as the gender, until real data replaces it.
            headViews[i].setHeadUrl("", 0);
            // 标签
            if (i < 3) {
                discTags[i] = (TextView) findViewById(discTagIds[i]);
                discTags[i].setVisibility(View.INVISIBLE);
            }

            // 默认全选
            checkBoxes[i].setChecked(true);

        }
        // 全选
        focusAllButton = (TextView) findViewById(R.id.tvfocusall);
        // 确定
        focusOkButton = (TextView) findViewById(R.id.tvfocusok);

        // Rechecks all six boxes. It does not change userInfoList or send anything; following
        // happens only on confirm.
        focusAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 全选
                for (int i = 0; i < RECOMMEND_COUNT; i++) {
                    checkBoxes[i].setChecked(true);
                }
            }
        });
        focusOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确定--添加关注
                if (userInfoList.size() < RECOMMEND_COUNT) {
                    ToastUtils.showShortToast(mContext, "未获取到推荐关注数据");
                } else {
                    for (int i = 0; i < RECOMMEND_COUNT; i++) {
                        if (checkBoxes[i].isChecked()) {
                            // Sends one follow request per checked slot. The first argument 1 is
                            // the value this screen uses for adding a follow.
                            UserManager.getInstance().addRemoveUserToFocus(1,
                                    userInfoList.get(i).getUid());
                        }
                    }
                }
                // Runs in both branches, so confirming always leaves the screen, even when nothing
                // was followed.
                finish();
            }

        });

    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1122:
                // 登录推荐
                Log.e(TAG, "-------data coming-------");
                // Only arg1 == 1 with a non-null payload is accepted; any other event 1122 leaves
                // the current list and views unchanged.
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        Pair<Integer, List<UserInformation>> pageReturnInfor = (Pair<Integer, List<UserInformation>>) msg.obj;
                        userInfoList = pageReturnInfor.second;
                        // View updates are handed to the Handler rather than done here. The
                        // Handler is created on the main thread when the activity is constructed,
                        // so it runs on the main looper.
                        Message msgMessage = handler.obtainMessage();
                        msgMessage.what = MSG_RECOMMEND_LIST;
                        msgMessage.arg1 = msg.arg1;
                        msgMessage.arg2 = msg.arg2;
                        handler.sendMessage(msgMessage);
                    }
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECOMMEND_LIST:
                    Log.e(TAG, "----mUserInfoList----" + userInfoList.size());
                    // Slots are filled only when at least six users arrived; a shorter list leaves
                    // all avatars and nicknames blank. Users beyond the sixth are not shown.
                    if (userInfoList.size() >= RECOMMEND_COUNT) {
                        for (int i = 0; i < RECOMMEND_COUNT; i++) {
                            headViews[i].setHeadUrl(userInfoList.get(i)
                                    .getHeadUrl(), userInfoList.get(i)
                                    .getGender());
                            nicknameViews[i].setText(userInfoList.get(i)
                                    .getNick());
                        }
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration reset to defaults, such as font scale 1, is applied to the shared
        // Resources on every call. Text and layout therefore ignore user settings like font scale
        // wherever they go through this method.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
