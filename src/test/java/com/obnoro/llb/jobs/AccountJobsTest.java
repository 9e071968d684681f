/*
 * Drives whole account journeys under Robolectric against StubServer: login, registration,
 * password reset, completing and editing a profile, privacy settings, the black list and logout.
 * Tests build the real activities, tap or type into their views, and wait by idling the main
 * looper until the server's Store or the started intents show the expected result. Several checks
 * go beyond behaviour to looks: background colours sampled from drawn pixels, hint and label
 * contrast, rounded corners and relative view positions. The server is started once for the class,
 * so store users persist across tests, and each test registers its own phone number.
 */
package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.tap;
import static com.obnoro.llb.jobs.JobSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.llb.activity.CommonSettingActivity;
import com.obnoro.llb.activity.ForgetPasswordActivity;
import com.obnoro.llb.activity.LoginActivity;
import com.obnoro.llb.activity.LoginBrowseActivity;
import com.obnoro.llb.activity.LoginUserInfoActivity;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.MobileRegistActivity;
import com.obnoro.llb.activity.NoLoginMainActivity;
import com.obnoro.llb.activity.PrivacyActivity;
import com.obnoro.llb.activity.PrivateSetHometownActivity;
import com.obnoro.llb.activity.PrivateSettingActivity;
import com.obnoro.llb.activity.PrivateSettingBlackActivity;
import com.obnoro.llb.activity.PrivateUpdateAgeActivity;
import com.obnoro.llb.activity.PrivateUpdateNicknameActivity;
import com.obnoro.llb.activity.PrivateUpdateRemarkActivity;
import com.obnoro.llb.activity.PrivateWhoCanActivity;
import com.obnoro.llb.activity.imageV2.CropImageActivity;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.velraria.utils.DialogPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import stubs.backend.Store;
import stubs.backend.StubServer;

