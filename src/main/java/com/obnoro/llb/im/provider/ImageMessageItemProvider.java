/*
 * Shows an image message as a picture instead of text. newView makes an ImageView limited to 120
 * dp in each direction that keeps the picture's aspect ratio. bindView loads the thumbnail URI, or
 * the local URI when there is no thumbnail.
 */
package com.obnoro.llb.im.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;
import io.rong.message.ImageMessage;

/**
 * 图片消息：显示缩略图（没有时显示本地图）
 */
public class ImageMessageItemProvider extends BaseItemProvider {

    public ImageMessageItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        // Without this setting, the max width and height are ignored and the view is not shrunk to
        // the picture's proportions.
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(size);
        imageView.setMaxHeight(size);
        return imageView;
    }

    /**
     * This replaces the base class's text binding, so the view here is the ImageView from newView.
     */
    @Override
    public void bindView(View view, int position, UIMessage message) {
        ImageMessage image = (ImageMessage) message.getContent();
        // If both URIs are null, setImageURI(null) clears the picture.
        Uri uri = image.getThumUri() != null ? image.getThumUri() : image.getLocalUri();
        ((ImageView) view).setImageURI(uri);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        return "[图片]";
    }
}
