/* Stand-in for the RongCloud IM SDK (not served by any registry): a two-line choice dialog; lines are given as string resource names. */
package io.rong.imkit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.Res;

public class SelectDialog extends Dialog {
    public interface OnDialogItemViewListener {
        void OnDialogItemViewClick(View view, int position);
    }

    private final TextView first;
    private final TextView second;
    private OnDialogItemViewListener listener;

    public SelectDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        first = line(context, layout, 0);
        second = line(context, layout, 1);
        setContentView(layout);
    }

    private TextView line(Context context, LinearLayout parent, final int position) {
        final TextView v = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.OnDialogItemViewClick(view, position);
            }
        });
        parent.addView(v);
        return v;
    }

    private String text(String resName) {
        int id = Res.getInstance(getContext()).string(resName);
        return id == 0 ? resName : getContext().getString(id);
    }

    public void setFristLineContent(String resName) {
        first.setText(text(resName));
    }

    public void setSecondLineContent(String resName) {
        second.setText(text(resName));
    }

    public void setDiaogLayoutFirstGone() {
        first.setVisibility(View.GONE);
    }

    public void setOnDialogItemViewListener(OnDialogItemViewListener listener) {
        this.listener = listener;
    }
}
