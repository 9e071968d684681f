package com.obnoro.llb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnoro.llb.activity.SplashActivity;
import com.obnoro.llb.posts.UserInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Store;
import stubs.backend.StubServer;

/**
 * The app's start under Robolectric (its host here); not a test, run by the README's start command:
 * {@code mvn -B verify -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false}.
 * It starts the stand-in backend, lets Robolectric create the Application from the manifest, starts
 * SplashActivity (or {@code -Dstart.activity=<class>} with {@code -Dstart.extras=key=value;...}), runs the main
 * looper as time passes ({@code -Dstart.seconds}, default 20), follows each activity that gets started, and for
 * each screen prints its visible text and writes a PNG under {@code target/start/}. Where a person would tap, it taps:
 * {@code -Dstart.taps=id,id,...} names views (by id) that are tapped in turn once the top screen has been quiet for a
 * while; a tap target not yet on screen is brought there by turning the screen's pager a page on; {@code id=text}
 * types the text into that field instead. {@code -Dstart.account=mobile:password} first registers a phone account
 * with a finished profile (home town, factory and face of the backend's first demo user) at the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartLauncher.RealSleepClock.class)
public class StartLauncher {

    /**
     * SystemClock.sleep on a background thread really waits here: Robolectric's only moves the clock on, so a
     * thread that ticks with it (a news ticker every 3 s) would flood the main looper.
     */
    @Implements(SystemClock.class)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private final File out = new File(System.getProperty("start.out", "target/start"));
    private int screens;

    @Test
    public void start() throws Exception {
        StubServer.start();
        String account = System.getProperty("start.account", "");
        if (account.contains(":")) {
            String mobile = account.substring(0, account.indexOf(':'));
            Store.User demo = StubServer.store().user(10001);
            Store.User user = StubServer.store().register(1, mobile,
                    UserInfoCache.getInstance().shortenAndEncode(account.substring(account.indexOf(':') + 1)));
            user.nick = "工友" + mobile.substring(Math.max(0, mobile.length() - 4));
            user.gender = demo.gender;
            user.province = demo.province;
            user.city = demo.city;
            user.region = demo.region;
            user.provinceName = demo.provinceName;
            user.cityName = demo.cityName;
            user.regionName = demo.regionName;
            user.fid = demo.fid;
            user.faceurl = demo.faceurl.isEmpty() ? Store.imageUrl("head/" + mobile + ".jpg") : demo.faceurl;
        }
        try {
            run();
        } finally {
            StubServer.stop();
        }
    }

    private void run() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, System.getProperty("start.activity", SplashActivity.class.getName()));
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        long endMillis = Long.getLong("start.seconds", 20) * 1000;
        String[] taps = System.getProperty("start.taps", "guide_start,rb_no_login_hometown,btn_login").split(",");
        int tapped = 0;
        long quietSince = 0;
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(launch(intent));
        Dialog shownDialog = null;
        for (long t = 0; t < endMillis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                top.pause().stop();
                if (top.get().isFinishing()) {
                    top.destroy();
                    stack.remove(top);
                }
                stack.add(launch(delivered(next)));
                quietSince = t;
                continue;
            }
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (top.get().isFinishing() && stack.size() > 1) {
                top.pause().stop().destroy();
                stack.remove(top);
                stack.get(stack.size() - 1).restart().resume();
                show(stack.get(stack.size() - 1).get(), "back");
                quietSince = t;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
                shownDialog = dialog;
                print("dialog over " + top.get().getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
            if (t - quietSince >= 2000 && tapped < taps.length && !top.get().isFinishing()) {
                quietSince = t;
                String tap = taps[tapped].trim();
                String text = tap.contains("=") ? tap.substring(tap.indexOf('=') + 1) : null;
                tap = text == null ? tap : tap.substring(0, tap.indexOf('='));
                Activity activity = top.get();
                View target = findOnScreen(activity.getWindow().getDecorView(),
                        activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
                if (target != null && text != null) {
                    System.out.println(">> type " + tap + " = " + text);
                    EditText field = findEditText(target);
                    field.requestFocus();
                    field.setText(text);
                    tapped++;
                } else if (target != null) {
                    System.out.println(">> tap " + tap);
                    target.performClick();
                    tapped++;
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                    if (shadowOf(app).peekNextStartedActivity() == null) {
                        show(activity, "after tap " + tap);
                    }
                } else if (turnPage(activity.getWindow().getDecorView())) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                    show(activity, "next page");
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        show(stack.get(stack.size() - 1).get(), "end");
    }

    /**
     * The started intent as a device delivers it: through a Parcel, so the new screen gets its own copies of the
     * extras' objects rather than the very objects of the screen that started it.
     */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + cls.getName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        try {
            controller.setup();
        } catch (RuntimeException e) {
            System.out.println("!! " + cls.getSimpleName() + " failed to start: " + e);
            e.printStackTrace(System.out);
            throw e;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        show(controller.get(), "start");
        return controller;
    }

    /** The first view with this id that is on screen (pager pages beside the current one are not). */
    private static View findOnScreen(View view, int id) {
        if (id == 0 || !onScreen(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findOnScreen(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        return view.getVisibility() == View.VISIBLE && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    /** The field itself, or the first text field inside it (a compound input widget). */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the first pager in the view tree that is not on its last page one page on. */
    private static boolean turnPage(View view) {
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            if (pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                System.out.println(">> swipe to page " + (pager.getCurrentItem() + 2));
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                return true;
            }
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (turnPage(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void show(Activity activity, String when) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        print(name + " (" + when + ")", decor);
        File png = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void print(String title, View root) {
        System.out.println("-- screen " + title);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) {
            System.out.println("   | " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
