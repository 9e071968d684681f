/* Stand-in for the RongCloud IM SDK (not served by any registry): the kit's host activity with its title bar. */
package io.rong.imkit;

import android.support.v4.app.FragmentActivity;

import io.rong.imkit.view.ActionBar;

public class RongActivity extends FragmentActivity {
    private ActionBar bar;

    public ActionBar getBar() {
        if (bar == null) bar = new ActionBar(this);
        return bar;
    }
}
