/*
 * Lets the user change their password through three boxes (old, new, confirmation), each limited
 * to 16 characters from a character set defined in resources. Saving requires all three to be
 * non-blank and the new password to equal the confirmation, contain no whitespace and be at least
 * six characters after trimming. Each rejection shows a message dialog. Both passwords are trimmed
 * and passed through UserInfoCache.shortenAndEncode before UserRequests.modifyPassword, and a
 * loading view stays up until the callback. The callback decodes a Wire protobuf Response, runs
 * the login-state check, and on success re-saves the stored account and finishes; otherwise it
 * maps the return code to an error message.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserModPasswdResp;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

public class UpdatePasswordActivity extends BaseActivity {
    private TextView msgView;
    private LoadingView loadingView;
    private InputBox newPasswordBox;
    private InputBox confirmPasswordBox;
    private InputBox oldPasswordBox;
    private SecondNavigationTitleView titleView;
    private Button saveButton;

    private String newPassword = "";
    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_password);
        context = this;
        initViews();
        initData();

        // Reports analytics event "20043" when the screen opens and logs the same report under the
        // "pao_stat" tag.
        MobclickAgent.onEvent(context, "20043");
        LogUtils.v("pao_stat", UpdatePasswordActivity.class.getSimpleName() + " report " + "20043");
    }

    /**
     * Empty and without a call to super, so the activity saves no instance state.
     */
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initData() {
    }

    /**
     * Returning false here keeps any options menu from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void initViews() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.title_update_password));
        titleView.hideRightButton();
        titleView.setActivityContext(this);

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean inputComplete = true;
                // A box counts as missing when it is empty or only whitespace; all three are
                // checked before one combined message is shown.
                if (TextUtils.isEmpty(oldPasswordBox.getInputText()) || oldPasswordBox.getInputText().toString().trim().length() <= 0) {
                    inputComplete = false;
                }
                if (TextUtils.isEmpty(newPasswordBox.getInputText()) || newPasswordBox.getInputText().toString().trim().length() <= 0) {
                    inputComplete = false;
                }
                if (TextUtils.isEmpty(confirmPasswordBox.getInputText()) || confirmPasswordBox.getInputText().toString().trim().length() <= 0) {
                    inputComplete = false;
                }
                if (!inputComplete) {
                    showToast(context.getString(R.string.update_password_input_incomplete));
                    return;
                }

                // Compares the untrimmed texts, so "abc123 " and "abc123" are treated as
                // different.
                if (newPasswordBox.getInputText().toString().equals(confirmPasswordBox.getInputText().toString())) {
                    // The new password is compared with its whitespace-stripped form, and any
                    // difference rejects it.
                    if (!newPasswordBox.getInputText().equals(StringUtils.removeWhitespace(newPasswordBox.getInputText()))) {
                        showToast(context.getString(R.string.password_has_blank_invalid_prompt));
                        return;
                    }
                    // Minimum of six characters after trimming, e.g. "12345" is refused and
                    // "123456" passes; the upper limit of 16 comes from the LengthFilter.
                    if (newPasswordBox.getInputText().toString().trim().length() < 6) {
                        showToast(context.getString(R.string.password_length_less_prompt));
                        return;
                    }
                    // The keyboard is hidden for all three boxes before the request, whichever one
                    // has focus.
                    KeyboardUtils.hideSoftInput(context, newPasswordBox);
                    KeyboardUtils.hideSoftInput(context, oldPasswordBox);
                    KeyboardUtils.hideSoftInput(context, confirmPasswordBox);

                    // The trimmed new password is kept in newPassword and encoded the same way as
                    // the old one below.
                    newPassword = newPasswordBox.getInputText().toString().trim();
                    loadingView.setVisibility(View.VISIBLE);
                    try {
                        // If building or sending the request throws, the loading view is hidden
                        // and no message is shown.
                        UserRequests.modifyPassword(context, createUpdateCallback(),
                                UserInfoCache.getInstance().shortenAndEncode(oldPasswordBox.getInputText().toString().trim()),
                                UserInfoCache.getInstance().shortenAndEncode(newPassword));
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    showToast(context.getString(R.string.update_password_new_password_diffirent));
                }
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading);
        // The loading view starts hidden, without its info text, and appears only while a request
        // is pending.
        loadingView.setLoadingInfoVisibile(false);
        loadingView.setVisibility(View.GONE);

        msgView = (TextView) findViewById(R.id.tv_msg);
        msgView.setVisibility(View.INVISIBLE);

        oldPasswordBox = (InputBox) findViewById(R.id.txt_old_psw);
        oldPasswordBox.setInputHint(context.getString(R.string.update_password_label_old_password));
        // LengthFilter(16) caps the length, and the DigitsKeyListener accepts only characters in
        // input_password_only while requesting a text password input type.
        oldPasswordBox.getInputBox().setFilters(new InputFilter[]{new LengthFilter(16)});
        oldPasswordBox.getInputBox().setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.input_password_only).toCharArray();
            }
        });
        // Long-click is disabled, so copy and paste through a long press is not available.
        oldPasswordBox.getInputBox().setLongClickable(false);

        newPasswordBox = (InputBox) findViewById(R.id.txt_psw);
        newPasswordBox.setInputHint(context.getString(R.string.update_password_label_new_password));
        // Same length and character limits as the old-password box.
        newPasswordBox.getInputBox().setFilters(new InputFilter[]{new LengthFilter(16)});
        newPasswordBox.getInputBox().setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.input_password_only).toCharArray();
            }
        });
        newPasswordBox.getInputBox().setLongClickable(false);

        confirmPasswordBox = (InputBox) findViewById(R.id.txt_psw_again);
        confirmPasswordBox.setInputHint(context.getString(R.string.update_password_label_new_password_again));
        // Same limits again for the confirmation box.
        confirmPasswordBox.getInputBox().setFilters(new InputFilter[]{new LengthFilter(16)});
        confirmPasswordBox.getInputBox().setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.input_password_only).toCharArray();
            }
        });
        confirmPasswordBox.getInputBox().setLongClickable(false);
    }

    /**
     * Shows a modal message dialog rather than a toast, and ignores null or empty text, so the
     * showToast("") call on success shows nothing.
     */
    private void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showMessageDialog((Activity) context, DialogUtils.createSimpleMessage(message));
        }
    }

    private LoginStateChecker.DataCallback createUpdateCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String message) {
                // Request errors hide the loading view and show the message passed in, if any.
                loadingView.setVisibility(View.GONE);
                showToast(message);
            }

            @Override
            public void onDataReceived(byte[] data) {
                loadingView.setVisibility(View.GONE);

                try {
                    Wire wire = new Wire();
                    // The whole reply is a protobuf Response; the login-state check runs first,
                    // then only head.ret decides the outcome.
                    Response response = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(context, response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "updatePasswordApplyCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        // On success the body is decoded as UserModPasswdResp for logging only, a
                        // short toast confirms the change, and the stored account is saved again
                        // with its current fields before the screen closes; with no logged-in
                        // account the screen stays open.
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserModPasswdResp body = wire.parseFrom(response.body.toByteArray(), UserModPasswdResp.class);
                            LogUtils.d("pao_protocal", "updatePasswordApplyCallBack : responseBody=" + body);

                            showToast("");
                            ToastUtils.showShortToast(R.string.update_password_update_success);
                            LoginAccount account = AccountManager.getLoginAccount();
                            if (account != null) {
                                UserInfoCache.getInstance().saveAccount(account.getUin(), account.getSid(), account.getMobileNo(),
                                        account.getName(), account.getGender(), account.getHeadImageUrl());
                                finish();
                            }
                        } else if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_INVALID.getValue()
                                || responseHead.ret.intValue() == ErrMsgUser.EM_USER_PSWINVALID.getValue()) {
                            showToast(context.getString(R.string.update_password_update_fail_old_pwd_err));
                        } else {
                            // Other codes use the message from UserRequests.getErrorMessage, or
                            // the generic failure text when that is empty.
                            String errMsg = UserRequests.getErrorMessage(context, responseHead);
                            if (TextUtils.isEmpty(errMsg)) {
                                showToast(context.getString(R.string.update_password_update_fail));
                            } else {
                                showToast(errMsg);
                            }
                        }
                    } else {
                        showToast(context.getString(R.string.update_password_update_fail));
                    }
                } catch (Exception e) {
                    // Any decode failure, including a missing ret, falls back to the generic
                    // failure message.
                    showToast(context.getString(R.string.update_password_update_fail));
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
