/*
 * Shows a spinning progress bar with an optional message line, inflated from a layout into this
 * RelativeLayout. Two flags choose between a small and a large spinner and between a transparent
 * and a tinted background. init applies them once, and each setter stores a new value and
 * reapplies it. Field initialisers run before the constructor body calls init, so init always sees
 * both flags as false. The large spinner and the tinted background therefore come only from later
 * setter calls.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.ScreenUtils;

public class LoadingView extends RelativeLayout {

    /**
     * Message text view. The setters below treat a non-null value as the sign that the layout was
     * inflated.
     */
    private TextView loadingInfoView = null;
    private boolean bigIcon = false;
    private boolean showBackground = false;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this);
        loadingInfoView = (TextView) findViewById(R.id.loading_info);
        ProgressBar mProgressBar;
        mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
        if (mProgressBar != null){
            if(bigIcon){
                // Big mode uses the big spinner drawable in a 50 dp square centred in the parent,
                // with 16 sp white message text.
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate_loading_view_big));
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(PaoMoApplication.getInstance(),50), ScreenUtils.dip2px(PaoMoApplication.getInstance(), 50));
                // -1 is RelativeLayout.TRUE, which switches the centre rule on.
                params1.addRule(RelativeLayout.CENTER_IN_PARENT,-1 );
                mProgressBar.setLayoutParams(params1);
                ((TextView)findViewById(com.obnoro.settings.R.id.loading_info)).setTextSize(16);
                ((TextView)findViewById(com.obnoro.settings.R.id.loading_info)).setTextColor(PaoMoApplication.getInstance().getResources().getColor(R.color.white));
            }else{
                // Small mode only swaps the drawable and keeps the size given by the layout.
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate_loading_view));
            }
        }

        if(showBackground){
            this.setBackgroundColor(getResources().getColor(R.color.login_loading_bg_color));

        }else {
            this.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Uses the same 50 dp centred size as big mode but the blue big drawable. The message text is
     * left unchanged and bigIcon is not set.
     */
    public void setBlueBigIcon(){
        ProgressBar    mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate_loading_view_big_blue));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(PaoMoApplication.getInstance(),50), ScreenUtils.dip2px(PaoMoApplication.getInstance(), 50));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT,-1 );
        mProgressBar.setLayoutParams(params1);
    }

    public void setLoadingInfoColor(int id){
        if (loadingInfoView != null) {
            loadingInfoView.setTextColor(getResources().getColor(id));
        }
    }

    /**
     * Switching back to small only swaps the drawable, so the 50 dp size and the white 16 sp text
     * from big mode remain.
     */
    public void setLoadingIconBig(boolean isBig){
        bigIcon = isBig;
        if (loadingInfoView != null) {
            ProgressBar    mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
            if(bigIcon){
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate_loading_view_big));
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(PaoMoApplication.getInstance(),50), ScreenUtils.dip2px(PaoMoApplication.getInstance(), 50));
                params1.addRule(RelativeLayout.CENTER_IN_PARENT,-1 );
                mProgressBar.setLayoutParams(params1);
                ((TextView)findViewById(com.obnoro.settings.R.id.loading_info)).setTextSize(16);
                ((TextView)findViewById(com.obnoro.settings.R.id.loading_info)).setTextColor(PaoMoApplication.getInstance().getResources().getColor(R.color.white));
            }else{
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate_loading_view));
            }
        }
    }

    /**
     * Applies the tinted or transparent background right away, but only when the layout was
     * inflated.
     */
    public void setLoadingBackgroundColorShow(boolean isYes){
        showBackground = isYes;
        if (loadingInfoView != null) {
            if(showBackground){
                this.setBackgroundColor(getResources().getColor(R.color.login_loading_bg_color));
            }else {
                this.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    public void setLoadingInfoVisibile(boolean visible) {
        if (loadingInfoView != null) {
            // GONE rather than INVISIBLE, so a hidden message takes no space.
            int code = visible ? View.VISIBLE : View.GONE;
            loadingInfoView.setVisibility(code);
        }
    }

    public void setLoadingInfo(String info) {
        if (loadingInfoView != null) {
            loadingInfoView.setText(info);
        }
    }

}
