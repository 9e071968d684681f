/*
 * Gives text-only message kinds a shared display. newView builds a padded TextView, and bindView
 * fills it with whatever getText returns, so a subclass only has to supply getText.
 */
package com.obnoro.llb.im.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 文字类消息内容的基类：内容视图是一个 TextView，子类只给出文字
 */
public abstract class BaseItemProvider implements ItemProvider {
    protected final MessageContext messageContext;

    public BaseItemProvider(MessageContext messageContext) {
        this.messageContext = messageContext;
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        TextView textView = new TextView(context);
        // This converts 8 dp to pixels and truncates to an int. At density 2.0 it gives 16 px on
        // each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    /**
     * The cast expects a view that this class's newView created; a subclass that overrides newView
     * must also override this method.
     */
    @Override
    public void bindView(View view, int position, UIMessage message) {
        ((TextView) view).setText(getText(message));
    }

    /** 消息在列表中显示的文字 */
    protected abstract CharSequence getText(UIMessage message);
}
