/*
 * Shows a dialog-sized panel of coin-earning tasks taken from CoinTaskManager and opens a chosen
 * task's page after a bind step. onCreate wires the close button and the detail link, draws the
 * entries and registers for UI event 1099, which onDestroy removes. refreshEntries rebuilds the
 * row each time it runs; with no tasks it asks the manager to load them, and handleUIEvent redraws
 * when event 1099 arrives with arg1 equal to 2. A tapped task goes through BindMEntryManager,
 * whose callback opens the returned path in a web view and reloads the tasks.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.update.UpdateResponse;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.bind.entry.BindItemCategory;
import com.obnoro.llb.bind.entry.BindMEntryManager;
import com.obnoro.llb.bind.entry.BindMEntryManager.ApplyCallback;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.image.CacheImageView;
import com.obnoro.llb.component.image.CacheImageView.ImageType;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.manager.CoinTaskManager;
import com.obnoro.llb.model.CoinTask;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.AppConfig;

import java.util.List;

public class EarnCoinActivity extends Activity implements UIEventListener {
    private static final String className = EarnCoinActivity.class.getName();
    Context context;
    private ImageView closeButton;
    private LinearLayout entryLayout;
    private TextView detailLinkView;
    private LoadingView loadingView;
    /**
     * Passed unchanged to applyUrlWithBind for every task; nothing in this class sets it to
     * anything but empty.
     */
    String extraText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_coin);
        // The window spans the full width while its height follows the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        context = this;
        loadingView = (LoadingView) findViewById(R.id.loading);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        entryLayout = (LinearLayout) findViewById(R.id.entry_layout);
        detailLinkView = (TextView) findViewById(R.id.txt_detail_link);
        detailLinkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coin detail page at AppConfig.SHAREURL and closes this panel.
                BindWebView.startBindMobileWebView(context, AppConfig.SHAREURL,
                        context.getString(R.string.coin_detail));
                finish();
            }
        });
        refreshEntries();
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1099, this);
    }

    /**
     * Performs the same view lookup and click wiring as onCreate.
     */
    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        entryLayout = (LinearLayout) findViewById(R.id.entry_layout);
        detailLinkView = (TextView) findViewById(R.id.txt_detail_link);
        detailLinkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BindWebView.startBindMobileWebView(context, AppConfig.SHAREURL,
                        context.getString(R.string.coin_detail));
                finish();
            }
        });
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1099: {
                // Only arg1 equal to 2 triggers a redraw; any other value for event 1099 is
                // ignored.
                int dataLength = msg.arg1;
                if(dataLength == 2){
                    refreshEntries();
                }                
            }
            break;
        }
    }

    private void refreshEntries() {
        List<CoinTask> tasks = CoinTaskManager.getInstance().getTasks();
        // Old items are removed first so repeated calls replace the row instead of appending to
        // it.
        entryLayout.removeAllViews();
        if (tasks != null && tasks.size() > 0) {
            LinearLayout lineLayout = null;
            // At most the first three tasks are shown, all in one row: with five tasks, i runs 0,
            // 1, 2 and stops.
            for (int i = 0; i < tasks.size() && i < 3; i++) {
                // The row is created on the first task, so after the loop it is non-null whenever
                // the list had any entry.
                if (lineLayout == null) {
                    lineLayout = new LinearLayout(context);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lineLayout.setLayoutParams(layoutParams);
                }
                final CoinTask task = tasks.get(i);
                LayoutInflater inflater = LayoutInflater.from(context);
                View taskView = inflater.inflate(R.layout.earn_coin_item, null);
                // 5 dp converted to pixels for this screen's density, applied on all four sides of
                // each item.
                int padding = ScreenUtils.dip2px(context, 5);
                taskView.setPadding(padding, padding, padding, padding);
                taskView.findViewById(R.id.icon_content_layout);
                CacheImageView iconView = (CacheImageView) taskView.findViewById(R.id.iv_icon);
                // Loaded as a round image with ic_default_head_big as the placeholder.
                iconView.updateImageView(task.getIconUrl(), R.drawable.ic_default_head_big,
                        ImageType.ROUND_IMAGE);
                ImageView redPointView = (ImageView) taskView.findViewById(R.id.iv_red_point);
                if (task.isRedPoint()) {
                    redPointView.setVisibility(View.VISIBLE);
                } else {
                    redPointView.setVisibility(View.GONE);
                }
                TextView titleView = (TextView) taskView.findViewById(R.id.item_title);
                titleView.setText(task.getTitle());
                taskView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The URL is read at tap time from the captured task and bound under
                        // SIGN_IN; the page opens only if the callback reports success.
                        String url = task.getUrl();
                        BindMEntryManager.getInstance(context).applyUrlWithBind(
                                BindItemCategory.SIGN_IN, createCallback(), 0, url, extraText, true);
                    }
                });
                lineLayout.addView(taskView);
            }
            if (lineLayout != null) {
                entryLayout.addView(lineLayout);
            }
        } else {
            // With a null or empty list the row stays empty and a load is requested; the redraw
            // waits for event 1099 with arg1 equal to 2.
            CoinTaskManager.getInstance().loadTasks();
        }
        // Hidden in both branches, including while tasks are still being loaded.
        if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each tap gets its own callback, and a failed result does nothing.
     */
    private ApplyCallback createCallback() {
        return new ApplyCallback() {

            @Override
            public void onResultApply(boolean isSuccess, UpdateResponse urlResp) {
                if (isSuccess) {
                    // Opens the path returned by the bind step under the do_coin_task title, then
                    // closes the panel.
                    BindWebView.startBindMobileWebView(context, urlResp.path, context.getString(R.string.do_coin_task));
                    finish();
                    // 更新会币
                    CoinTaskManager.getInstance().loadTasks();
                }
            }

        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration for event 1099 made in onCreate.
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1099, this);
    }

    /**
     * Changes visibility only when it differs from the wanted state, as hideLoading does.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
    }
}
