/*
 * A settings screen whose rows open sub-screens, clean the cache, install an app update, switch
 * the server environment and log out, reporting each tap to MobclickAgent under a numeric event
 * id. onCreate builds the views in initView and then registers the activity with the session
 * manager for UI events 1101, 1102 and 1122; onDestroy removes those three registrations.
 * handleUIEvent turns those events into cache-label updates or a logout confirmation dialog.
 * logout() sends the uid and token as an asynchronous HTTP request and, on success, clears the
 * cached user and opens the logged-out main screen.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.posts.CacheCleaner;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UpdateHelper;
import com.obnoro.llb.model.BaseModel;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.link.LinkRouter;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives session events through handleUIEvent. It needs loadingView and cleanCacheDesc, so
 * initView must run before the listeners are registered.
 */
public class CommonSettingActivity extends BaseActivity implements UIEventListener {
    
    private final static String TAG = CommonSettingActivity.class.getSimpleName() ;
    
    private SecondNavigationTitleView navigationTitle;
    
    private LoadingView loadingView;
    /**消息提醒*/
    private View msgRemindLayout;
    /**隐私*/
    private View privacyLayout;
    /**安全*/
    private View safeLayout;
    /**意见反馈*/
    private View faceBackLayout;
    /**使用帮助*/
    private View helpLayout;
    /**清理缓存*/
    private View cleanCacheLayout;
    private TextView cleanCacheDesc;
    /**检查更新*/
    private View checkUpdateLayout;
    private TextView versionDesc;
    /**软件关于*/
    private View appAboutLayout;
    /**退出登录*/
    private View logoutLayout;
    
    private Context mContext;
    
    private RelativeLayout blankLayout;//空白布局

    private Button envSwitch;//环境切换开关
    /**
     * Uptime stamps of the last three taps on the blank area, oldest first. All three start at
     * zero.
     */
    private long clickTimes[] = new long[3];
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there searches it.
        setContentView(R.layout.activity_common_setting);
        // Assigned before initView because the click listeners and refreshVersionDesc, which
        // initView calls directly, read mContext.
        mContext = this;
        
        initData();
        initView();
        
