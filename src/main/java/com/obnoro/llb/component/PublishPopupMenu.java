/*
 * A full-width bottom popup offering picture, video and an optional third choice, plus a cancel
 * item. The three choices share the caller's click listener, while cancel and any release above
 * the menu panel dismiss the popup. showThirdText and hideThirdText switch the third item and its
 * divider together, and the getters read back the current labels.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnoro.settings.R;

public class PublishPopupMenu extends PopupWindow {

    private Context context;
    private TextView picTv, videoTv, thirdTv, cancelTv;
    private View view, secondDivider;

    public PublishPopupMenu(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.selectposttype_diolog, null);
        picTv = (TextView) view.findViewById(R.id.pic_tv);
        videoTv = (TextView) view.findViewById(R.id.video_tv);
        cancelTv = (TextView) view.findViewById(R.id.cancle_tv);
        thirdTv = (TextView) view.findViewById(R.id.thrid_tv);
        secondDivider = view.findViewById(R.id.v_second);

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        // One listener serves all three items, so it has to tell them apart by the clicked view;
        // the popup closes after these clicks only if that listener dismisses it.
        picTv.setOnClickListener(clickListener);
        videoTv.setOnClickListener(clickListener);
        thirdTv.setOnClickListener(clickListener);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A translucent black backdrop is drawn behind the panel across the full width.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取选择菜单的位置，判断点击Dialog的位置是否在选择菜单的上方，若是则退出，若不是，忽略
                int h = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < h) {
                        dismiss();
                    }
                }
                // Every event on the content view is consumed here, whether or not it dismisses.
                return true;
            }
        });
    }

    public void setPicText(String picTxt) {
        if (null != picTv) {
            picTv.setText(picTxt);
        }
    }

    public void setVideoText(String videoTxt) {
        if (null != videoTv) {
            videoTv.setText(videoTxt);
        }
    }

    public void showThirdText(String thirdTxt) {
        // Both views must be present so the item and its separator always change visibility
        // together.
        if (null != thirdTv && null != secondDivider) {
            secondDivider.setVisibility(View.VISIBLE);
            thirdTv.setVisibility(View.VISIBLE);
            thirdTv.setText(thirdTxt);
        }
    }
    
    public void hideThirdText(){
        if (null != thirdTv && null != secondDivider) {
            secondDivider.setVisibility(View.GONE);
            thirdTv.setVisibility(View.GONE);
        }
    }

    public String getPicText() {
        if (null != picTv) {
            return picTv.getText().toString();
        }
        return null;
    }

    public String getVideoText() {
        if (null != videoTv) {
            return videoTv.getText().toString();
        }
        return null;
    }

    public String getThirdText() {
        if (null != thirdTv) {
            return thirdTv.getText().toString();
        }
        return null;
    }
}
