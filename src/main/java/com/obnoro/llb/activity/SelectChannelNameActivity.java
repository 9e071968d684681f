/*
 * Lets the user edit a channel name that arrives in the "channelName" intent extra. The name is
 * shown in an input box with a length counter. A text watcher trims edits that go over 14
 * characters or wrap past one line. The same watcher enables or grays the save button depending on
 * whether the text is empty. On save, the name is checked again and then posted to the
 * application's main handler as message 1125, and the screen closes; cancel just closes.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;

public class SelectChannelNameActivity extends BaseActivity {
    private InputBox channelNameInput;
    private LoadingView loadingView;
    private TextView saveButton;
    private LoginAccount loginAccount;
    private String TAG = SelectChannelNameActivity.class.getSimpleName();
    /**
     * Holds the name passed in, which may be null or empty; onClickSave uses its own local of the
     * same name.
     */
    private String channelName=null;
    private boolean nameChanged = false;
    private Context mContext = null;
    /**
     * Upper bound used by the counter text, the typing watcher and the save check alike.
     */
    private int maxNameLength = 14;
    /**
     * The input may lay out on at most this many lines before the watcher shortens it.
     */
    private int maxLineCount = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifiy_channel_name);
        mContext = this;
        loadingView = (LoadingView) findViewById(R.id.loading);
        saveButton = (TextView) findViewById(R.id.tv_modify_nick_save);
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.tv_random_nick).setVisibility(View.GONE); // the nickname screen's link; a channel name has none
        loginAccount = AccountManager.getLoginAccount();
        channelName = getIntent().getStringExtra("channelName");
        // Save starts disabled and gray when no name was passed in, and enabled in the topic color
        // otherwise; the watcher applies the same rule on every edit.
        if (TextUtils.isEmpty(channelName)){
            saveButton.setEnabled(false);
            saveButton.setTextColor(getResources().getColor(R.color.btn_gray));
        }else{
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.topic_color));
        }

        channelNameInput = (InputBox) findViewById(R.id.et_modifiy_nick);
        channelNameInput.setParentLayoutBackground(getResources().getColor(
                R.color.transparent));
        channelNameInput.setPWViewVisibility(View.GONE);
        channelNameInput.getInputBox().setInputType(InputType.TYPE_CLASS_TEXT);
        channelNameInput.setInputHint(getResources().getString(R.string.create_channel_name));
        channelNameInput.showSizeView();

        // A null extra gives a counter of "0/14" instead of failing on length().
        int n = channelName != null ? channelName.length() : 0;
        channelNameInput.getTv_Size().setText(
                n + "/" + maxNameLength);
        channelNameInput.setInputText(channelName);

        // Puts the cursor after the preloaded name so typing appends to it.
        if (!TextUtils.isEmpty(channelName)) {
            channelNameInput.getInputBox().setSelection(channelName.length());
        }

        channelNameInput.getInputBox().addTextChangedListener(new TextWatcher() {
            // temp keeps the CharSequence seen before each change; afterTextChanged measures it
            // and tests it for emptiness.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection is read after the edit, so for a plain insertion both ends equal the
                // new cursor position.
                editStart = channelNameInput.getInputBox().getSelectionStart();
                editEnd = channelNameInput.getInputBox().getSelectionEnd();
                LogUtils.d(TAG, "afterTextChanged --- editStart = " + editStart + " editEnd = " + editEnd);
                // Over-limit text is cut according to the cursor. With a range selected away from
                // position 0, the selection and the character before it are removed. With the
                // cursor past the limit, only the text from the limit up to the cursor goes: 15
                // characters with the cursor at 15 deletes index 14, leaving 14. Otherwise the
                // tail beyond the limit is dropped.
                if (temp.toString().length() > maxNameLength) {
                    ToastUtils.showShortToast(R.string.update_remark_tip_over_limit);
                    if (editStart != 0 && (editStart != editEnd)) {
                        s.delete(editStart - 1, editEnd);
                    } else if (editEnd > maxNameLength) {
                        s.delete(maxNameLength, editEnd);
                    } else {
                        if (editEnd > 0) {
                            s.delete(maxNameLength, temp.length());
                        }
                    }
                    // setText fires this watcher again with the shortened text; the saved start is
                    // then restored as the cursor.
                    int tempSelection = editStart;
                    channelNameInput.getInputBox().setText(s);
                    channelNameInput.getInputBox().setSelection(tempSelection);
                } else {
                    String str = s.toString();
                    // Text within the length limit can still wrap, so the laid-out line count of
                    // the input box is checked as well.
                    int lines = channelNameInput.getInputBox().getLineCount();
                    LogUtils.d(TAG, "afterTextChanged --- lines = " + lines);
                    if (lines > maxLineCount) {

                        ToastUtils.showShortToast(R.string.update_remark_tip_over_limit);
                        str = s.toString();
                        int a = channelNameInput.getInputBox().getSelectionStart();
                        int b = channelNameInput.getInputBox().getSelectionEnd();
                        // Above three lines the text is cut in proportion, keeping about one
                        // line's share: 20 characters over 4 lines gives endIndex 20 - 20*3/4 = 5.
                        // Otherwise one character goes: the one before a collapsed cursor inside
                        // the text, or else the last one.
                        if (lines > (maxLineCount + 2)){
                            int endIndex = s.length()-s.length()*(lines-maxLineCount)/lines;
                            str = str.substring(0, endIndex);
                            LogUtils.d(TAG, "afterTextChanged --- endIndex = " + endIndex);
                        } else {
                            if (a==b&&a<str.length()&&a>=1){
                                str = str.substring(0, a-1)+ str.substring(a);
                            } else {
                                str = str.substring(0, s.length() - 1);
                            }
                        }

                        LogUtils.d(TAG, "afterTextChanged --- str = " + str);
                        // The cursor goes to the end of the shortened text, not back to where it
                        // was.
                        channelNameInput.getInputBox().setText(str);
                        channelNameInput.getInputBox()
                                .setSelection(channelNameInput.getInputBox().getText().length());
                    }
                }

                // Save is enabled only while the pre-change text is non-empty.
                if (saveButton != null) {
                    if (TextUtils.isEmpty(temp)) {
                        saveButton.setEnabled(false);
                        saveButton.setTextColor(getResources().getColor(R.color.btn_gray));
                    } else {
                        saveButton.setEnabled(true);
                        saveButton.setTextColor(getResources().getColor(R.color.topic_color));
                    }
                }
                // The counter shows the current length over the limit, e.g. "5/14".
                channelNameInput.getTv_Size().setText(s.toString().length()+"/"+maxNameLength);
            }
        });

    }

    /**
     * Closes without posting any message.
     */
    public void onClickCancel(View v) {
        LogUtils.i("test1", "点击了cancel");
        finish();
    }

    public void onClickSave(View v) {
        LogUtils.i("test1", "点击了save");
        // Validation uses the text filtered to visible characters. The length test also trims
        // ordinary and ideographic spaces and uses StringUtils' display length, so it can reject
        // text the watcher allowed.
        String channelName = StringUtils.filterVisibleChars(channelNameInput.getInputText());
        if (TextUtils.isEmpty(channelName)) {
            ToastUtils.showShortToast(getString(R.string.channel_name_is_empty));
        } else if(StringUtils.getDisplayLength(StringUtils.trimIdeographicSpaces(channelName.trim())) > maxNameLength){
            ToastUtils.showShortToast(getString(R.string.channel_name_is_to_long));
        } else{
            Message msg = new Message();
            msg.what = 1125;
            // The message carries the raw input text rather than the filtered value checked above.
            msg.obj = channelNameInput.getInputText();
            PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
            finish();
        }
    }

    /**
     * Visibility changes only when it differs, so repeated calls do nothing beyond logging.
     */
    private void showLoadingView() {
        LogUtils.d(TAG, "--- showLoadingView --- ");
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        LogUtils.d(TAG, "--- hideLoadingView ---");
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
