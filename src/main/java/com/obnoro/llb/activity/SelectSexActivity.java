/*
 * Lets the user pick a gender and hands the choice back through the application's main handler
 * instead of an activity result. Each choice posts message 1104 with the chosen label as its
 * object, then closes the screen. Whatever handles 1104 on that handler receives the value.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.velraria.utils.LogUtils;

public class SelectSexActivity extends Activity implements UIEventListener{
    private String TAG = SelectSexActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_sex);
        initView();
    }
    private void initView() {
        SecondNavigationTitleView titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.sex));
        titleView.hideRightButton();
        titleView.setActivityContext(this);
    }
    @Override
    public void handleUIEvent(Message msg) {
    }
    //选择男
    public void onSelectmale(View v){
        LogUtils.i("test","选择男");
        // obtainMessage binds the message to the main handler, so sendMessage delivers it there
        // even after this activity finishes.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1104);
        msg.obj = "男";
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        finish();
    }
    //选择女
    public  void onSelectfemale(View v){
        LogUtils.i("test","选择女");
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1104);
        msg.obj = "女";
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        finish();
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }
}
