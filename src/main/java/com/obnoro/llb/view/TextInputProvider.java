/*
 * Builds the text row of a Rong IM conversation input bar: an edit box with a send button that
 * publishes its text as a TextMessage. onCreateView also stores the edit box in an InputEditHolder
 * tagged on the InputView under R.id.textinput_provider, so code holding that InputView can reach
 * the box.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnoro.llb.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.message.TextMessage;

/**
 * 融云会话输入栏的文字输入：输入框加发送按钮。输入框放在 InputEditHolder 里，
 * 以 R.id.textinput_provider 为 key 挂在 InputView 上，会话界面拉黑时据此禁用输入
 */
public class TextInputProvider extends InputProvider.MainInputProvider {

    /** 挂在 InputView 上的输入框 */
    public static class InputEditHolder {
        public EditText mEdit;
    }

    /**
     * Set by onCreateView; null until then, and replaced each time a new view is created.
     */
    private EditText editText;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, InputView inputView) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        editText = new EditText(context);
        // Width 0 with weight 1 lets the edit box take whatever width the button leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // 全是空白的内容不发送
                if (!TextUtils.isEmpty(text.trim())) {
                    // The untrimmed text is sent, and the box is cleared only after publish has
                    // been called.
                    publish(TextMessage.obtain(text));
                    editText.setText("");
                }
            }
        });
        layout.addView(sendButton);

        InputEditHolder holder = new InputEditHolder();
        holder.mEdit = editText;
        // Each new view overwrites the holder tagged on the InputView, so the tag points at the
        // latest edit box.
        inputView.setTag(R.id.textinput_provider, holder);
        return layout;
    }

    /** 设置输入框内容，输入框还没创建时不做处理 */
    public void setEditTextContent(String content) {
        if (editText != null) {
            editText.setText(content);
        }
    }
}
