package com.obnoro.llb.fragment;

import android.support.v4.app.Fragment;

import com.obnoro.llb.view.ScrollHelper;

/**
 * @Description: 支持滚动Fragment接口类
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollHelper.ScrollListener {
}
