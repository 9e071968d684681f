/*
 * Shows the signed-in account's avatar, nickname and signature, and a QR code built from the
 * account's uin. onCreate binds the views, registers for UI event 1085 with the session manager
 * and renders once; onDestroy removes that listener. showProfileAndQrCode encrypts the uin
 * payload, embeds an avatar bitmap and writes the QR image to a file. It then reads that file back
 * into the button. Each 1085 event reloads the account and renders everything again.
 */
package com.obnoro.llb.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.QrCodeUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.CryptoUtils;

import java.io.File;

/***
 * 设置我的MyTDCode页面
 */
public class PrivateSettingMyTDCodeActivity extends BaseActivity implements
        UIEventListener {

    private SecondNavigationTitleView navigationTitleView;
    private HeadView avatarView;
    private TextView nickNameView;
    private TextView signView;
    private ImageButton qrCodeButton;
    private LoadingView loadingView;
    @SuppressWarnings("unused")
    private boolean hasChange = false;

    /**
     * Snapshot taken from AccountManager in initData and taken again on each 1085 event.
     */
    private LoginAccount currentAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytdcode_setting);
        initView();
        // 注册ui数据变化监听
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1085, this);
        initData();
    }

    private void initView() {
        navigationTitleView = (SecondNavigationTitleView) this
                .findViewById(R.id.navigation_view);
        navigationTitleView.setTitle(this.getResources().getString(
                R.string.private_title_my_tdcode));
        navigationTitleView.setTitleMoveDown(false);
        navigationTitleView.setActivityContext(this);

        qrCodeButton = (ImageButton) findViewById(R.id.ib_mytdcode);
        loadingView = (LoadingView) findViewById(R.id.loading);
        avatarView = (HeadView) this.findViewById(R.id.head_layout);
        nickNameView = (TextView) this.findViewById(R.id.item_nick);
        signView = (TextView) this.findViewById(R.id.item_sign);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The override is empty and does not call super, so nothing is saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initData() {
        currentAccount = AccountManager.getLoginAccount();
        showProfileAndQrCode();
    }

    private void showProfileAndQrCode() {
        // A null account falls back to an empty URL and nickname.
        String imageUrl = currentAccount != null ? currentAccount
                .getHeadImageUrl() : "";
        avatarView.showHead(imageUrl, R.drawable.default_normal_user,
                currentAccount.getGender());
        String nick = currentAccount != null ? currentAccount.getName() : "";
        nickNameView.setText(nick);
        // The account's remark is used when the account exists and the remark is non-empty;
        // otherwise the default signature string is shown.
        String sign = currentAccount != null ? !TextUtils
                .isEmpty(currentAccount.getRemark()) ? currentAccount
                .getRemark() : getString(R.string.empty_remark_default)
                : getString(R.string.empty_remark_default);
        signView.setText(sign);

        // 显示二维码
        File Qrcode = new File(FileUtils.getAppDirectory(), "QRCode");
        // The app directory is created if missing, so the QR file can be written into it.
        if (!Qrcode.getParentFile().exists()) {
            Qrcode.getParentFile().mkdirs();
        }
        loadingView.setVisibility(View.VISIBLE);

        Bitmap headImage = null;
        // The avatar is looked up again through AccountManager rather than through currentAccount,
        // and only when its URL is non-empty.
        if (!TextUtils.isEmpty(AccountManager.getLoginAccount().getHeadImageUrl())) {
            headImage = BitmapLoader.getBitmap(AccountManager
                    .getLoginAccount().getHeadImageUrl());
        }
        // For a uin of 12345 the plain payload is "1@12345"; it is encrypted with CryptoUtils and
        // the result is appended to a URL string.
        String qrCodeText = "1" + "@" + currentAccount.getUin();
        LogUtils.i("test", qrCodeText);
        String encryptString = CryptoUtils.encrypt(qrCodeText,
                "YOUR_ENCRYPT_KEY");
        LogUtils.i("test", encryptString);
        qrCodeText = "http://www.app.example/" + encryptString;
        LogUtils.i("test", qrCodeText);
        // Without a loaded avatar, the launcher icon is cut to a circle and embedded instead.
        if (headImage == null) {
            headImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
            headImage = BitmapUtils.toCircleRecycling(headImage);
        }
        // The QR image is rendered at 200dp square with the bitmap in it, saved to the file, then
        // decoded from that path into the button.
        QrCodeUtils.saveQrCode(qrCodeText, ScreenUtils.dip2px(this, 200),
                ScreenUtils.dip2px(this, 200), headImage, Qrcode.getAbsolutePath());
        loadingView.setVisibility(View.GONE);
        qrCodeButton.setImageBitmap(BitmapUtils.getBitmap(
                Qrcode.getAbsolutePath(), ScreenUtils.dip2px(this, 200), -1));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1085:
                // Reloads the account first so the redraw uses the latest profile data.
                currentAccount = AccountManager.getLoginAccount();
                hasChange = true;
                showProfileAndQrCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销ui数据变化监听
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1085, this);
    }
}
