/*
 * Shows a prompt screen with no title bar and without fullscreen, whose button opens
 * SearchPoiActivity and closes this screen. Pressing back opens a confirm dialog instead, and only
 * its negative choice ends the activity and the application.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;

public class LocationPromptActivity extends Activity {

    private static final String TAG = LocationPromptActivity.class.getSimpleName();

    private Button nextButton;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //强制不使用全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The window feature must be requested before setContentView, or Android throws.
        setContentView(R.layout.activity_location_prompt);
        // Kept so the click listener can build the Intent with this activity as its context.
        mContext = this;

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSearchPoi();
            }
        });
    }

    private void goToSearchPoi() {
        Intent searchPoiIntent = new Intent(mContext, SearchPoiActivity.class);
        startActivity(searchPoiIntent);
        // Finishing removes this prompt from the back stack, so back from the search screen does
        // not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        LogUtils.d(TAG, "--- onBackPressed ---");
        // super is not called, so back never closes this screen directly.
        DialogUtils.showConfirmDialog(this, createExitDialogConfig());
    }

    private DialogUtils.ConfirmDialogInfo createExitDialogConfig() {
        DialogUtils.ConfirmDialogInfo info = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNegativeClick() {
                // The negative button is the exit path: it finishes this activity, then asks the
                // application to exit.
                finish();
                PaoMoApplication.getInstance().exit();
            }
        };
        info.hasMessage = false;
        info.message = getResources().getString(R.string.logout_when_set_factory_msg);
        return info;
    }


}
