package com.obnoro.llb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnoro.llb.activity.SplashActivity;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.settings.AccountManager;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.Store;
import stubs.backend.StubServer;

/**
 * The app's start under Robolectric (its host here); not a test, run by the README's start command:
 * {@code mvn -B verify -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false}.
 * It starts the stand-in backend, lets Robolectric create the Application from the manifest, starts
 * SplashActivity (or {@code -Dstart.activity=<class>} with {@code -Dstart.extras=key=value;...}), runs the main
 * looper as time passes ({@code -Dstart.seconds}, default 20), follows each activity that gets started, and for
 * each screen prints its visible text (and that of a popup over it) and writes a PNG under {@code target/start/}; an
 * activity started for a result hands its result back when it finishes. Where a person would tap, it taps:
 * {@code -Dstart.taps=id,id,...} names views (by id, in the screen or a popup or dialog over it) that a finger taps in
 * turn once the top screen has been quiet for a while; a tap target not yet on screen is scrolled into sight, or
 * brought there by turning the screen's pager a page on; {@code id=text} types the text into that field instead;
 * {@code @x:y} taps the screen at that point (in dp), for a view without an id. {@code -Dstart.account=mobile:password}
 * first registers a phone account with a finished profile (home town, factory and face of the backend's first demo
 * user, and the location it last reported: the device's fix) at the stand-in backend. The device has what a phone has:
 * see {@link #setUpDevice()}.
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
        setUpDevice();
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
            user.latitude = 22.6565; // last reported from the device's fix (only some screens report it again)
            user.longitude = 114.0300;
        }
        try {
            run();
        } finally {
            StubServer.stop();
        }
    }

    /**
     * What a phone has and Robolectric's device lacks: a last known location fix (beside the backend's demo factory
     * 富港电子(龙华)), with the location permission granted, a default notification sound that the media player plays,
     * a gallery that holds one photo (a plain green square), and a phone book of three contacts.
     */
    private static void setUpDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.6565);
        fix.setLongitude(114.0300);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Uri sound = Uri.parse("file:///system/media/audio/notifications/ding.ogg");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, sound);
        for (Uri uri : new Uri[] {sound, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        Gallery.photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.jpg");
        Gallery.photo.getParentFile().mkdirs();
        Bitmap square = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.rgb(38, 186, 120));
        try (FileOutputStream stream = new FileOutputStream(Gallery.photo)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // The first picture decode sets Robolectric's native graphics up; two threads doing it at once (the photo wall's
        // loader) can hang the JVM, so it is done here once, on the main thread.
        BitmapFactory.decodeFile(Gallery.photo.getPath());
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
    }

    /** The phone's contacts as the address list reads them: three names with made-up numbers, no photos. */
    public static class PhoneBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID});
            String[] names = {"王五", "张三", "李四"};
            for (int i = 0; i < names.length; i++) {
                cursor.addRow(new Object[] {names[i], "1390000000" + i, 0L, i + 1L});
            }
            return cursor;
        }
    }

    /** The phone's media store as the app queries it: its images are the one photo; it has no videos. */
    public static class Gallery extends QueryOnlyProvider {
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("/images/")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? photo.getPath() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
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
        Map<Activity, ShadowActivity.IntentForResult> askedFor = new HashMap<>();
        stack.add(launch(intent));
        Dialog shownDialog = null;
        for (long t = 0; t < endMillis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Robolectric logs each start in two lists at once; the second one holds its request code.
            ShadowActivity.IntentForResult asked = next == null ? null
                    : shadowOf(stack.get(stack.size() - 1).get()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                top.pause().stop();
                if (top.get().isFinishing()) {
                    top.destroy();
                    stack.remove(top);
                }
                stack.add(launch(delivered(next)));
                if (asked != null && asked.requestCode >= 0) {
                    askedFor.put(stack.get(stack.size() - 1).get(), asked);
                }
                quietSince = t;
                continue;
            }
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (top.get().isFinishing() && stack.size() > 1) {
                top.pause().stop().destroy();
                stack.remove(top);
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1).restart();
                asked = askedFor.remove(top.get());
                if (asked != null) {
                    shadowOf(back.get()).receiveResult(asked.intent, shadowOf(top.get()).getResultCode(),
                            shadowOf(top.get()).getResultIntent());
                }
                show(back.resume().get(), "back");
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
                boolean hold = tap.endsWith("~");
                tap = hold ? tap.substring(0, tap.length() - 1) : tap;
                Activity activity = top.get();
                int id = tap.startsWith("@") ? 0 : activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                View target = null;
                for (View root : windows(activity)) {
                    target = id == 0 && !tap.startsWith("@") ? withText(root, tap) : find(root, id, true);
                    if (target != null) {
                        break;
                    }
                }
                target = target != null ? target : scrollTo(activity.getWindow().getDecorView(), id);
                if (target != null && text != null) {
                    System.out.println(">> type " + tap + " = " + text);
                    EditText field = findEditText(target);
                    field.requestFocus();
                    field.setText(text);
                    tapped++;
                } else if (target != null || tap.startsWith("@")) {
                    System.out.println(">> tap " + tap);
                    if (target != null) {
                        touch(target, hold);
                    } else {
                        String[] points = tap.substring(1).split(">");
                        if (points.length > 1) {
                            swipe(activity.getWindow().getDecorView(), points[0].split(":"), points[1].split(":"));
                        } else {
                            touch(activity.getWindow().getDecorView(), points[0].split(":"));
                        }
                    }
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
        Class<?> named = Class.forName(intent.getComponent().getClassName());
        // a page that the app adds to a screen of its own (a fragment) is shown alone in a plain screen, signed in
        boolean page = Fragment.class.isAssignableFrom(named);
        Class<? extends Activity> cls = page ? FragmentActivity.class : (Class<? extends Activity>) named;
        if (page) {
            signIn();
        }
        System.out.println("== start " + named.getName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, page ? new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls) : intent);
        try {
            controller.setup();
            if (page) {
                ((FragmentActivity) controller.get()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) named.newInstance()).commitNow();
            }
        } catch (RuntimeException e) {
            System.out.println("!! " + named.getSimpleName() + " failed to start: " + e);
            e.printStackTrace(System.out);
            throw e;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        show(controller.get(), "start");
        return controller;
    }

    /** Signs the start's account (-Dstart.account) in through the app's own login request, as its login screen does. */
    private static void signIn() throws InterruptedException {
        String account = System.getProperty("start.account", "");
        if (!account.contains(":")) {
            return;
        }
        idleUntil(AccountManager::isInitialized);
        Map<String, String> pairs = new HashMap<>();
        pairs.put("account", account.substring(0, account.indexOf(':')));
        pairs.put("passwd", UserInfoCache.getInstance().shortenAndEncode(account.substring(account.indexOf(':') + 1)));
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        idleUntil(() -> AccountManager.getLoginAccount() != null);
    }

    /** Runs the main looper until the condition holds, or about 12 s. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The first view with this id that is on screen (pager pages beside the current one and views scrolled out of
     * sight are not), or with inSight false, that is shown wherever it lies.
     */
    private static View find(View view, int id, boolean inSight) {
        if (id == 0 || (inSight ? !onScreen(view) : view.getVisibility() != View.VISIBLE)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, inSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The roots of the screen's popups and dialogs (the newest first), then the screen's own. */
    private static List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View root : windowManager.getViews()) {
            IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (root != decor && token != null
                    && (token == decor.getWindowToken() || token == activity.getWindow().getAttributes().token)) {
                roots.add(0, root);
            }
        }
        roots.add(decor);
        return roots;
    }

    /** Scrolls the first shown view with this id into sight, as a finger would; the view if it is on screen then. */
    private static View scrollTo(View root, int id) {
        View view = find(root, id, false);
        if (view == null || !view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true)) {
            return null;
        }
        return onScreen(view) ? view : null;
    }

    /** A finger's tap at x:y (dp) on the screen. */
    private static void touch(View decor, String[] at) {
        float density = decor.getResources().getDisplayMetrics().density;
        touch(decor, Float.parseFloat(at[0]) * density, Float.parseFloat(at[1]) * density, 50);
    }

    /** A finger's drag from one point to another (dp, in the screen's window), in ten moves. */
    private static void swipe(View decor, String[] from, String[] to) {
        float density = decor.getResources().getDisplayMetrics().density;
        float x0 = Float.parseFloat(from[0]) * density;
        float y0 = Float.parseFloat(from[1]) * density;
        float x1 = Float.parseFloat(to[0]) * density;
        float y1 = Float.parseFloat(to[1]) * density;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * A finger's tap at the view's centre, through the window that shows it (a popup's or dialog's own); held, the
     * finger stays down past the long-press timeout.
     */
    private static void touch(View view, boolean hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f,
                hold ? ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100 : 50);
    }

    /** A touch down at x:y (px) in the window of this root view, and up after this many milliseconds. */
    private static void touch(View decor, float x, float y, long up) {
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(up));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + up, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view in sight that shows exactly this text (a dialog's row or button, which has no id of its own). */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && onScreen(view) && text.equals(((TextView) view).getText().toString())) {
                return view;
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
        for (View root : windows(activity)) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                print("popup over " + activity.getClass().getSimpleName(), root);
            }
        }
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
