/* Stand-in for the RongCloud IM SDK (not served by any registry): base of the chat input providers; publish sends a body into the open conversation. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public abstract class InputProvider {
    private final RongContext context;
    private InputView inputView;
    private Fragment fragment;
    private Conversation conversation;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public void attach(InputView view, Fragment fragment, Conversation conversation) {
        this.inputView = view;
        this.fragment = fragment;
        this.conversation = conversation;
    }

    public RongContext getContext() {
        return context;
    }

    public InputView getInputView() {
        return inputView;
    }

    public Conversation getCurrentConversation() {
        return conversation;
    }

    /** Sends the body into the conversation the bar belongs to (locally stored and reported sent). */
    public void publish(MessageContent content) {
        if (conversation != null) {
            RongIMClient.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), content);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract static class MainInputProvider extends InputProvider {
        public MainInputProvider(RongContext context) {
            super(context);
        }

        public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent, InputView view);
    }

    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract CharSequence getPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
