/* Stand-in for the RongCloud IM SDK (not served by any registry): the chat input bar; hosts the primary input provider's view and a panel with one button per extension provider. */
package io.rong.imkit.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

public class InputView extends LinearLayout {
    private final FrameLayout mainLayout;
    private final LinearLayout extendLayout;
    private final Button extendButton;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        mainLayout = new FrameLayout(context);
        row.addView(mainLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        extendButton = new Button(context);
        extendButton.setText("+");
        extendButton.setVisibility(GONE);
        extendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExtendInputsVisibility(extendLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        row.addView(extendButton);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendLayout = new LinearLayout(context);
        extendLayout.setVisibility(GONE);
        addView(extendLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the providers of one conversation into the bar; the fragment starts their activities. */
    public void setInputProvider(InputProvider.MainInputProvider main, InputProvider.ExtendProvider[] extend,
                                 Fragment fragment, Conversation conversation) {
        mainLayout.removeAllViews();
        extendLayout.removeAllViews();
        if (main != null) {
            main.attach(this, fragment, conversation);
            mainLayout.addView(main.onCreateView(LayoutInflater.from(getContext()), mainLayout, this));
        }
        for (final InputProvider.ExtendProvider p : extend) {
            p.attach(this, fragment, conversation);
            Button b = new Button(getContext());
            b.setText(p.getPluginTitle(getContext()));
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setExtendInputsVisibility(GONE);
                    p.onPluginClick(v);
                }
            });
            extendLayout.addView(b);
        }
        extendButton.setVisibility(extend.length > 0 ? VISIBLE : GONE);
    }

    public ViewGroup getExtendLayout() {
        return extendLayout;
    }

    public void setExtendInputsVisibility(int visibility) {
        extendLayout.setVisibility(visibility);
    }
}