        // Registered only after initView, so an early 1101, 1102 or 1122 event finds
        // cleanCacheDesc and loadingView already set.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1101, this) ;
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1102, this) ;
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1122, this) ;
    
        MobclickAgent.onEvent(mContext, "20044");
        LogUtils.v("pao_stat", TAG + " report 20044");
    }
    
    private void initData() {
    }
    
    /**
     * 描述：初始化View
     */
    private void initView() {
        
        // Looks up each row, attaches its click handler, and fills the cache and version labels.
        // refreshVersionDesc is called once after the about row and again at the end.
        blankLayout = (RelativeLayout) findViewById(R.id.bt_blank) ;
        envSwitch = (Button) findViewById(R.id.switch_c);
        
        loadingView = (LoadingView)findViewById(R.id.loading);
        // Hidden until a logout or environment switch starts. The logout callbacks and the 1122
        // event hide it again.
        loadingView.setVisibility(View.GONE);
        
        this.navigationTitle = (SecondNavigationTitleView)findViewById(R.id.navigation_view);
        this.navigationTitle.setTitle(this.getResources().getString(R.string.private_setting_navigation_title));
        this.navigationTitle.setBackButtonVisible(false);
        this.navigationTitle.setActivityContext(this);

        // 500毫秒内连续点击三次显示环境切换开关
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           
                // Shifts the window left by one, dropping the oldest stamp, so the newest tap can
                // go in the last slot.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Newest minus oldest under 500 ms means three taps fell within that span. Taps at
                // 1000, 1200 and 1400 ms give 1400 - 1000 = 400, which shows the switch. Before
                // three taps the oldest slot is still zero, so the test compares against 0.
                if (clickTimes[clickTimes.length - 1] - clickTimes[0] < 500) {
                	ToastUtils.showShortToast("打开环境切换开关");
                    // Sets the label only when the button is first revealed. Repeated triple-taps
                    // just show the toast again.
                    if (envSwitch.getVisibility() != View.VISIBLE) {
                    	envSwitch.setVisibility(View.VISIBLE);
                        if("liuliuba".equals("liuliuba")){
                            envSwitch.setText("当前环境为正式环境，切换请点击");
                        }else{
                            envSwitch.setText("当前环境为测试环境，切换请点击");
                        }
                    }
                }
            }
        });
        
        envSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current environment is read back from the button text, so these literals
				// must match the ones set above exactly; any other text does nothing. The
				// production label stores false and the test label stores true, then logs out so
				// the next login uses the new setting.
				if(envSwitch.getText().toString().equals("当前环境为正式环境，切换请点击")){
				    DialogPrefs.setServerEnvironment(false);
				    logout();
				    loadingView.setVisibility(View.VISIBLE);
				    ToastUtils.showShortToast("正在退出，退出后重新登录切换环境");
				}else if(envSwitch.getText().toString().equals("当前环境为测试环境，切换请点击")){
                    DialogPrefs.setServerEnvironment(true);
                    logout();
                    loadingView.setVisibility(View.VISIBLE);
                    ToastUtils.showShortToast("正在退出，退出后重新登录切换环境");
				}
				
			}
		});
        
        //消息提醒
        this.msgRemindLayout = findViewById(R.id.msg_remind_layout);
        // Each navigation row reports its own event id and then starts the matching screen through
        // mContext.
        this.msgRemindLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044001");
                    LogUtils.v("pao_stat", TAG + " report 20044001");
                    
                    Intent intent = new Intent(mContext ,MessageRemindActivity.class);
                    mContext.startActivity(intent);
                }
            });
        
        //隐私
        this.privacyLayout = findViewById(R.id.privacy_layout);
        this.privacyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044002");
                    LogUtils.v("pao_stat", TAG + " report 20044002");
                    
                    Intent intent = new Intent(mContext ,PrivacyActivity.class);
                    mContext.startActivity(intent);
                }
            });
        
        //安全
        this.safeLayout = findViewById(R.id.safe_layout);
        this.safeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044008");
                    LogUtils.v("pao_stat", TAG + " report 20044008");
                    
                    Intent intent = new Intent(mContext ,MobileBindCommonActivity.class);
                    mContext.startActivity(intent);
                }
            });
        
        //意见反馈
        this.faceBackLayout = findViewById(R.id.faceback_layout);
        this.faceBackLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044009");
                    LogUtils.v("pao_stat", TAG + " report 20044009");
                    
                    Intent intent = new Intent(mContext ,FaceBackActivity.class);
                    mContext.startActivity(intent);
                }
            });
        
        //使用帮助
        this.helpLayout = findViewById(R.id.help_layout);
        this.helpLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044010");
                    LogUtils.v("pao_stat", TAG + " report 20044010");
                    
                    Intent intent = new Intent(mContext ,UserHelpActivity.class);
                    mContext.startActivity(intent);
                }
            });
        
        //清理缓存
        this.cleanCacheLayout = findViewById(R.id.clean_cache_layout);
        this.cleanCacheLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044007");
                    LogUtils.v("pao_stat", TAG + " report 20044007");
                    
                    // A useless-cache size of zero or less only toasts the current status.
                    // Otherwise the label shows "cleaning" and the clean starts; handleUIEvent
                    // later rewrites the label on events 1101 and 1102.
                    if (CacheCleaner.getInstance(mContext).getUselessCacheSize() <= 0) {
                        ToastUtils.showShortToast(CacheCleaner.getInstance(mContext).getStatusText());
                    } else {
                        cleanCacheDesc.setText(mContext.getString(R.string.private_clean_cache_cleaning));
                        CacheCleaner.getInstance(mContext).startClean();
                    }   
                }
            });   
        // Assigned after the listener above is created, which works because the listener reads the
        // field only when clicked.
        this.cleanCacheDesc = (TextView)findViewById(R.id.item_clean_cache_desc);
        // Starts with the cleaner's current status text. Event 1101 refreshes it with the same
        // call.
        cleanCacheDesc.setText(CacheCleaner.getInstance(mContext).getStatusText());
        
        //检查更新
        this.checkUpdateLayout = findViewById(R.id.check_update_layout);
        this.checkUpdateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044003");
                    LogUtils.v("pao_stat", TAG + " report 20044003");
                    
                    // A null system version means nothing is offered: the else branch toasts the
                    // no-update prompt. refreshVersionDesc uses the same test to choose its label.
                    if (AccountManager.getSysVersion() != null){
                        try {
                            // A null response ends the click silently. Any exception from the
                            // conversion is caught by the outer catch and printed.
                            UpdateResponse updateResponse = UpdateHelper.toUpdateResponse(AccountManager.getSysVersion());
                            if (updateResponse == null){
                                return;
                            }
                            try {
                                // A non-null file means an earlier download of this response is
                                // already on disk, so it is installed directly without downloading
                                // again.
                                File updateFile = UmengUpdateAgent.downloadedFile(PaoMoApplication.getInstance(), updateResponse);
                                Log.i(TAG, "startUpdate, updateFile="+updateFile);
                                if (updateFile != null){
                                    try{
                                        Log.i(TAG, "startUpdate, 更新包之前下载过, 安装开始");
                                        UmengUpdateAgent.startInstall(PaoMoApplication.getInstance(), updateFile);
                                    }catch(Exception e){
                                        Log.e(TAG, "startUpdate, 更新包之前下载过, 安装失败:" + e.getMessage());
                                        // Deleting the file after a failed install makes the next
                                        // tap take the download branch instead of retrying the
                                        // same file.
                                        updateFile.delete();
                                    }
                                    try{
                                        Log.d(TAG, "finish.");
                                    }catch(Exception e){
                                        Log.e(TAG, "startUpdate, occur exception:" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                    
                                }else{
                                    // With no downloaded file, a listener is registered and then
                                    // the download is started. The listener only logs start and
                                    // progress; on end it installs the reported file.
                                    UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
                                            @Override
                                            public void OnDownloadUpdate(int progress) {
                                                Log.i(TAG, "startUpdate, 下载中, 下载进度"+progress);
                                            }
                                            @Override
                                            public void OnDownloadStart() {
                                                Log.i(TAG, "startUpdate, 下载开始");
                                            }
                                            @Override
                                            public void OnDownloadEnd(int result, String file) {
                                                Log.i(TAG, "startUpdate, 下载结束, result="+result+", file="+file);
                                                // Only result 1 leads to an install. Other results
                                                // are logged and nothing else happens.
                                                if (result == 1){
                                                    File updateFile = new File(file);
                                                    try{
                                                    Log.i(TAG, "startUpdate, 下载结束, 安装开始");
                                                        // A failed install deletes the downloaded file, as
                                                        // in the already-downloaded path, so the next
                                                        // attempt fetches it again.
                                                        UmengUpdateAgent.startInstall(mContext, updateFile);
                                                    }catch(Exception e){
                                                        Log.e(TAG, "startUpdate, 下载结束, 安装失败:" + e.getMessage());
                                                        e.printStackTrace();
                                                        updateFile.delete();
                                                    }
                                                    
                                                    Log.d(TAG, "finish.");
                                                }
                                            }
                                        });
                                    
                                    //下载安装包
                                    UmengUpdateAgent.startDownload(PaoMoApplication.getInstance(), updateResponse);
                                }            
                                    
                            } catch(Exception e){
                                Log.e(TAG, "startUpdate, occur exception:" + e.getMessage());
                                e.printStackTrace();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        
                        
                    }else{
                        ToastUtils.showShortToast(mContext, mContext.getString(R.string.app_no_update_prompt));
                    }
                }
            });
        // Filled by refreshVersionDesc, which must not run before this lookup because it writes to
        // versionDesc.
        this.versionDesc = (TextView)findViewById(R.id.item_version_desc);
        
        //软件关于
        this.appAboutLayout = findViewById(R.id.app_about_layout);
        this.appAboutLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "20044005");
                    LogUtils.v("pao_stat", TAG + " report 20044005");
                    
                    Intent intent = new Intent(mContext ,AppAboutActivity.class);
                    mContext.startActivity(intent);
                }
            });
        refreshVersionDesc();
        
        //退出登录
        this.logoutLayout = findViewById(R.id.item_logout_layout);
        this.logoutLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    LogUtils.i("test", AccountManager.getLoginAccount().getHometownCode()) ;
                    LogUtils.i("test", AccountManager.getLoginAccount().getHometownName()) ;
                    HomeTown hometown = null ;
                    // A hometown is built only when both code and name are non-empty; otherwise
                    // null is passed. Each must have at least three "-"-separated parts, and each
                    // code part must parse as an integer. Otherwise split indexing throws
                    // ArrayIndexOutOfBoundsException or Integer.valueOf throws
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(AccountManager.getLoginAccount().getHometownCode()) 
                                    && !TextUtils.isEmpty(AccountManager.getLoginAccount().getHometownName())) {
                        String hometownName = AccountManager.getLoginAccount().getHometownName();
                        String hometownCode = AccountManager.getLoginAccount().getHometownCode();
                        HomeTown.Builder hometownBuilder = new HomeTown.Builder();
                        // Part 0 is the province, 1 the city and 2 the region, for both name and
                        // code. A name "A-B-C" with code "1-2-3" gives province A/1, city B/2,
                        // region C/3.
                        hometownBuilder.provincename(hometownName.split("-")[0]);
                        hometownBuilder.cityname(hometownName.split("-")[1]);
                        hometownBuilder.regionname(hometownName.split("-")[2]);
                        hometownBuilder.province(Integer.valueOf(hometownCode.split("-")[0]));
                        hometownBuilder.city(Integer.valueOf(hometownCode.split("-")[1]));
                        hometownBuilder.region(Integer.valueOf(hometownCode.split("-")[2]));
                        hometown = hometownBuilder.build();
                    }
                    // The loading view stays up until handleUIEvent receives event 1122, which
                    // hides it and shows one of the two logout dialogs.
                    loadingView.setVisibility(View.VISIBLE);
                    // Requests the user list with the logout type, the account's gender,
                    // coordinates 0.0, 0.0 and the hometown, which may be null.
                    UserManager.getInstance().getNearbyUserList(UserGetType.UGT_LOGOUTRECOMM, AccountManager.getLoginAccount().getGender(), 0.0, 0.0,
                            hometown);
                    MobclickAgent.onEvent(mContext, "20044006");
                    LogUtils.v("pao_stat", TAG + " report 20044006");
                    MobclickAgent.onEvent(mContext, "20048");
                    LogUtils.v("pao_stat", TAG + " report 20048");
                }
            });
        refreshVersionDesc();
    }
    
    /**
     * The label is the version name followed by either the "has new" or "is new" text. The "has
     * new" case also sets a left icon.
     */
    private void refreshVersionDesc() {
        String version = AccountManager.getVersionName();
        String desc = null;
        Drawable drawable = null ;
        if (AccountManager.getSysVersion() != null) {
            // The icon's bounds are set to its minimum size because setCompoundDrawables draws a
            // drawable using the bounds already set on it.
            desc = version + ", " + mContext.getString(R.string.private_setting_title_check_update_has_new);
            //设置图片
            drawable= this.mContext.getResources().getDrawable(R.drawable.my_settings_new);
            //设置图片大小
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        } else {
            desc = version + ", " + mContext.getString(R.string.private_setting_title_check_update_is_new);
        }
        // When no update is offered the drawable is still null, which removes any left icon set
        // earlier.
        this.versionDesc.setCompoundDrawables(drawable, null, null, null);
        this.versionDesc.setText(desc);
    }
    
    /**
     * Builds the plain confirmation for logging out. The negative button performs the logout; the
     * positive button and cancel only report an event.
     */
    private DialogUtils.ConfirmDialogInfo buildLogoutDialog() {
        DialogUtils.ConfirmDialogInfo logoutDialog = new DialogUtils.ConfirmDialogInfo() {

                @Override
                public void onPositiveClick() {
                	MobclickAgent.onEvent(mContext, "20048002");
                    LogUtils.v("pao_stat", TAG + " report 20048002");
                }

                @Override
                public void onNegativeClick() {
                    MobclickAgent.onEvent(mContext, "20048001");
                    LogUtils.v("pao_stat", TAG + " report 20048001");
                    
                    // The loading view covers the request until logout()'s success or error
                    // callback hides it.
                    logout() ;
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancel() {
                	MobclickAgent.onEvent(mContext, "20048002");
                     LogUtils.v("pao_stat", TAG + " report 20048002");
                }
            };

        
        // The logout message text is assigned even though hasMessage is false.
        logoutDialog.hasMessage = false;
        logoutDialog.message = mContext.getString(R.string.logout_dialog_info);

        return logoutDialog;
    }
    
    /**
     * Builds the dialog shown when at least two users came back with event 1122. Each user gets an
     * option that opens their profile, and the negative button logs out as in buildLogoutDialog.
     */
    private DialogUtils.DialogParams buildAccountDialog(final UserInformation user1, final UserInformation user2) {
        
        DialogUtils.DialogParams logoutDialog = new DialogUtils.DialogParams() {
            
            @Override
            public void onPositiveClick() {
                MobclickAgent.onEvent(mContext, "20048002");
                LogUtils.v("pao_stat", TAG + " report 20048002");
            }

            @Override
            public void onNegativeClick() {
                MobclickAgent.onEvent(mContext, "20048001");
                LogUtils.v("pao_stat", TAG + " report 20048001");
                
                logout() ;
                loadingView.setVisibility(View.VISIBLE);
            }

            // Both option clicks open a profile page, so the user stays logged in and the dialog
            // result is not used further.
            @Override
            public void onPositiveOptionClick() {
            	LinkRouter.openPersonalHomePage(mContext, user1.getUid(), user1.getNick());
            }

            @Override
            public void onNegativeOptionClick() {
            	LinkRouter.openPersonalHomePage(mContext, user2.getUid(), user2.getNick());
            }
        };

        
        logoutDialog.hasTitle = true; 
        logoutDialog.title = this.getResources().getString(R.string.private_setting_maybe_person) ;
        logoutDialog.negativeText = this.getResources().getString(R.string.private_setting_sure_logout) ;
        logoutDialog.positiveText = this.getResources().getString(R.string.private_setting_looking) ;
        
        // The first slot shows user1's head URL, gender and nick; the second slot shows the same
        // fields for user2.
        logoutDialog.firstText = user1.headUrl ;
        logoutDialog.firstColor = user1.gender ;
        logoutDialog.firstSubText = user1.nick ;
        
        logoutDialog.secondText = user2.headUrl ;
        logoutDialog.secondColor = user2.gender ;
        logoutDialog.secondSubText = user2.nick ;
        

        return logoutDialog;
    }
    
    /**
     * 退出登录
     */
    private void logout() {
        // Without a login account the request goes out with uid "0" and an empty token.
        long uid = 0;
        String token = "";
        LoginAccount loginAccount = AccountManager.getLoginAccount();
        if (loginAccount != null) {
            uid = loginAccount.getUin();
            token = loginAccount.getSid();
        }
        // 设置请求参数信息
        Map<String, String> params = new HashMap<String, String>();
        // Both values are sent as strings, so the uid is concatenated with "" to convert it.
        params.put("token", token);
        params.put("uid", uid + "");
        // Asynchronous request. Both callbacks hide the loading view shown by whichever dialog or
        // switch started the logout.
        HttpClient2.getAsyncWithMap("https://conn.app.example:8014/logout.do", params, new HttpClient2.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                loadingView.setVisibility(View.GONE);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // Parsed with HTML escaping disabled. A parse failure is caught below and
                        // shows the generic failure toast.
                        BaseModel baseModel = new GsonBuilder().disableHtmlEscaping().create().fromJson(result, BaseModel.class);
                        if (baseModel != null) {
                            // Only the code "0" counts as success. A null code throws inside the
                            // try and ends in the generic failure toast.
                            if (baseModel.getCode().equals("0")) {
                                ToastUtils.showShortToast(R.string.logout_apply_success);
                                
                                // Local logout happens only after the server confirms. The order
                                // is: clear the cached user, then open the logged-out main screen.
                                UserInfoCache.getInstance().logout() ;
                                UserInfoCache.getInstance().launchNoLoginMain() ;
                            } else {
                                // A non-empty server message is shown as it is. Otherwise the
                                // generic failure text is used.
                                if (!TextUtils.isEmpty(baseModel.getMessage())) {
                                    ToastUtils.showShortToast(baseModel.getMessage());
                                } else {
                                    ToastUtils.showShortToast(R.string.logout_apply_fail);
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(R.string.logout_apply_fail);
                        }
                    } else {
                        ToastUtils.showShortToast(R.string.logout_apply_fail);
                    }
                } catch (Exception e) {
                    // Catches parse errors and any other failure in the success path, so the user
                    // always gets a toast.
                    ToastUtils.showShortToast(R.string.logout_apply_fail);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException exception) {
                // A network error leaves the local login untouched and shows the disconnected
                // text.
                loadingView.setVisibility(View.GONE);
                ToastUtils.showShortToast(getString(R.string.network_disconnected));
            }
        });
    }
    
    
    /**
     * The unchecked cast is of msg.obj to a Pair holding a list of users.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleUIEvent(Message msg) {
        
        // 1101 and 1102 come from the cache clean started in initView, and 1122 follows the logout
        // row's request. Any other code is ignored.
        switch (msg.what) {
        case 1101:
            cleanCacheDesc.setText(CacheCleaner.getInstance(mContext).getStatusText());
            break;
        case 1102:
            cleanCacheDesc.setText(mContext.getString(R.string.private_clean_cache_clean_finished));
            break;
        case 1122:// 退出帐号标记
            loadingView.setVisibility(View.GONE) ;
            
            // Only arg1 == 1 with a non-null obj can produce the two-user dialog. Every other
            // combination falls back to the plain confirmation.
            if (msg.arg1 == 1) {
                if(msg.obj != null){
                    // Only pair.second is read; the Long in pair.first is not used here.
                    Pair<Long, List<UserInformation>> pair = (Pair<Long, List<UserInformation>>) msg.obj ;
                    List<UserInformation> users = pair.second ;
                    
                    // Fewer than two users, or none, gives the plain confirmation. With two or
                    // more, only the first two are shown.
                    if (users == null || users.size() < 2) {
                        DialogUtils.showConfirmDialog(buildLogoutDialog());
                    } else {
                        DialogUtils.showActionDialog(buildAccountDialog(users.get(0), users.get(1)));
                    }
                }else{
                    DialogUtils.showConfirmDialog(buildLogoutDialog());
                }
            } else {
                DialogUtils.showConfirmDialog(buildLogoutDialog());
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Removes the same three event codes registered in onCreate, so the destroyed activity no
        // longer receives those UI events.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1101, this) ;
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1102, this) ;
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1122, this) ;
    }
}
