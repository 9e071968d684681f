/*
 * Backs the photo grid of a picker. Each cell loads a thumbnail through ImageLoader, marks GIFs
 * and videos with a sign icon, and shows the 1-based order in which the photo was selected. For
 * three picture types, position 0 is a camera cell with its own layout. A tap either finishes the
 * hosting activity with the chosen path, or toggles the path in selectedPaths up to maxSelectCount
 * and then redraws and posts messages to the application's main handler. AlbumAdapter reads
 * selectedPaths to flag albums.
 */
package com.obnoro.llb.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.photo.ImagePickerHelper.PictureType;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader imageLoader;

    private ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * Kept in tap order, so a path's position in this list is the number shown on its cell.
     */
    private List<String> selectedPaths = new ArrayList<String>();

    /**
     * Never below 1, because the constructor only raises it. A maxCount of 0 or 1 leaves single
     * selection.
     */
    private int maxSelectCount = 1;
    /**
     * When true, photo cells show the default image instead of loading thumbnails. setPhotoPaths
     * and every multi-select tap reset it.
     */
    private boolean showPlaceholder = false; // 是否显示默认背景图片

    private PictureType postType = PictureType.PostImage;

    /**
     * Read only on deselection, and the removal message goes out when this is false.
     */
    private boolean sendRemoveMessage = true;

    private static final String TAG = PhotoWallAdapter.class.getSimpleName();

    private static final int VIEW_TYPE_CAMERA = 0;
    private static final int VIEW_TYPE_PHOTO = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    public PhotoWallAdapter(Context context, ImageLoader loader, int maxCount, PictureType type) {
        mContext = context;
        imageLoader = loader;
        postType = type;

        if (maxCount > maxSelectCount) {
            maxSelectCount = maxCount;
        }
    }

    public void setSendRemoveMessage(boolean sendRemoveMessage) {
        this.sendRemoveMessage = sendRemoveMessage;
    }

    /**
     * Copies the paths into the adapter's own list, and null clears it. For types with a camera
     * cell, the first entry sits at the camera position and is not displayed.
     */
    public void setPhotoPaths(ArrayList<String> photoPaths) {
        this.photoPaths.clear();
        if (photoPaths != null) {
            this.photoPaths.addAll(photoPaths);
        }
        // 设置照片列表后，默认置为false, 不显示默认背景
        this.showPlaceholder = false;
    }

    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }

    @Override
    public int getCount() {
        return (photoPaths == null) ? 0 : photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // PostImage, UserHeadPic and OnlyImage use two view types (camera and photo). Every other
        // type uses one.
        return (postType.ordinal() == PictureType.PostImage.ordinal()
                || postType.ordinal() == PictureType.UserHeadPic.ordinal()
                || postType.ordinal() == PictureType.OnlyImage
                        .ordinal() ? VIEW_TYPE_COUNT : 1);
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.d(TAG, "getItemViewType --- position =" + position);

        // For those three types only position 0 is the camera cell, and all other positions are
        // photo cells.
        return (position == 0 && (postType.ordinal() == PictureType.PostImage.ordinal()
                || postType.ordinal() == PictureType.UserHeadPic.ordinal()
                || postType.ordinal() == PictureType.OnlyImage
                .ordinal())) ? VIEW_TYPE_CAMERA : VIEW_TYPE_PHOTO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        String path = (String) getItem(position);

        // Only photo cells get a holder as their tag. Camera cells carry none and stay as
        // inflated.
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_CAMERA:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.adapter_photo_wall_camera_item, null);
                    break;

                case VIEW_TYPE_PHOTO:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.adapter_photo_wall_item, null);

                    PhotoViewHolder holder = new PhotoViewHolder();
                    holder.signView = (ImageView) convertView.findViewById(R.id.iv_sign);
                    holder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
                    holder.selectedIndexView = (TextView) convertView
                            .findViewById(R.id.tv_photo_selected_item);
                    holder.selectedIndexView.setVisibility(View.GONE);
                    holder.signView.setVisibility(View.GONE);
                    convertView.setTag(holder);
                    break;
            }
        }

        switch (viewType) {
            case VIEW_TYPE_CAMERA:
                break;
            case VIEW_TYPE_PHOTO: {
                final PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();
                if (holder == null) {
                    LogUtils.i("test", "holder为空");
                }

                // 将标记设定为当前照片对应的文件路径
                holder.photoView.setTag(path);

                // GIFs get a GIF badge and MP4s a centered video icon. Other files hide the sign.
                if (path.endsWith(".gif")) {
                    holder.signView.setVisibility(View.VISIBLE);
                    holder.signView.setImageResource(R.drawable.pic_gif);
                } else if (path.endsWith(".mp4")) {
                    holder.signView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.signView.setLayoutParams(params);
                    holder.signView.setImageResource(R.drawable.video_small);
                } else {
                    holder.signView.setVisibility(View.GONE);
                }
                // Placeholder mode draws the default image directly instead of going through the
                // loader.
                if (!showPlaceholder) {
                    imageLoader.loadImage(4, path, holder.photoView);
                } else {
                    holder.photoView.setImageResource(R.drawable.default_image_bg);
                }

                // 这里不应该放在getView中进行，影响效率
                holder.photoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null && v.getTag() instanceof String) {
                            String filePath = (String) v.getTag();

                            if (!TextUtils.isEmpty(filePath)) {
                                // 多选
                                if (maxSelectCount > 1) {
                                    // A video is taken only as the first and sole pick, and it
                                    // finishes the activity at once, so videos never enter
                                    // selectedPaths.
                                    if (selectedPaths.size() == 0 && filePath.endsWith(".mp4")) {
                                        // The context must be a PhotoWallActivity for the
                                        // showLoading call. The result intent carries the path
                                        // under "filePath".
                                        if (mContext instanceof Activity) {

                                            ((PhotoWallActivity) mContext).showLoading();
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("filePath", filePath);
                                            intent.putExtras(bundle);
                                            ((Activity) mContext).setResult(Activity.RESULT_OK,
                                                    intent);

                                            ((Activity) mContext).finish();
                                        }

                                    } else if (selectedPaths.size() > 0
                                            && filePath.endsWith(".mp4")) {

                                        Toast.makeText(mContext, "不能同时选择视频和图片",
                                                Toast.LENGTH_LONG).show();

                                    } else {
                                        // Tapping a selected photo removes it, and tapping another
                                        // adds it unless the limit is reached. With maxSelectCount
                                        // 9, a tenth pick only shows a toast.
                                        if (selectedPaths.contains(filePath)) {
                                            selectedPaths.remove(filePath);

                                            // 当点击取消时
                                            if (!sendRemoveMessage) {
                                                Message msg = PaoMoApplication.getInstance()
                                                        .getMainHandler()
                                                        .obtainMessage();
                                                // 移除已选图片的消息
                                                msg.what = 1151;
                                                msg.obj = filePath;

                                                PaoMoApplication.getInstance().getMainHandler()
                                                        .sendMessage(msg);
                                            }
                                        } else {
                                            if (selectedPaths.size() >= maxSelectCount) {
                                                ToastUtils.showShortToast(
                                                        mContext.getString(
                                                                R.string.album_photo_over_max_msg,
                                                                maxSelectCount));
                                            } else {

                                                selectedPaths.add(filePath);
                                            }
                                        }

                                        // 将占位图的标志置为false
                                        showPlaceholder = false;

                                        // Redraws every cell so the order numbers shift. Removing
                                        // the first of three picks turns 2 and 3 into 1 and 2.
                                        notifyDataSetChanged();

                                        // 已选照片列表变化的消息
                                        Message msg = PaoMoApplication.getInstance()
                                                .getMainHandler()
                                                .obtainMessage(1015);
                                        // Posted after every multi-select tap that reaches this
                                        // branch, even when the limit blocked the add and nothing
                                        // changed.
                                        PaoMoApplication.getInstance().getMainHandler()
                                                .sendMessage(msg);
                                    }

                                    // 单选
                                } else {

                                    // With single selection, any tap returns the path as the
                                    // activity result with RESULT_OK and closes it. Nothing is
                                    // added to selectedPaths.
                                    if (mContext instanceof Activity) {
                                        ((PhotoWallActivity) mContext).showLoading();
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("filePath", filePath);
                                        intent.putExtras(bundle);
                                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);

                                        ((Activity) mContext).finish();
                                    }
                                }
                            }
                        }

                    }
                });

                // Runs on every bind, because a recycled cell may still show the number from its
                // previous path.
                updateSelectionIndex(holder);
            }
                break;
        }
        return convertView;
    }

    private void updateSelectionIndex(PhotoViewHolder holder) {

        if (holder == null || holder.photoView == null || holder.selectedIndexView == null
                || holder.photoView.getTag() == null
                || !(holder.photoView.getTag() instanceof String)) {

            return;
        }

        String path = (String) holder.photoView.getTag();

        // indexOf gives the tap order, so the third pick shows "3". An unselected path hides the
        // label.
        int index = selectedPaths.contains(path) ? selectedPaths.indexOf(path) : -1;
        if (index >= 0) {
            holder.selectedIndexView.setVisibility(View.VISIBLE);
            holder.selectedIndexView.setText(String.valueOf(index + 1));
        } else {
            holder.selectedIndexView.setVisibility(View.GONE);
            holder.selectedIndexView.setText(String.valueOf(0));
        }
    }

    private class PhotoViewHolder {
        private ImageView photoView;
        private TextView selectedIndexView;
        private ImageView signView;
    }

    /**
     * Returns the live list, not a copy. AlbumAdapter reads it on each getView.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }
}
