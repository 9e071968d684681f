/*
 * Hosts three tabs, each a child fragment shown inside R.id.content, and switches between them
 * from clicks on three header layouts. showTab builds one transaction that hides every fragment
 * created so far and then adds the chosen one on first use or shows it again. This keeps each
 * tab's fragment and state alive while other tabs are selected. updateTabStyle colours the chosen
 * label and shows its underline. A session event 1130 carrying "intent_finish" switches back to
 * the first tab; its listener is added in onCreate and removed in onDestroy.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.event.UIEventListener;

/**
 * 主页广场界面
 *
 */
public class HomeSquareActivity extends BaseFragment implements View.OnClickListener, UIEventListener {
    private final static String TAG = HomeSquareActivity.class.getSimpleName();

    private RelativeLayout dynamicTab;
    private RelativeLayout recommendTab;
    private RelativeLayout activityTab;
    private TextView dynamicText;
    private TextView recommendText;
    private TextView activityText;
    private View dynamicUnderline;
    private View recommendUnderline;
    private View activityUnderline;

    // fragment manager
    private FragmentManager fragmentManager;
    /**
     * Each one stays null until its tab is first shown. A non-null value means it has already been
     * added, so later switches only show or hide it.
     */
    private HomeDynamicListActivity dynamicFragment;
    private HomeRecommendActivity recommendFragment;
    private SquareActivity squareFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1130, this);

        // All tab switches run through this manager.
        fragmentManager = getFragmentManager();

        initView();
        initData();

        // Starts on the first tab; showTab also applies the header style for it.
        showTab(1);
    }

    public void initView() {
        dynamicTab = (RelativeLayout) findViewById(R.id.dynamic_rl);
        recommendTab = (RelativeLayout) findViewById(R.id.recommend_rl);
        activityTab = (RelativeLayout) findViewById(R.id.activity_rl);
        dynamicText = (TextView) findViewById(R.id.dynamic_tv);
        recommendText = (TextView) findViewById(R.id.recommend_tv);
        activityText = (TextView) findViewById(R.id.activity_tv);
        dynamicUnderline = findViewById(R.id.dynamic_underline);
        recommendUnderline = findViewById(R.id.recommend_underline);
        // The id is used as it stands in the layout: activity_underlin.
        activityUnderline = findViewById(R.id.activity_underlin);
    }

    public void initData() {
        dynamicTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        activityTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch styles the header and then calls showTab, which applies the same style
        // again, so the result is unchanged.
        switch (v.getId()) {
            case R.id.dynamic_rl:
                updateTabStyle(1);
                showTab(1);
                break;
            case R.id.recommend_rl:
                updateTabStyle(2);
                showTab(2);
                break;
            case R.id.activity_rl:
                updateTabStyle(3);
                showTab(3);
                break;
            default:
                break;
        }
    }

    // 1 动态，2 推荐，3 活动
    public void updateTabStyle(int tabFlag) {

        // 1, 2 and 3 select the dynamic, recommend and activity tabs. The chosen tab gets
        // topic_color and a visible underline, and the other two get home_text_black and INVISIBLE
        // underlines, which keep their layout space. Any other value changes nothing.
        switch (tabFlag) {
            case 1:
                dynamicText.setTextColor(getResources().getColor(R.color.topic_color));

                recommendText.setTextColor(getResources().getColor(R.color.home_text_black));
                activityText.setTextColor(getResources().getColor(R.color.home_text_black));

                dynamicUnderline.setVisibility(View.VISIBLE);
                recommendUnderline.setVisibility(View.INVISIBLE);
                activityUnderline.setVisibility(View.INVISIBLE);
                break;
            case 2:
                recommendText.setTextColor(getResources().getColor(R.color.topic_color));

                dynamicText.setTextColor(getResources().getColor(R.color.home_text_black));
                activityText.setTextColor(getResources().getColor(R.color.home_text_black));

                recommendUnderline.setVisibility(View.VISIBLE);
                dynamicUnderline.setVisibility(View.INVISIBLE);
                activityUnderline.setVisibility(View.INVISIBLE);
                break;
            case 3:
                activityText.setTextColor(getResources().getColor(R.color.topic_color));

                dynamicText.setTextColor(getResources().getColor(R.color.home_text_black));
                recommendText.setTextColor(getResources().getColor(R.color.home_text_black));

                activityUnderline.setVisibility(View.VISIBLE);
                dynamicUnderline.setVisibility(View.INVISIBLE);
                recommendUnderline.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageReset() {

    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public int getPageOffset() {
        return 0;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // 收到结束通知，切回动态页
            case 1130:
                // Only a String payload equal to "intent_finish" triggers the switch; other
                // payloads are ignored.
                if (msg.obj != null && msg.obj instanceof String) {
                    if ("intent_finish".equals((String) msg.obj)) {
                        showTab(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: after startup, clicking recommend hides dynamicFragment, creates recommendFragment
     * and adds it in the same transaction. Clicking dynamic later hides it again and shows the
     * existing dynamicFragment. A tabId outside 1–3 still commits, leaving every tab hidden and
     * the header style unchanged.
     */
    private void showTab(int tabId) {
        prepareTabSwitch();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (tabId) {
            case 1:
                updateTabStyle(1);
                if (dynamicFragment == null) {
                    dynamicFragment = new HomeDynamicListActivity();
                    transaction.add(R.id.content, dynamicFragment);
                } else {
                    transaction.show(dynamicFragment);
                }
                break;
            case 2:
                updateTabStyle(2);
                if (recommendFragment == null) {
                    recommendFragment = new HomeRecommendActivity();
                    transaction.add(R.id.content, recommendFragment);
                } else {
                    transaction.show(recommendFragment);
                }
                break;
            case 3:
                updateTabStyle(3);
                if (squareFragment == null) {
                    squareFragment = new SquareActivity();
                    transaction.add(R.id.content, squareFragment);
                } else {
                    transaction.show(squareFragment);
                }
                break;
            default:
                break;
        }
        // Allowing state loss lets the switch commit even after state was saved, for example when
        // the 1130 event arrives in the background; the switch may then be missing after a
        // restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Null checks skip tabs that were never opened, since only added fragments can be hidden.
        if (dynamicFragment != null) {
            transaction.hide(dynamicFragment);
        }
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
        if (squareFragment != null) {
            transaction.hide(squareFragment);
        }
    }

    private void prepareTabSwitch() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed after the base teardown, the reverse of the order used in
        // HomeRecommendActivity.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1130, this);
    }
}
