package com.obnoro.llb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.obnoro.llb.R;
import com.obnoro.llb.adapter.HometownListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.view.XListView;
import com.obnoro.settings.AccountManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HometownGroupActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    @After
    public void logOut() {
        AccountManager.setLoginAccount(null);
    }

    /** A page of hometown fellows that another screen asked for leaves the groups alone: the second page goes on from the first, no group skipped. */
    @Test
    public void fellowsResultKeepsTheGroupsPaging() {
        LoginAccount me = new LoginAccount(); // signed in, as the other screens that hear the result expect
        me.setUin(8000);
        AccountManager.setLoginAccount(me);
        synchronized (StubServer.store()) {
            for (int i = 1; i <= 20; i++) { // more hot cities than one page holds
                Store.Place p = new Store.Place();
                p.id = 990000 + i;
                p.type = 3;
                p.parentid = 990000;
                p.name = "城市" + i;
                p.hoted = 1;
                StubServer.store().places.put(p.id, p);
            }
        }
        Set<Integer> groups = new HashSet<>(); // the cities listed as groups: hot ones and those with users
        for (Store.Place p : StubServer.store().places.values()) {
            if (p.type == 3 && p.hoted > 0) {
                groups.add(p.id);
            }
        }
        for (Store.User u : StubServer.store().users.values()) {
            groups.add(u.city);
        }
        ActivityController<HometownGroupActivity> controller = Robolectric.buildActivity(HometownGroupActivity.class).create();
        // page 0 of the hometown fellows comes back, as the fellow search asks for it
        Message fellows = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1079);
        fellows.obj = Pair.create("0-" + UserGetType.UGT_HOMETOWN.getValue() + "-0", new ArrayList<UserInformation>());
        fellows.arg1 = 1;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(fellows);
        controller.start().resume().visible();
        XListView list = controller.get().findViewById(R.id.hometown_group_list);
        HometownListAdapter adapter = (HometownListAdapter) list.getCurrentAdapter();
        waitFor(() -> adapter.getCount() == 20);
        list.startLoadMore();
        waitFor(() -> adapter.getCount() > 20);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getDistrict(i).id);
        }
        assertEquals(groups, shown);
        assertFalse(list.isLoadingMore()); // the footer's loading ends, so the end of the list asks for the next page again
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
