/*
 * Lets the user write a channel introduction of at most 100 characters and five lines, prefilled
 * from the "channelIntroduce" intent extra. A TextWatcher trims input that is too long or too tall
 * as it is typed, and it keeps the character counter and the save button's state current. The save
 * click rejects empty text and text with banned words, then sends the trimmed text as message 1126
 * to the application's main handler and finishes at once. It never calls setResult, so that
 * handler message is the only way the text leaves this screen.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

public class SelectChannelIntroduceActivity extends BaseActivity {

    /**
     * Used only for the watcher's debug log lines.
     */
    private static final String TAG = PrivateUpdateRemarkActivity.class
            .getSimpleName();

    private SecondNavigationTitleView navigationTitleView;
    private Context mContext;
    private LoginAccount loginAccount;
    private TextView messageView;
    private LoadingView loadingView;
    private EditText contentEdit;
    private Button saveButton;
    private TextView sizeText;
    private String introduce;
    /**
     * The limit shown in the counter and enforced by the watcher.
     */
    private static final int MAX_TEXT_LENGTH = 100;
    private static final int MIN_LINE_COUNT = 2;
    /**
     * Text that lays out taller than this is cut back by the watcher.
     */
    private static final int MAX_LINE_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_update_remark);
        mContext = this;
        loginAccount = AccountManager.getLoginAccount();
        initViews();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initData() {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void initViews() {
        navigationTitleView = (SecondNavigationTitleView) this
                .findViewById(R.id.navigation_view);
        navigationTitleView.setTitle(getResources().getString(
                R.string.create_channel_introduce));
        // With the title bar's back button hidden, the screen is left by saving or by system back.
        navigationTitleView.setBackButtonVisible(false);
        navigationTitleView.setActivityContext(this);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setLoadingInfoVisibile(false);
        loadingView.setVisibility(View.GONE);

        messageView = (TextView) findViewById(R.id.tv_msg);
        // The error row starts hidden and appears only when save is rejected.
        showMessage("");

        sizeText = (TextView) findViewById(R.id.tv_remark_content_left_size);
        sizeText.setText("0" + "/" + MAX_TEXT_LENGTH);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The text is trimmed, so text of only spaces counts as empty.
                String newintro = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newintro)) {
                    showMessage(mContext
                            .getString(R.string.channel_troduce_is_empty));
                } else if (StringUtils.containsBannedWord(newintro)) {
                    showMessage(mContext
                            .getString(R.string.input_content_is_dirty));
                } else {
                    // The keyboard is hidden before the activity finishes.
                    KeyboardUtils.hideSoftInput(mContext, contentEdit);
                    showMessage("");
                    introduce = newintro;
                    // Whatever handles 1126 on the main handler receives the text as msg.obj. The
                    // activity finishes without waiting for it.
                    Message message = new Message();
                    message.what = 1126;
                    message.obj = introduce;
                    PaoMoApplication.getInstance().getMainHandler()
                            .sendMessage(message);
                    SelectChannelIntroduceActivity.this.finish();
                }
            }
        });

        contentEdit = (EditText) findViewById(R.id.remark_content);
        // The watcher is attached before the prefill below, so setting the prefilled text runs it
        // too, which trims the text and sets the save button.
        contentEdit.addTextChangedListener(mTextWatcher);

        if (getIntent() != null
                && !TextUtils.isEmpty(getIntent().getStringExtra(
                        "channelIntroduce"))) {
            String channelIntroduce = getIntent().getStringExtra(
                    "channelIntroduce");
            contentEdit.setText(channelIntroduce);
            // The counter is set here as well as in the watcher.
            sizeText.setText(channelIntroduce.length() + "/" + MAX_TEXT_LENGTH);
            contentEdit.setSelection(channelIntroduce.length());
        }

    }

    private void showMessage(String msg) {
        // An empty message hides the row instead of showing a blank line.
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(View.GONE);
            messageView.setText("");
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msg);
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // The latest text from onTextChanged, which runs before afterTextChanged in each edit.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = contentEdit.getSelectionStart();
            editEnd = contentEdit.getSelectionEnd();
            LogUtils.d(TAG, "afterTextChanged --- editStart = " + editStart
                    + " editEnd = " + editEnd);
            if (temp.length() > MAX_TEXT_LENGTH) {
                ToastUtils.showShortToast(R.string.channel_troduce_is_to_long);
                // With no selection or with the cursor at 0, the tail past 100 is cut. Example:
                // typing a 101st character at the end gives editStart = editEnd = 101, so
                // delete(100, 101) runs. Example: inserting in the middle with the cursor at 50
                // and length 103 deletes positions 100 to 103.
                if (editStart == 0 || editStart == editEnd) {
                    if (editEnd > MAX_TEXT_LENGTH) {
                        s.delete(MAX_TEXT_LENGTH, editEnd);
                    } else if (editEnd > 0) {
                        s.delete(MAX_TEXT_LENGTH, temp.length());
                    }
                } else {
                    // With a selection that starts after 0, the text from one character before
                    // editStart through editEnd is removed.
                    s.delete(editStart - 1, editEnd);
                }

                int tempSelection = editStart;
                // setText runs the watcher again, and the text is now within the length limit. The
                // cursor is then put back at editStart.
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
            } else {
                // The line count comes from the EditText's current layout.
                int lines = contentEdit.getLineCount();
                LogUtils.d(TAG, "afterTextChanged --- lines = " + lines);
                if (lines > MAX_LINE_COUNT) {
                    String str;
                    ToastUtils.showShortToast(R.string.channel_troduce_is_to_lines);
                    str = s.toString();
                    int start = contentEdit.getSelectionStart();
                    int end = contentEdit.getSelectionEnd();
                    // Above seven lines, text is cut in proportion. Example: length 90 across 9
                    // lines gives 90 - 90*4/9 = 90 - 40 = 50, so 50 characters are kept.
                    if (lines > MAX_LINE_COUNT+2) {
                        int endIndex = s.length() - s.length()
                                * (lines - MAX_LINE_COUNT) / lines;
                        str = str.substring(0, endIndex);

                        LogUtils.d(TAG, "afterTextChanged --- endIndex = "
                                + endIndex);
                    } else {
                        // At six or seven lines, a cursor inside the text with no selection
                        // removes the character just before the cursor. Otherwise the last
                        // character is dropped.
                        if (start == end && start < str.length() && start >= 1) {
                            str = str.substring(0, start - 1)
                                    + str.substring(start);
                        } else {
                            int endIndex = s.length() - 1;
                            str = str.substring(0, endIndex);
                        }
                        
                    }
                    LogUtils.d(TAG, "afterTextChanged --- str = " + str);
                    // This setText runs the watcher again, which keeps trimming while the text
                    // still lays out taller than five lines. The cursor then moves to the end.
                    contentEdit.setText(str);
                    Editable etext = contentEdit.getText();
                    int position = etext.length();
                    contentEdit.setSelection(position);
                }
                if(saveButton != null){
                    // Save is enabled only while the latest text is non-empty.
                    if(TextUtils.isEmpty(temp)){
                        saveButton.setEnabled(false);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
                    }else{
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                    }
                }
            }
            // The counter is updated on every pass, including the nested passes caused by setText.
            sizeText.setText(s.length() + "/" + MAX_TEXT_LENGTH);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
