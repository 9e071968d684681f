/*
 * Shows one of three guide pages, chosen by the "position" argument. The picture, title and text
 * are all picked with the same index, position modulo three. The start button appears only on the
 * last page. It leads a logged-in user to the main screen's LOCAL tab, and anyone else to
 * NoLoginMainActivity.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;

/**
 * 引导页中的一页：按 "position" 显示第几张引导图，最后一页带进入按钮
 */
public class GuidePictureFragmentActivity extends BaseFragment {

    private static final int[] GUIDE_PICTURES = {R.drawable.guide_page_1, R.drawable.guide_page_2,
            R.drawable.guide_page_3};

    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Without arguments, or without the key, the page falls back to position 0.
        position = getArguments() == null ? 0 : getArguments().getInt("position", 0);
        initViews();
        initListeners();
    }

    @Override
    public void initViews() {
        ImageView picture = (ImageView) findViewById(R.id.guide_picture);
        // The modulo keeps the index inside the three-entry array. Position 4 gives 4 % 3 = 1, so
        // it shows the second picture. Both string arrays are indexed the same way.
        picture.setImageResource(GUIDE_PICTURES[position % GUIDE_PICTURES.length]);
        ((TextView) findViewById(R.id.guide_title)).setText(
                getResources().getStringArray(R.array.guide_titles)[position % GUIDE_PICTURES.length]);
        ((TextView) findViewById(R.id.guide_text)).setText(
                getResources().getStringArray(R.array.guide_texts)[position % GUIDE_PICTURES.length]);
        // Only position 2, which is length - 1, shows the start button.
        findViewById(R.id.guide_start).setVisibility(
                position == GUIDE_PICTURES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {
        // A logged-in user goes on to the home tab, as the splash would send him; anyone else to
        // the no-login home.
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getLoginAccount() != null) {
                    LinkRouter.openMainTab(getActivity(), LinkTarget.LinkTargetType.LOCAL, null);
                } else {
                    startActivity(new Intent(getActivity(), NoLoginMainActivity.class));
                }
                // Finishing the host activity after starting the next screen means back does not
                // return to the guide.
                getActivity().finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.guide_picture_fragment;
    }
}
