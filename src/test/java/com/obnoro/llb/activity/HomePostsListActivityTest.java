/*
 * Checks that the posts page, hosted as a fragment, reads the signed-in user's saved follow-list
 * clear flag, so that a load-more on the follow list leaves the flag false.
 */
package com.obnoro.llb.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.view.XListView;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.DialogPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomePostsListActivityTest {

    /**
     * The login account is static state, so clearing it keeps one test's user out of the next
     * test.
     */
    @After
    public void logOut() {
        AccountManager.setLoginAccount(null);
    }

    /** The signed-in user's saved "follow list is stale" flag is read: the follow tab's next load clears it first. */
    @Test
    public void followTabReadsTheUsersClearFlag() {
        LoginAccount me = new LoginAccount();
        me.setUin(8000);
        AccountManager.setLoginAccount(me);
        DialogPrefs.setFollowPostsListNeedClear(8000, true);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePostsListActivity page = new HomePostsListActivity();
        // commitNow builds the fragment's views at once; idling the main looper then runs the work
        // they posted.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        XListView follow = ReflectionHelpers.getField(page, "focusListView");
        follow.startLoadMore();
        assertFalse(DialogPrefs.isFollowPostsListNeedClear(8000));
    }
}
