/*
 * Shows an update prompt for the version passed in the launching Intent as a serialized
 * SysGetVersionResp under "response", with a "force" boolean deciding whether it may be skipped.
 * The back key is swallowed, so the dialog is left only through its two buttons. In forced mode
 * cancel exits the application and OK keeps the dialog open while updating. Otherwise cancel can
 * record the version as ignored when the checkbox is ticked, and OK starts the update and closes.
 * startUpdate turns the version info into an Umeng UpdateResponse, installs an already downloaded
 * package if one is found, and otherwise downloads first and installs when the download ends.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.posts.UpdateHelper;
import com.obnoro.llb.protomodle.SysGetVersionResp;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.FormatUtil;
import com.velraria.utils.NumberUtils;

import java.io.File;

public class UpdateDialogActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = UpdateDialogActivity.class.getSimpleName();
    private SysGetVersionResp updateInfo;
    /**
     * False unless the Intent carries "force" as true; it hides the ignore checkbox and changes
     * what both buttons do.
     */
    private boolean forceUpdate;
    private Context mContext = null;

    private TextView contentView;
    private CheckBox checkBox;
    private Button cancelButton;
    private Button okButton;

    /**
     * Mirrors the ignore checkbox and is read only when cancel is pressed in optional mode.
     */
    private boolean checked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = UpdateDialogActivity.this;
        // requestWindowFeature has to come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(com.obnoro.llb.R.layout.umeng_update_dialog);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The extra is used only if it is a SysGetVersionResp; otherwise updateInfo stays
            // null, no text is shown and startUpdate returns early.
            if (intent.getExtras().containsKey("response") &&
                    intent.getExtras().getSerializable("response") instanceof SysGetVersionResp) {
                updateInfo = (SysGetVersionResp) intent.getExtras().getSerializable("response");
            }

            if (intent.getExtras().containsKey("force")) {
                forceUpdate = getIntent().getExtras().getBoolean("force");
            }
        }

        contentView = (TextView) findViewById(com.obnoro.llb.R.id.umeng_update_content);
        checkBox = (CheckBox) findViewById(com.obnoro.llb.R.id.umeng_update_id_check);
        cancelButton = (Button) findViewById(com.obnoro.llb.R.id.umeng_update_id_cancel);
        okButton = (Button) findViewById(com.obnoro.llb.R.id.umeng_update_id_ok);

        // In forced mode the checkbox is hidden and gets no listener, so checked stays false.
        if (forceUpdate) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(this);
        }

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        String keyNewVersion = getString(R.string.UMNewVersion);
        String keyTargetSize = getString(R.string.UMTargetSize);
        String keyUpdateContent = getString(R.string.UMUpdateContent);
        if (updateInfo != null) {
            // Text layout: the version line, the size line, a blank line, then the content heading
            // and the description; the size is passed to FormatUtil as an int.
            String content = String.format("%s %s\n" +
                            "%s %s\n\n" +
                            "%s\n" +
                            "%s\n",
                    keyNewVersion, updateInfo.versionname,
                    keyTargetSize, FormatUtil.formatSize(updateInfo.size.intValue()),
                    keyUpdateContent, updateInfo.desc);
            contentView.requestFocus();
            contentView.setText(content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 控制回退按钮是否可以点击
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed on to super and onBackPressed is empty, so back never closes the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.umeng_update_id_cancel:
                // A forced update cannot be postponed: cancel calls the application's exit instead
                // of only finishing.
                if (forceUpdate) {
                    PaoMoApplication.getInstance().exit();
                } else {
                    // The version is ignored only when the box was ticked and version info exists.
                    if (checked && updateInfo != null) {
                        UpdateHelper.ignoreVersion(updateInfo);
                    }
                    finish();
                }
                break;

            case R.id.umeng_update_id_ok:
                // startUpdate runs first; in forced mode the dialog then stays up with the OK
                // label switched to the updating message, otherwise it closes.
                startUpdate();
                if (forceUpdate) {
                    okButton.setText(mContext.getString(R.string.UMToast_IsUpdating));
                } else {
                    finish();
                }
                break;

            default:
        }
    }

    @Override
    public void onBackPressed() {
        //Attention. 必须为空
    }

    private void startUpdate() {
        try {
            // Each early return here only logs; the caller still finishes or relabels the dialog.
            if (updateInfo == null) {
                Log.w(TAG, "startUpdate, 更新结束, mUpdateInfo is null.");
                return;
            }
            UpdateResponse updateResponse = UpdateHelper.toUpdateResponse(updateInfo);
            if (updateResponse == null) {
                Log.w(TAG, "startUpdate, 更新结束, updateResponse is null.");
                return;
            }

            // Attention. 判断下载路径下是否有新版本安装包，如果有则直接安装。
            File updateFile = UmengUpdateAgent.downloadedFile(PaoMoApplication.getInstance(), updateResponse);
            Log.i(TAG, "startUpdate, updateFile=" + updateFile);
            // A null file means no earlier download was found, so a listener is registered before
            // the download starts.
            if (updateFile == null) {
                UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
                    @Override
                    public void OnDownloadStart() {
                        Log.i(TAG, "startUpdate, 下载开始");
                    }

                    @Override
                    public void OnDownloadUpdate(int progress) {
                        Log.i(TAG, "startUpdate, 下载中, 下载进度" + progress);
                    }

                    @Override
                    public void OnDownloadEnd(int result, String file) {
                        Log.i(TAG, "startUpdate, 下载结束, result=" + result + ", file=" + file);
                        // Only a result of 1 leads to installation; any other result is only
                        // logged.
                        if (result == 1) {
                            File updateFile = new File(file);
                            try {
                                if (updateInfo != null) {
                                    // Before installing, the version's welcome flag is converted
                                    // to a boolean and stored through DialogPrefs.
                                    DialogPrefs.setWelcome(NumberUtils.toBoolean(updateInfo.iswelcome));
                                }

                                Log.i(TAG, "startUpdate, 下载结束, 安装开始");
                                UmengUpdateAgent.startInstall(mContext, updateFile);
                            } catch (Exception ex) {
                                Log.e(TAG, "startUpdate, 下载结束, 安装失败:" + ex.getMessage());
                                ex.printStackTrace();

                                // A failed install deletes the downloaded file.
                                updateFile.delete();
                            }
                            Log.d(TAG, "finish.");
                        }
                    }
                });
                UmengUpdateAgent.startDownload(PaoMoApplication.getInstance(), updateResponse);
            } else {
                try {
                    Log.i(TAG, "startUpdate, 更新包之前下载过, 安装开始");
                    UmengUpdateAgent.startInstall(PaoMoApplication.getInstance(), updateFile);
                } catch (Exception e) {
                    Log.e(TAG, "startUpdate, 更新包之前下载过, 安装失败:" + e.getMessage());
                    //Attention. 安装失败，需要删除安装包。
                    updateFile.delete();
                }
                Log.d(TAG, "finish.");
            }
        } catch (Exception ex) {
            Log.e(TAG, "startUpdate, occur exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Stored only; onClick reads it when cancel is pressed.
        checked = isChecked;
    }
}
