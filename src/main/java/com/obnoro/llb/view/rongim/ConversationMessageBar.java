/*
 * Builds the bottom input bar of a conversation screen in code: a row with the MessageBar edit
 * box, a "+" toggle and a send button, and under it a hidden extension panel of four text entries.
 * Sending hands the text to OnMessageBarListener and the entries call OnRichIconClickListener;
 * both listeners are optional, so each call checks for null. The panel's visibility is its only
 * state: "+" toggles it, and focusing the edit box or tapping an entry hides it.
 */
package com.obnoro.llb.view.rongim;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 会话界面底部的输入栏：输入框、“+”扩展面板开关和发送按钮；扩展面板里是图片、拍照、位置和语音通话入口
 */
public class ConversationMessageBar extends LinearLayout {

    /** 输入栏的回调 */
    public interface OnMessageBarListener {
        /**
         * Called with false and the edit box when "+" opens the panel.
         */
        void setSoftInputVisible(boolean visible, View view);

        /**
         * Receives the text as typed, untrimmed, once it is not blank.
         */
        void onSendText(String text);

        /**
         * Called each time the edit box gains focus, after the panel is hidden.
         */
        void onInputFocused();

        void onStartRecord();

        void onStopRecord();

        void onCancelRecord();

        void onMediaPressed();

        void onNoOp();

        int getMaxVoiceSeconds();

        int getMinVoiceSeconds();
    }

    /** 扩展面板入口的回调 */
    public interface OnRichIconClickListener {
        /**
         * Panel entries in order: image, photo, location, voice call.
         */
        void pickImage();

        void onTakePhoto();

        void onLocationRequest();

        void onVoipCall();
    }

    /** 输入行：输入框和表情按钮 */
    public static class MessageBar extends LinearLayout {
        private final EditText editText;
        private final ImageView expressionView;

        MessageBar(Context context) {
            super(context);
            editText = new EditText(context);
            addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // 表情直接用系统输入法的 Unicode 表情，没有单独的表情面板
            expressionView = new ImageView(context);
            // Added but gone, so it takes no room in the row.
            expressionView.setVisibility(GONE);
            addView(expressionView);
        }

        public EditText getMessageEditText() {
            return editText;
        }

        public ImageView getExpressionImageView() {
            return expressionView;
        }
    }

    private MessageBar messageBar;
    private LinearLayout extendPanel;
    private TextView voipView;
    private OnMessageBarListener barListener;
    private OnRichIconClickListener richIconListener;

    public ConversationMessageBar(Context context) {
        super(context);
        init(context);
    }

    public ConversationMessageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        messageBar = new MessageBar(context);
        // Weight 1 on the message bar leaves the two buttons their own width.
        inputRow.addView(messageBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button plusButton = new Button(context);
        plusButton.setText("+");
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExtendPanelShown()) {
                    hideExtendPanel();
                } else {
                    if (barListener != null) {
                        // The keyboard is hidden through the listener before the panel shows;
                        // without a listener the panel opens and the keyboard is left as it was.
                        barListener.setSoftInputVisible(false, messageBar.getMessageEditText());
                    }
                    extendPanel.setVisibility(VISIBLE);
                }
            }
        });
        inputRow.addView(plusButton);

        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getMessageEditString();
                // Blank or whitespace-only text is not sent; without a listener nothing happens
                // and the text stays in the box.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim()) && barListener != null) {
                    barListener.onSendText(text);
                    // Cleared only after the listener has taken the text.
                    messageBar.getMessageEditText().setText("");
                }
            }
        });
        inputRow.addView(sendButton);
        addView(inputRow);

        messageBar.getMessageEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing; only gaining it hides the panel and notifies.
                if (hasFocus) {
                    hideExtendPanel();
                    if (barListener != null) {
                        barListener.onInputFocused();
                    }
                }
            }
        });

        extendPanel = new LinearLayout(context);
        // Gone at start, so only the input row shows until "+" is pressed.
        extendPanel.setVisibility(GONE);
        addRichIcon(context, "图片", 0);
        addRichIcon(context, "拍照", 1);
        addRichIcon(context, "位置", 2);
        // The voice call entry is kept so getVOIPRichIconTextView can hand it out.
        voipView = addRichIcon(context, "语音通话", 3);
        addView(extendPanel);
    }

    private TextView addRichIcon(Context context, String text, final int which) {
        TextView icon = new TextView(context);
        // 12 dp of padding converted to pixels; at density 2.0 that is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        icon.setPadding(pad, pad, pad, pad);
        icon.setText(text);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes on every tap, even when no listener is set.
                hideExtendPanel();
                if (richIconListener == null) {
                    return;
                }
                switch (which) {
                    case 0:
                        richIconListener.pickImage();
                        break;
                    case 1:
                        richIconListener.onTakePhoto();
                        break;
                    case 2:
                        richIconListener.onLocationRequest();
                        break;
                    // Index 3 lands here, as would any index above 2.
                    default:
                        richIconListener.onVoipCall();
                        break;
                }
            }
        });
        extendPanel.addView(icon);
        return icon;
    }

    public MessageBar getMessageBar() {
        return messageBar;
    }

    public TextView getVOIPRichIconTextView() {
        return voipView;
    }

    public boolean isExtendPanelShown() {
        // The panel is either VISIBLE or GONE, so anything else counts as hidden.
        return extendPanel.getVisibility() == VISIBLE;
    }

    public void hideExtendPanel() {
        extendPanel.setVisibility(GONE);
    }

    /** 回到只有输入行的状态，输入的文字保留 */
    public void resetInputPanel() {
        hideExtendPanel();
    }

    public void setConversationMessageBarListener(OnMessageBarListener listener) {
        this.barListener = listener;
    }

    public void setOnRichIconTextViewClickListener(OnRichIconClickListener listener) {
        this.richIconListener = listener;
    }

    public void setMessageEditText(CharSequence text) {
        messageBar.getMessageEditText().setText(text);
        // Moves the cursor to the end of the new text.
        messageBar.getMessageEditText().setSelection(messageBar.getMessageEditText().length());
    }

    public String getMessageEditString() {
        return messageBar.getMessageEditText().getText().toString();
    }
}
