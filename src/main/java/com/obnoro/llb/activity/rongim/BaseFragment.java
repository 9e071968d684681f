/*
 * Abstract support-library fragment whose subclasses must report through canGoBack whether they
 * can handle a back step. Private helpers look up layouts and view ids by resource name through
 * Res for the hosting activity. Another helper returns the host's action bar when the host is a
 * RongActivity.
 */
package com.obnoro.llb.activity.rongim;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.Res;
import io.rong.imkit.RongActivity;
import io.rong.imkit.view.ActionBar;

public abstract class BaseFragment extends Fragment {


    public abstract boolean canGoBack();

    private View inflateLayout(String resourceName, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Names are resolved against getActivity(), so these helpers need the fragment to be
        // attached to an activity.
        int layoutId = Res.getInstance(getActivity()).layout(resourceName);
        return inflater.inflate(layoutId, root, attachToRoot);
    }

    private View findViewByResName(View root, String resourceName) {
        int layoutId = Res.getInstance(getActivity()).id(resourceName);
        return root.findViewById(layoutId);
    }

    private static void doNothing() {

    }
    private static View findChildView(View view, int viewId) {
        return view.findViewById(viewId);
    }


    /**
     * @return null if getActivity() is not RongActivity or subclass of it.
     */
    private ActionBar getActionBar() {
        if (getActivity() instanceof RongActivity)
            return ((RongActivity) getActivity()).getBar();
        return null;
    }

}
