/*
 * Checks for an app update, then installs or downloads it while the screen shows a loading
 * message. onCreate starts UpdateChecker.check and then calls startUpdate at once; updateResponse
 * is still null then, so that first call only sends the task to the back. When the check answers,
 * its callback stores the response and runs startUpdate again. That second call either installs a
 * package already on disk or starts a download whose end closes the activity.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.bind.entry.BindMEntryManager.ApplyCallback;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.update.UpdateChecker;

import java.io.File;

public class AutoUpdateDownloadActivity extends Activity {
	static final String TAG = AutoUpdateDownloadActivity.class.getSimpleName();
	
    Context             context;
	/**
	 * Set only by the check callback, so it is still false in onCreate on a new instance and the
	 * check starts there.
	 */
	boolean				checkDone = false;
	/**
	 * Result of the check; null until the callback runs, and while it is null startUpdate only
	 * moves the task to the back.
	 */
	UpdateResponse		updateResponse;
	private SecondNavigationTitleView  navigationView;
    private LoadingView     			loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate......");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_update_download);
        context = this;

        initViews();

        if (!checkDone) {
        	UpdateChecker.check(context, createUpdateListener(), "", "");
        }

        // Runs before the check has answered, so with updateResponse null it only moves the task
        // to the back; the real work happens when the callback calls startUpdate again.
        startUpdate();
    }

    private void initViews() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(
                R.string.auto_update_checking_title));
        navigationView.setBackButtonVisible(true);
        
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadingInfoVisibile(true);
        loadingView.setLoadingInfo(context.getString(R.string.auto_update_checking_msg));
    }

    private void checkUpdate() {
        // Starts the same check as onCreate, with a new callback.
        UpdateChecker.check(context, createUpdateListener(), "", "");
    }

    private ApplyCallback createUpdateListener() {
		return new ApplyCallback() {

			@Override
			public void onResultApply(boolean isHaveNewVersion,
					UpdateResponse updateResponse) {
				// isHaveNewVersion is not read; startUpdate decides from updateResponse alone
				// whether there is anything to fetch.
				checkDone = true;
				AutoUpdateDownloadActivity.this.updateResponse = updateResponse;
		        startUpdate();
			}
		};
	}

    final void startUpdate() {
    	Log.i(TAG, "startUpdate, 开始, updateResponse=" + updateResponse);
    	if (updateResponse != null) {
    		loadingView.setLoadingInfo(context.getString(R.string.auto_update_downloading_msg));
    		try {
        		// Asks the agent whether this response's package is already downloaded; null means
        		// it has to be fetched first.
        		File updateFile = UmengUpdateAgent.downloadedFile(PaoMoApplication.getInstance(), updateResponse);
                Log.i(TAG, "startUpdate, updateFile=" + updateFile);
                if(updateFile == null){
                	// Start and progress are only logged; the end callback closes this activity
                	// whatever its result code.
                	UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
        				@Override
        				public void OnDownloadStart() {
        					Log.i(TAG, "startUpdate, UmengDownloadListener.OnDownloadStart");
        				}
        				
        				@Override
        				public void OnDownloadUpdate(int progress) {
        					Log.i(TAG, "startUpdate, UmengDownloadListener.OnDownloadUpdate: " + progress);
        				}
        				
        				@Override
        				public void OnDownloadEnd(int result, String file) {
        					Log.i(TAG, "startUpdate, UmengDownloadListener.OnDownloadEnd, 结果: " + result + ", file=" + file);
        					Log.d(TAG, "finish.");
        					AutoUpdateDownloadActivity.this.finish();
        				}
        			});
            		UmengUpdateAgent.startDownload(PaoMoApplication.getInstance(), updateResponse);
            	} else {
            		try {
                		Log.i(TAG, "startUpdate, 更新包之前下载过, 安装开始");
                		// A package already on disk is installed directly; if installing throws,
                		// the file is deleted.
                		UmengUpdateAgent.startInstall(PaoMoApplication.getInstance(), updateFile);
            		} catch (Exception e) {
            			Log.e(TAG, "startUpdate, 更新包之前下载过, 安装失败:" + e.getMessage());
            			// 删除更新包文件
            			updateFile.delete();
            		}
            		// The activity finishes right after the install attempt, whether or not it
            		// threw.
            		Log.d(TAG, "finish.");
            		finish();
            	}
        	} catch (Exception e) {
        		// Any exception while looking up, downloading or installing is only logged, and
        		// the activity is not finished on this path.
        		Log.e(TAG, "startUpdate, occur exception:" + e.getMessage());
        		e.printStackTrace();
        	}
    	}
    	Log.d(TAG, "moveTaskToBack.");
        // Reached at the end of every call, including the early one with no response, so the
        // screen leaves the foreground while work continues.
        this.moveTaskToBack(true);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