/**
 * Conscrypt is turned off for the whole class, so HTTPS to the server goes through the platform's
 * default TLS provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountJobsTest {

    /**
     * One server serves every test here; users registered in one test stay in its store for the
     * next.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /**
     * A registered user with a full profile types the password and lands on the home tab; 登录 looks disabled
     * while it is (before a password, and after 密码错误), and its word reads on both looks.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passwordLoginOpensHomeTab() {
        // The stored password is the value the app itself sends, shortenAndEncode of the plain
        // text, so typing "secret44" later matches it.
        Store.User u = StubServer.store().register(1, "13800004444", UserInfoCache.getInstance().shortenAndEncode("secret44"));
        u.nick = "阿四";
        u.gender = 1;
        u.faceurl = "http://oss.example/face.jpg";
        u.province = 440000;
        u.city = 440300;
        u.region = 440306;
        u.provinceName = "广东省";
        u.cityName = "深圳市";
        u.regionName = "宝安区";
        // The number is passed in its spaced display form, the way LoginBrowseActivity hands it
        // on.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("telphone", "138 0000 4444");
        Activity a = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        TextView signIn = (TextView) a.findViewById(R.id.btn_signin);
        assertHintReadable(((InputBox) a.findViewById(R.id.txt_password_no)).getInputBox()); // 请输入登录密码 on white
        // Sampled before any password is typed, so it is the disabled look that later states are
        // compared against.
        int disabled = backgroundColour(signIn);
        assertRounded(signIn);
        JobSteps.assertTextReadable(signIn);
        ((InputBox) a.findViewById(R.id.txt_password_no)).getInputBox().setText("wrong444");
        // Typing any non-empty password enables the button, and its sampled colour must differ
        // visibly from the disabled one.
        assertNotEquals(disabled, backgroundColour(signIn)); // enabled now, and it shows
        assertRounded(signIn);
        JobSteps.assertTextReadable(signIn);
        signIn.performClick();
        // Waits for the server's rejection toast "密码错误" rather than sleeping a fixed time.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isEnabled());
        // After the rejection, both the enabled state and the sampled colour must be back to the
        // disabled ones.
        assertEquals(disabled, backgroundColour(signIn));
        assertRounded(signIn);
        ((InputBox) a.findViewById(R.id.txt_password_no)).getInputBox().setText("secret44");
        a.findViewById(R.id.btn_signin).performClick();
        // The first started intent after the correct password must open MainActivity; a
        // profile-completion screen here would fail the next line, which is why the user was given
        // a full profile.
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The app's current uid must be the one the store assigned to this account.
        assertEquals(u.uid, (int) UserInfoCache.getInstance().getCurrentUin());
        assertFalse(StubServer.sentInClear("/login.do")); // the account and password went over TLS
    }

    /** A known number leads to the password screen, with the keyboard open on the password; a new one to registration; QQ and WeChat start their sign-in. */
    @Test
    public void phoneEntryChoosesLoginOrRegistration() {
        // Registering the number makes the next step treat it as a known account; the password
        // value is irrelevant because no login happens.
        StubServer.store().register(1, "13800003333", "x");
        Activity a = Robolectric.buildActivity(LoginBrowseActivity.class).setup().get();
        EditText phone = ((InputBox) a.findViewById(R.id.et_telphone)).getInputBox();
        phone.setText("13800003333");
        a.findViewById(R.id.bt_next).performClick();
        Intent login = awaitStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building LoginActivity from the very intent that was started carries the number forward
        // as the app passes it.
        Activity pw = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        EditText password = ((InputBox) pw.findViewById(R.id.txt_password_no)).getInputBox();
        InputMethodManager keyboard = (InputMethodManager) pw.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both focus and the soft keyboard must be present; the await covers either one arriving
        // later on the looper.
        await(() -> password.hasFocus() && shadowOf(keyboard).isSoftInputVisible());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod); // hidden until the eye is touched
        // The eye toggles the password between hidden and plain text.
        pw.findViewById(R.id.iv_view_pw).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(null, ((ImageView) pw.findViewById(R.id.iv_view_pw)).getDrawable()); // no image over the state background that the eye swaps
        // The same browse screen is reused: the phone box is edited after the first lookup has
        // already started LoginActivity.
        phone.setText("13900003333");
        a.findViewById(R.id.bt_next).performClick();
        Intent reg = awaitStarted();
        assertEquals(MobileRegistActivity.class.getName(), reg.getComponent().getClassName());
        // The number typed as 13900003333 is passed on in its 3-4-4 spaced form.
        assertEquals("139 0000 3333", reg.getStringExtra("telphone"));
        a.findViewById(R.id.bt_weichat).performClick();
        // Under Robolectric the app reports the WeChat client as not installed, so the expected
        // toast is the weixin_uninstall string.
        await(() -> a.getString(R.string.weixin_uninstall).equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.bt_qq).performClick();
        // The loading view must show right after the QQ tap, before the sign-in answer arrives.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
        // the QQ stand-in cancels the sign-in
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    /** The SMS code and a password register the number and open the complete-profile screen; the code and next buttons read on their backgrounds, and 下一步 looks disabled until the form is complete. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerWithSmsCodeOpensProfileForm() {
        // The number arrives in its spaced display form; the store is queried with the digits
        // only, 13700005555.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MobileRegistActivity.class).putExtra("telphone", "137 0000 5555");
        Activity a = Robolectric.buildActivity(MobileRegistActivity.class, in).setup().get();
        // The next button's colour before anything is filled in serves as its idle, disabled look.
        int idle = backgroundColour(a.findViewById(R.id.bt_next));
        assertEquals("请输入验证码", ((EditText) a.findViewById(R.id.et_verifycode)).getHint().toString());
        assertHintReadable((EditText) a.findViewById(R.id.et_verifycode)); // on the page grey
        assertEquals("我已阅读并同意", ((CheckBox) a.findViewById(R.id.register_first_checkbox)).getText().toString());
        a.findViewById(R.id.btn_verify_code).performClick();
        // The store records the code it sent for the number; its appearance shows the SMS request
        // reached the server.
        await(() -> StubServer.store().sentCode("13700005555") != null);
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.btn_verify_code)); // the countdown
        ((EditText) a.findViewById(R.id.et_verifycode)).setText(StubServer.store().sentCode("13700005555"));
        ((InputBox) a.findViewById(R.id.ib_register_password)).getInputBox().setText("secret55");
        ((CheckBox) a.findViewById(R.id.register_first_checkbox)).setChecked(true);
        // Code, password and the ticked agreement together must enable the button; any one missing
        // would leave the idle colour.
        assertNotEquals(idle, backgroundColour(a.findViewById(R.id.bt_next))); // enabled now, and it shows
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.bt_next));
        a.findViewById(R.id.bt_next).performClick();
        assertEquals(LoginUserInfoActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The account exists only if registration went through; type 1 is the same first argument
        // used for every register() call here.
        Store.User u = StubServer.store().findAccount(1, "13700005555");
        assertNotNull(u);
        assertEquals(u.uid, (int) UserInfoCache.getInstance().getCurrentUin());
        assertFalse(StubServer.sentInClear("/regist.do"));
    }

    /** Forgot password: the code sent to the number and a new password reset it, then the login screen opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forgotPasswordResetsIt() {
        // The old password is stored as plain "old"; after the reset, the store must hold the
        // encoded new one.
        Store.User u = StubServer.store().register(1, "13500006666", "old");
        Activity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((InputBox) a.findViewById(R.id.txt_mobile_no)).getInputBox().setText("13500006666");
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.btn_verify_code)).getText().toString());
        a.findViewById(R.id.btn_verify_code).performClick();
        await(() -> StubServer.store().sentCode("13500006666") != null);
        // The send toast is awaited separately, since the code can be stored before the toast
        // appears.
        await(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((InputBox) a.findViewById(R.id.txt_verify_code)).getInputBox().setText(StubServer.store().sentCode("13500006666"));
        ((InputBox) a.findViewById(R.id.txt_psw)).getInputBox().setText("newpass66");
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.btn_verify_code)); // the countdown
        JobSteps.assertTextReadable((TextView) a.findViewById(R.id.btn_update));
        a.findViewById(R.id.btn_update).performClick();
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The reset sends the encoded form, the same shortenAndEncode the login path uses, so the
        // store compares equal to it.
        assertEquals(UserInfoCache.getInstance().shortenAndEncode("newpass66"), u.passwd);
    }

    /** After sign-up the user picks an avatar, gender, birthday and home town, names themself and lands on the home tab. */
    @Test
    public void completeProfileAfterSignUp() throws Exception {
        // A freshly logged-in user with no profile yet, the state this form is for.
        Store.User u = login("13600007777");
        // A 60×60 JPEG in the app's files directory stands in for both the picked photo and the
        // cropped result.
        File face = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity a = Robolectric.buildActivity(LoginUserInfoActivity.class).setup().get();
        assertEquals("请上传头像", ((TextView) a.findViewById(R.id.tv_hint_upload_picture)).getText().toString());
        touch(a.findViewById(R.id.civ_head_image));
        // Touching the avatar starts a picker for result; answering it with a filePath extra makes
        // the screen start the crop step next.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("filePath", face.getPath()));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop result's path extra points at the same file, which becomes the avatar.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", face.getPath()));
        View head = a.findViewById(R.id.civ_head_image);
        // Width equals height only once the head view has been laid out square.
        assertEquals("the round face is square", head.getWidth(), head.getHeight());
        assertEquals(View.GONE, a.findViewById(R.id.tv_msg).getVisibility()); // never filled, so it holds no space
        ((EditText) a.findViewById(R.id.tv_nick)).setText("一二三四五六七八九十一二三四五");
        // The nickname is 15 characters, one over the 14 allowed, and the toast must appear as
        // soon as the text is set.
        assertEquals("昵称不能超过14个字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.tv_nick)).setText("小七");
        // tap finds the row by its label string.
        tap(a, R.string.title_sex); // each row names itself
        // Choosing the popup's pic_tv entry sets the gender to 1, as checked on the user below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pic_tv).performClick();
        tap(a, R.string.title_brithday);
        Dialog birthday = ShadowDialog.getLatestDialog();
        birthday.findViewById(R.id.tv_picker_sure).performClick();
        touch(a.findViewById(R.id.tv_hometown));
        // The hometown picker is a new dialog, so the wait compares against the birthday dialog
        // rather than just checking that any dialog shows.
        await(() -> ShadowDialog.getLatestDialog() != birthday && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_sure).performClick();
        // getNextStartedActivity removes each intent it returns; draining the picker and crop
        // intents ensures that awaitStarted below sees MainActivity.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker and crop screens, already answered above
        }
        int[] sex = new int[2];
        int[] finish = new int[2];
        a.findViewById(R.id.ll_sex).getLocationInWindow(sex);
        a.findViewById(R.id.bt_finish).getLocationInWindow(finish);
        // Window y coordinates grow downwards, so a larger y puts the finish button below the sex
        // row.
        assertTrue("完成 sits under the rows it completes", finish[1] > sex[1]);
        touch(a.findViewById(R.id.bt_finish));
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("小七", u.nick);
        assertEquals(1, u.gender);
        assertEquals("深圳市", u.cityName);
        assertTrue(u.faceurl.length() > 0);
        // The crop screen is built from the recorded crop intent only to check its layout; the
        // profile has already been saved.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        int[] cancel = new int[2];
        int[] select = new int[2];
        cropper.findViewById(R.id.btn_cancel).getLocationInWindow(cancel);
        cropper.findViewById(R.id.btn_select).getLocationInWindow(select);
        // Same y means one bar; a larger x puts 选择 to the right of 取消.
        assertTrue("取消 and 选择 share the bottom bar", cancel[1] == select[1] && select[0] > cancel[0]);
    }

    /** The user takes a photo as avatar (uploaded as sharp as it is), a random nickname, picks a birthday and a hometown, and writes a signature; the server keeps them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfile() throws IOException {
        Store.User u = login("13600004141");
        // Gender 1 makes the settings face show its badge, which the size check below needs.
        UserInfoCache.getInstance().updateGender(u.uid, 1); // a man: the face carries the gender badge
        Activity settings = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        View head = settings.findViewById(R.id.iv_head_portriat);
        assertEquals("头像", ((TextView) ((ViewGroup) head.getParent()).getChildAt(0)).getText().toString()); // the face's row says what it is
        // Drains the looper so the badge and face have real widths before they are compared.
        shadowOf(Looper.getMainLooper()).idle();
        int badge = head.findViewById(R.id.iv_gender_image).getWidth();
        // A 30 px badge on a 100 px face passes (90 < 100); a 40 px badge would fail (120 ≥ 100).
        assertTrue("badge " + badge + " px on a " + head.getWidth() + " px face", badge > 0 && badge * 3 < head.getWidth()); // only a corner of the face
        // Touching the face starts the picker for result; it is answered below once the photo file
        // exists.
        touch(settings.findViewById(R.id.iv_head_portriat)); // a new avatar: a photo, black on the left and white on the right
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.png");
        // A new BufferedImage starts all black, so only the right half needs painting; the left
        // 320 columns stay black.
        BufferedImage halves = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics pen = halves.getGraphics();
        pen.setColor(java.awt.Color.WHITE);
        pen.fillRect(320, 0, 320, 480);
        ImageIO.write(halves, "png", photo);
        // Picker first, then crop: each receiveResult answers the intent started just before it.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // JobSteps.cropped builds the crop screen's result for this crop intent.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, JobSteps.cropped(crop));
        // The upload finishes asynchronously; a non-empty faceurl on the server user marks it
        // done.
        await(() -> !u.faceurl.isEmpty());
        BufferedImage face = JobSteps.uploaded(u.faceurl);
        // Samples the middle row's low byte, the blue channel; on this grey-only image that equals
        // the brightness from 0 to 255.
        int[] row = IntStream.range(0, face.getWidth()).map(x -> face.getRGB(x, face.getHeight() / 2) & 0xff).toArray();
        // Counts mid-tone pixels (65 to 191); a sharp edge has few, while a blurred or heavily
        // resampled upload spreads the edge over many.
        long soft = IntStream.of(row).filter(v -> v > 64 && v < 192).count();
        assertTrue("black to white in " + soft + " px, from " + row[0] + " to " + row[row.length - 1], soft < 8 && row[0] < 16 && row[row.length - 1] > 240);
        Activity nick = Robolectric.buildActivity(PrivateUpdateNicknameActivity.class).setup().get();
        EditText nickBox = ((InputBox) nick.findViewById(R.id.et_modifiy_nick)).getInputBox();
        // The random nickname arrives asynchronously, so the box is awaited before its text is
        // read.
        tap(nick, R.string.update_nickname_random);
        await(() -> nickBox.getText().length() > 0);
        String random = nickBox.getText().toString();
        nick.findViewById(R.id.tv_modify_nick_save).performClick();
        // The saved nickname must be the exact random one, and the screen must close after saving.
        await(() -> random.equals(u.nick) && nick.isFinishing());
        Activity age = Robolectric.buildActivity(PrivateUpdateAgeActivity.class).setup().get();
        age.findViewById(R.id.tv_updata_age).performClick();
        // Confirming the picker untouched keeps its default date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_sure).performClick();
        tap(age, R.string.lbl_save);
        // The default picked year is the current year minus 20, and the stored birthday must start
        // with that year and a dash.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 20);
        await(() -> u.birthday.startsWith(year + "-") && age.isFinishing());
        Activity home = Robolectric.buildActivity(PrivateSetHometownActivity.class).setup().get();
        // Taken before the hometown tap, so that a different dialog can be detected as the newly
        // opened picker.
        Dialog birthday = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.tv_updata_hometown).performClick();
        await(() -> ShadowDialog.getLatestDialog() != birthday && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_sure).performClick();
        tap(home, R.string.lbl_save);
        // Confirming the hometown picker unchanged must end with city 440300 saved on the server.
        await(() -> u.city == 440300 && home.isFinishing());
        Activity remark = Robolectric.buildActivity(PrivateUpdateRemarkActivity.class).setup().get();
        ((EditText) remark.findViewById(R.id.remark_content)).setText("努力搬砖");
        remark.findViewById(R.id.btn_save).performClick();
        // Signature, nickname, birthday and hometown are all checked on the server's copy of the
        // user, not on the app.
        await(() -> "努力搬砖".equals(u.usersign) && remark.isFinishing());
    }

    /** Settings, privacy, who can chat with me: unticking "fans" there saves that setting on the server. */
    @Test
    public void whoCanChatWithMeIsSaved() {
        Store.User u = login("13600004343");
        // Each tap starts the next screen; awaitStarted hands its intent to the next
        // buildActivity.
        tap(Robolectric.buildActivity(CommonSettingActivity.class).setup().get(), R.string.private_title_privacy);
        tap(Robolectric.buildActivity(PrivacyActivity.class, awaitStarted()).setup().get(), R.string.privacy_who_can_chat);
        Activity a = Robolectric.buildActivity(PrivateWhoCanActivity.class, awaitStarted()).setup().get();
        assertEquals("我关注的", ((CheckBox) a.findViewById(R.id.cb_likes)).getText().toString());
        CheckBox fans = (CheckBox) a.findViewById(R.id.cb_fans);
        // The stored setting loads asynchronously; fans starts ticked once loading ends.
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE && fans.isChecked());
        fans.performClick();
        // Waits until the server's privacy map has an entry under key 1 whose "fans" value is 0.
        await(() -> u.privacy.containsKey(1) && Integer.valueOf(0).equals(u.privacy.get(1).get("fans")));
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The box must stay unticked after the save completes and loading hides again.
        assertFalse(fans.isChecked());
    }

    /** The black list shows the blocked user, and "cancel" takes them off it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blackListShowsAndUnblocks() {
        Store.User other = StubServer.store().register(1, "13600004445", "x");
        other.nick = "黑名单甲";
        Store.User u = login("13600004444");
        // Blocking is done directly in the store, so the list must come from the server.
        u.blacks.add(other.uid);
        Activity a = Robolectric.buildActivity(PrivateSettingBlackActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.content_list);
        // Counts through the unwrapped adapter, so header or footer views never add to the count.
        await(() -> rows(list).getCount() == 1);
        // Builds the first row directly from the adapter rather than finding it on screen.
        View row = rows(list).getView(0, null, list);
        assertEquals("黑名单甲", ((TextView) row.findViewById(R.id.txt_nick)).getText().toString());
        row.findViewById(R.id.btn_focus).performClick();
        // the app's dialogs put the confirming (negative) action on positive_btn
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) confirm.findViewById(R.id.nagitive_btn)).getText().toString());
        assertEquals("确定", ((TextView) confirm.findViewById(R.id.positive_btn)).getText().toString());
        confirm.findViewById(R.id.positive_btn).performClick();
        // The server's list and the shown list must both be empty.
        await(() -> u.blacks.isEmpty() && rows(list).getCount() == 0);
        // Lets the empty view be laid out before its height is compared.
        shadowOf(Looper.getMainLooper()).idle();
        View empty = a.findViewById(R.id.public_postslist_empty_layout);
        assertEquals("the empty state takes the list's room", ((View) empty.getParent()).getHeight(), empty.getHeight());
        JobSteps.assertTextReadable((TextView) empty.findViewById(R.id.tv_empty_hint));
    }

    /** Logout from the settings ends the session on the server and opens the no-login home. */
    @Test
    public void logoutEndsSession() {
        login("13600008888");
        // Read before logout, so the session can still be looked up after the app drops the
        // account.
        String sid = AccountManager.getLoginAccount().getSid();
        Activity a = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        tap(a, R.string.setting_logout);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // The store still knows the session; expired must report it as ended.
        await(() -> StubServer.store().expired(StubServer.store().session(sid)));
        assertEquals(NoLoginMainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // No user after logout: the current uid drops to 0.
        assertEquals(0, UserInfoCache.getInstance().getCurrentUin());
        assertFalse(StubServer.sentInClear("/logout.do"));
    }

    /** Signs in the app's own way (HttpClient2.requestLogin, as LoginActivity does) as a new user of that number. */
    private static Store.User login(String mobile) {
        // Requests sent before the start task has run would lack its headers, so the login waits
        // for the terminal value first.
        await(() -> AccountManager.getTerminalIfNoPid() != null); // the app's start task has set up the request headers
        // The stored password is the encoded form that the request below sends, so the login
        // matches.
        Store.User u = StubServer.store().register(1, mobile, UserInfoCache.getInstance().shortenAndEncode("secret00"));
        Map<String, String> pairs = new HashMap<>();
        pairs.put("account", mobile);
        pairs.put("passwd", UserInfoCache.getInstance().shortenAndEncode("secret00"));
        pairs.put("accountType", "1");
        // Empty push token and union id, as for a plain phone-and-password login.
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        // The request goes to the server's HTTPS login endpoint; the answer is awaited below, not
        // returned.
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        // All three conditions must hold, so the wait ends only once the new session is known to
        // the store.
        await(() -> UserInfoCache.getInstance().getCurrentUin() == u.uid && AccountManager.getLoginAccount() != null
                && StubServer.store().session(AccountManager.getLoginAccount().getSid()) != null); // not an earlier class's account of that uid
        return u;
    }

    /** The colour that the view's background shows (the commonest it draws, around its label), once the screen is idle. */
    private static int backgroundColour(View v) {
        // Drains pending state and layout changes first, so the pixels sampled reflect the current
        // enabled state.
        shadowOf(Looper.getMainLooper()).idle();
        return JobSteps.commonestColour(v);
    }

    /** The view's background, in its current state, has the rounded corners of its layout's shape. */
    private static void assertRounded(View v) {
        // getCurrent() picks the state drawable for the view's present state, so a selector
        // background is checked in its active look.
        assertTrue(((GradientDrawable) v.getBackground().getCurrent()).getCornerRadius() > 0);
    }

    /** The empty box's hint reads (4.5:1) on the screen's page colour, the commonest colour that the screen draws. */
    private static void assertHintReadable(EditText box) {
        // The page colour is the commonest colour of the whole window, sampled the same way as
        // button backgrounds.
        int page = backgroundColour(box.getRootView());
        // For example, grey #999999 on white gives about 2.85 and fails, while #666666 gives about
        // 5.7 and passes.
        double contrast = ColorUtils.calculateContrast(box.getCurrentHintTextColor(), page);
        assertTrue(box.getHint() + String.format(" %08x on %08x: %.2f", box.getCurrentHintTextColor(), page, contrast), contrast >= 4.5);
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // ListView wraps its adapter when headers or footers are added; unwrapping gives only the
        // data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Idles the main looper until the condition holds, for at most ~5 s of real time (the clock here is Robolectric's). */
    private static void await(BooleanSupplier done) {
        // Checked once before looping, so a condition that already holds costs no idling.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ok = done.getAsBoolean();
        }
        // On timeout the message carries the latest toast, which often explains why the flow
        // stopped.
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), ok);
    }

    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it consumed, since
        // getNextStartedActivity removes it from the queue.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** With a birthday stored, a new year picked on the date wheels keeps the birthday's day. */
    @Test
    public void birthdayYearChangeKeepsDay() throws InterruptedException {
        Store.User u = login("13600004142");
        // The day never equals today's day of month (16 on the 15th, else 15), so a picker that
        // fell back to today's day would fail the final check.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
        AccountManager.getLoginAccount().setBirthday("1990-03-" + day);
        ActivityController<PrivateUpdateAgeActivity> c = Robolectric.buildActivity(PrivateUpdateAgeActivity.class).setup();
        c.get().findViewById(R.id.tv_updata_age).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        PickerScrollView year = picker.findViewById(R.id.wheel_one);
        // The year wheel opens on the stored birthday's year.
        assertEquals("1990年", year.getSelectContent());
        // When measured, a row is a tenth of the wheel's height, so a 200 px wheel gives 20 px; an
        // unmeasured wheel falls back to 20.
        float step = year.getHeight() > 0 ? year.getHeight() / 10f : 20; // a finger drags the year wheel down by one row
        long t = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Dragging down by one row moves the wheel to the previous year, 1990年 to 1989年.
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + step, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 + step, 0));
        assertEquals("1989年", year.getSelectContent());
        // 25 rounds of 20 ms idle and 20 ms sleep, about 0.5 s either way.
        for (int i = 0; i < 25; i++) { // the wheel's 10 ms timer moves it back onto the row, then it reports the row
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        picker.findViewById(R.id.tv_picker_sure).performClick();
        tap(c.get(), R.string.lbl_save);
        await(() -> !u.birthday.isEmpty());
        // Only the year changes; month 03 and the chosen day are kept.
        assertEquals("1989-03-" + day, u.birthday);
        // The controller is torn down, so this activity does not outlive the test.
        c.pause().stop().destroy();
    }

    /** Who can chat with me, saved as allowed (stored 1, as the app saves it), opens ticked. */
    @Test
    public void whoCanChatWithMeShowsStoredSetting() {
        Store.User u = login("13600004346");
        // Writes state 1 for every type from 1 to 5, so whichever type the screen reads is
        // allowed.
        for (int type = 1; type <= 5; type++) {
            DialogPrefs.setUserPrivacyChatState(u.uid, 1, type);
        }
        // The screen is opened for the first entry of its TYPES list.
        Intent intent = new Intent().putExtra(PrivateWhoCanActivity.EXTRA_TYPE, PrivateWhoCanActivity.TYPES[0]);
        ActivityController<PrivateWhoCanActivity> page = Robolectric.buildActivity(PrivateWhoCanActivity.class, intent).setup();
        // With each type stored as 1, both the all box and the fans box must open ticked.
        assertTrue(((CheckBox) page.get().findViewById(R.id.cb_all)).isChecked());
        assertTrue(((CheckBox) page.get().findViewById(R.id.cb_fans)).isChecked());
        page.pause().stop().destroy();
    }
}
