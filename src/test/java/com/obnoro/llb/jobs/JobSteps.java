package com.obnoro.llb.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.llb.activity.imageV2.CropImageActivity;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Store;
import stubs.backend.StubServer;

/** Steps that several job tests take: logging in, finding a seed user or a list row, waiting on the main looper. */
final class JobSteps {

    private JobSteps() {
    }

    /** Registers an account in the backend and logs it in through the app's own login request. */
    static Store.User login(String mobile) {
        waitFor(() -> AccountManager.getTerminalIfNoPid() != null);
        String passwd = UserInfoCache.getInstance().shortenAndEncode("secret1");
        Store.User u;
        synchronized (StubServer.store()) {
            u = StubServer.store().register(1, mobile, passwd);
            u.nick = "user" + mobile.substring(7);
        }
        Map<String, String> pairs = new HashMap<>();
        pairs.put("account", mobile);
        pairs.put("passwd", passwd);
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        // the session too: an earlier test class's server gave out the same uid
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().uin == u.uid
                && StubServer.store().session(AccountManager.getLoginAccount().getSid()) != null);
        return u;
    }

    /** Taps the view on the screen that shows this text as a finger would: the nearest clickable view holding it. */
    static void tap(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        touch(found.get(0));
    }

    /**
     * A finger's tap on the view: a touch down and up at its centre, dispatched through the window that shows it, so
     * it reaches whatever a finger there would reach (the view, a clickable parent, or the list that holds the row).
     */
    static void touch(View v) {
        press(v, 50);
    }

    /** A finger held on the view's centre past the tap and long-press timeouts, then lifted. */
    static void hold(View v) {
        press(v, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void press(View v, long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue("not on screen to tap: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        assertTrue("out of the window to tap: " + v, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        View taker = root; // the view that took the touch down: follow each group's touch target
        for (Object t; taker instanceof ViewGroup && (t = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
            taker = ReflectionHelpers.getField(t, "child");
        }
        assertTrue("under " + taker + ", which takes the touch: " + v, taker == root || holds(taker, v) || holds(v, taker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The title bar's right label reads on the bar: a contrast of at least 3. */
    static void assertRightLabelReadable(SecondNavigationTitleView bar) {
        int background = ((ColorDrawable) bar.findViewById(R.id.title_container_layout).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(bar.getRightBtn().getCurrentTextColor(), background) >= 3);
    }

    /**
     * The text reads on what is drawn behind it: the window drawn (under native graphics), the commonest colour in the
     * view's box is its background, and the text has a contrast of at least 4.5 with it.
     */
    static void assertTextReadable(TextView t) {
        View root = t.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        t.getLocationInWindow(at);
        int background = commonest(shot, at[0], at[1], at[0] + t.getWidth(), at[1] + t.getHeight());
        double contrast = ColorUtils.calculateContrast(t.getCurrentTextColor(), background);
        assertTrue(t.getText() + String.format(" %08x on %08x: %.2f", t.getCurrentTextColor(), background, contrast), contrast >= 4.5);
    }

    /** The commonest colour that the view draws inside its padding (under native graphics): what its picture shows most. */
    static int commonestColour(View v) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return commonest(shot, v.getPaddingLeft(), v.getPaddingTop(), v.getWidth() - v.getPaddingRight(), v.getHeight() - v.getPaddingBottom());
    }

    /** The commonest colour of the picture inside the box [left, right) x [top, bottom). */
    private static int commonest(Bitmap shot, int left, int top, int right, int bottom) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                counts.merge(shot.getPixel(x, y), 1, Integer::sum);
            }
        }
        return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    /** Whether the view is the group or lies inside it. */
    private static boolean holds(View group, View view) {
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the list to the first shown row whose view id shows exactly text and taps that view with a finger. */
    static void touchRow(AdapterView<?> list, int id, String text) {
        touchRow(list, id, text, id);
    }

    /** Scrolls the list to the first row whose view id shows exactly text and taps that row's view target with a finger. */
    static void touchRow(AdapterView<?> list, int id, String text, int target) {
        int position = position(list, id, text);
        assertTrue("no row shows " + text, position >= 0);
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View view = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(target);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // a list inside a scroll view
        touch(view);
    }

    /** The seed user with this nick. */
    static Store.User seed(String nick) {
        synchronized (StubServer.store()) {
            for (Store.User u : StubServer.store().users.values()) {
                if (nick.equals(u.nick)) {
                    return u;
                }
            }
        }
        throw new AssertionError("no seed user " + nick);
    }

    /** The list row whose TextView with this id shows the text, or null. */
    static View rowWith(ListView list, int id, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                continue;
            }
            View v = adapter.getView(i, null, list);
            TextView t = v.findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** The view id in the first row of list that has one. */
    static View find(AdapterView<?> list, int id) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** The texts of view id in all rows of list (headers included). */
    static List<String> texts(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list).findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The list position of the first row whose view id shows exactly text, or -1. */
    static int position(AdapterView<?> list, int id, String text) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return i;
        }
        return -1;
    }

    /**
     * Idles the main looper until the condition holds or about 5 s pass. The condition is asked once a round and not
     * again after it held, so it may take what it checks (e.g. the next started activity).
     */
    static void waitFor(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            met = condition.getAsBoolean();
        }
        assertTrue("condition not met in time", met);
    }

    /** The picture uploaded at this URL (the stored object of the URL's file name), or null. */
    static BufferedImage uploaded(String url) throws IOException {
        for (Map.Entry<String, Store.StoredObject> e : StubServer.store().objects.entrySet()) {
            if (("/" + e.getKey()).endsWith(url.substring(url.lastIndexOf('/')))) {
                return ImageIO.read(new ByteArrayInputStream(e.getValue().data));
            }
        }
        return null;
    }

    /** The width and height of the picture uploaded at this URL, as "WxH". */
    static String uploadedSize(String url) throws IOException {
        BufferedImage image = uploaded(url);
        return image == null ? "none" : image.getWidth() + "x" + image.getHeight();
    }

    /** The crop screen's answer to this intent when 确定 is tapped (under native graphics). */
    static Intent cropped(Intent crop) {
        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        View screen = cropping.getWindow().getDecorView(); // drawn, as a device shows it, which sets the crop frame
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        cropping.findViewById(R.id.btn_select).performClick();
        return shadowOf(cropping).getResultIntent();
    }
}
