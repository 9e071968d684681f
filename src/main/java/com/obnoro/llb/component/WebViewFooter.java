/*
 * A footer bar for a web page that inflates a back, a forward and a refresh view into itself and
 * sends their clicks through one shared listener to a FooterActionListener. The host sets that
 * listener after construction; clicks do nothing until then. The host can also enable or disable
 * back and forward, or replace any button's click handler outright.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obnoro.settings.R;

/**
 * webView 页面底部控件
 */
public class WebViewFooter extends LinearLayout {

    private Context mContext ;

    private View backView ;

    private View forwardView ;

    private View refreshView ;

    private FooterActionListener footerListener ;

    public WebViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewFooter(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        mContext = context ;
        // Inflating with this footer as root attaches the layout's children to it, so the
        // findViewById calls below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.webview_footer_layout , this) ;
        backView = view.findViewById(R.id.webview_back_img) ;
        forwardView = view.findViewById(R.id.webview_forward_img) ;
        refreshView = view.findViewById(R.id.webview_fresh_img) ;

        backView.setOnClickListener(clickListener);
        forwardView.setOnClickListener(clickListener);
        refreshView.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before constructor bodies, so this listener already exists when
     * init() attaches it to the three buttons.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (footerListener != null){
                switch (view.getId()){
                    case R.id.webview_back_img:
                        footerListener.onBack();
                        break;
                    case R.id.webview_fresh_img:
                        footerListener.onRefresh();
                        break;
                    case R.id.webview_forward_img:
                        footerListener.onForward();
                        break;
                }
            }
        }
    };

    /**
     * A disabled view dispatches no clicks, so neither onBack nor a handler set through
     * setBackListener fires while back is disabled.
     */
    public void setBackEnable(boolean enable){
        backView.setEnabled(enable);
    }

    public void setForwardEnable(boolean enable){
        forwardView.setEnabled(enable);
    }

    /**
     * Replaces the shared handler on the back view, so FooterActionListener.onBack is no longer
     * called for it; the forward and refresh setters below do the same for their buttons.
     */
    public void setBackListener(OnClickListener listener){
        backView.setOnClickListener(listener);
    }

    public void setForwardListener(OnClickListener listener){
        forwardView.setOnClickListener(listener);
    }

    public void setFreshListener(OnClickListener listener){
        refreshView.setOnClickListener(listener);
    }

    public void setWebViewFooterListener(FooterActionListener listener){
        footerListener = listener ;
    }

    public interface FooterActionListener{
        void onBack() ;
        void onForward() ;
        void onRefresh() ;
    }

}
