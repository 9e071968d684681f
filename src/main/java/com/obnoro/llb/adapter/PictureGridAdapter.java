/*
 * Shows the pictures or videos attached to a post being edited as a grid, plus an optional
 * trailing add tile. updateBitmaps rebuilds the shared bitmapCache map and the paths list copied
 * from its keys, and that order decides every position used by getItem and getView. getView binds
 * image tiles and video tiles through one holder class each. Tapping an image opens cropping,
 * tapping a video opens a preview, and tapping the add tile opens the picker through the
 * ImagePickerHelper built in the constructor. Deleting a tile sends its path to the caller's
 * Handler and rebuilds the map from a copy.
 */
package com.obnoro.llb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PreViewVideoActivity;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.ImagePickerHelper.PictureType;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.FormatUtil;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 帖子编辑时图片选择器的适配器
 */
public class PictureGridAdapter extends BaseAdapter {
    /**
     * Key of the add tile in bitmapCache and paths, mapped to a null bitmap; it does not end in
     * ".mp4", so getItemViewType treats it as an image tile.
     */
    private static final String ADD_PIC_TAG = "add_pic";
    private static final String TAG = PictureGridAdapter.class.getSimpleName();

    private Context mContext;
    private PopupWindow popupWindow;

    /**
     * Insertion order is kept, so tiles appear in the order given to updateBitmaps, and a newly
     * put add tile lands last.
     */
    private LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>(); // 每张图片的缓存
    private ArrayList<String> paths = new ArrayList<String>();  // 展示的图片路径列表
    private Handler handler;

    /**
     * -1 means no tile is chosen for cropping; the image click sets it and onAddClick resets it.
     */
    public int selectedIndex = -1;
    private int columnCount = 3;

    /**
     * Must stay above both ordinals returned by getItemViewType, because those ordinals are used
     * directly as view types.
     */
    private final int viewTypeCount = 2;

    private ImagePickerHelper postPicker;
    private PictureType postType = ImagePickerHelper.PictureType.PostImage;
    private int maxCount = 9;

    /**
     * The context is cast to Activity for the picker, so passing any other Context throws
     * ClassCastException; the handler receives one message per deleted tile.
     */
    public PictureGridAdapter(Context context, PictureType postType, Handler handler) {
        this.mContext = context;
        this.postType = postType;
        postPicker = new ImagePickerHelper((Activity) context, postType);
        this.handler = handler;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Replaces the whole content and does not notify the grid, so callers must call
     * notifyDataSetChanged afterwards, as onDeleteClick does. A null argument leaves only the add
     * tile.
     */
    public void updateBitmaps(LinkedHashMap<String, Bitmap> tempBitmaps) {
        bitmapCache.clear();
        paths.clear();
        if (tempBitmaps != null) {
            bitmapCache.putAll(tempBitmaps);
        }
        boolean isVideo = false;
        if (tempBitmaps != null && tempBitmaps.size() > 0) {
            // A single ".mp4" key is enough to count as video content and suppress the add tile.
            for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                if (entry.getKey().endsWith(".mp4")) {
                    isVideo = true;
                    break;
                }
            }
        }

        // With maxCount 9, eight images become nine entries ending in the add tile, while nine
        // images or any video get no add tile.
        if (bitmapCache.size() < maxCount && !isVideo) {// 添加“加号”按钮
            bitmapCache.put(ADD_PIC_TAG, null);
        }
        // paths mirrors the map keys, including the placeholder, so positions in paths and tiles
        // match one to one.
        paths.addAll(bitmapCache.keySet());

    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Expects a position inside getCount, since a null path from getItem cannot be checked with
     * endsWith.
     */
    @Override
    public int getItemViewType(int position) {
        String path = (String) getItem(position);
        return path.endsWith(".mp4") ? PictureType.PostVideo.ordinal()
                : PictureType.PostImage.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String path = (String) getItem(position);
        if (getItemViewType(position) == PictureType.PostImage.ordinal()) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_posts_edit_image, null);
                ImageViewHolder holder = new ImageViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_posts_bg);

                // Square side shared across the columns, for example a 1080 px screen with dip2px
                // giving 108 px and 3 columns yields (1080 - 108) / 3 = 324 px.
                int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 36.0F)) / columnCount;

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.imageView.setLayoutParams(lp);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_posts_bg);
                holder.gifIcon = (ImageView) convertView.findViewById(R.id.iv_gif_post_icon);
                convertView.setTag(holder);

            }

            ImageViewHolder holder = (ImageViewHolder) convertView.getTag();

            if (path.endsWith(".gif")) {
                holder.gifIcon.setVisibility(View.VISIBLE);
            } else {
                holder.gifIcon.setVisibility(View.GONE);
            }

            // The click listener reads the path from this tag, so a recycled view acts on the path
            // it currently shows.
            holder.imageView.setTag(path);
            if (path.equals(ADD_PIC_TAG)) { // 加号要加号显示
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (PictureType.PostVideo.name().equals(postType.name())) {
                    holder.imageView.setBackgroundResource(R.drawable.add_video);
                } else {
                    holder.imageView.setBackgroundResource(R.drawable.ic_btn_addpic);
                }
                // Clears any picture left on a recycled view that last showed an image.
                holder.imageView.setImageBitmap(null);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddClick();
                    }
                });
                holder.deleteButton.setVisibility(View.GONE);
            } else {// 图片要图片显示
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Removes an add-tile background that a recycled view may still carry.
                holder.imageView.setBackgroundResource(0);
                if (!TextUtils.isEmpty(path) && bitmapCache.containsKey(path)
                        && (bitmapCache.get(path) instanceof Bitmap)) {
                    holder.imageView.setImageBitmap(bitmapCache.get(path));
                }
                holder.imageView.setTag(path); // reset path
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("ShowToast")
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() == null || !(view.getTag() instanceof String)) {
                            //不可用
                        } else {
                            String _path = (String) view.getTag();
                            // 动图不能编辑
                            if (!_path.endsWith(".gif")) {
                                // indexOf returns the first match, so the recorded index is where
                                // this path sits in paths.
                                selectedIndex = paths.indexOf(_path);
                                postPicker.openCropImage(_path);
                            }
                        }
                    }
                });
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(path);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDeleteClick(view);
                    }
                });
            }
        } else if (getItemViewType(position) == PictureType.PostVideo.ordinal()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_posts_edit_video, null);
                VideoViewHolder holder = new VideoViewHolder();
                holder.videoThumb = (ImageView) convertView.findViewById(R.id.iv_posts_video);

                int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 36.0F)) / columnCount;

                FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(width, width);
                holder.videoThumb.setLayoutParams(fp);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_posts_bg);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_post_video_ic);
                holder.videoSize = (TextView) convertView.findViewById(R.id.tv_post_video_size);
                holder.time = (TextView) convertView.findViewById(R.id.tv_post_video_time);
                convertView.setTag(holder);
            }

            VideoViewHolder holder = (VideoViewHolder) convertView.getTag();

            holder.deleteButton.setTag(path);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClick(view);
                }
            });

            holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.videoThumb.setBackgroundResource(0);
            // Duration and size text are read from the file on every bind.
            holder.time.setText(FileUtils.getVideoDuration(path));
            holder.videoSize.setText(FormatUtil.formatSize(FileUtils.getFileSize(path)));
            if (!TextUtils.isEmpty(path) && bitmapCache.containsKey(path)
                    && (bitmapCache.get(path) instanceof Bitmap)) {
                holder.videoThumb.setImageBitmap(bitmapCache.get(path));
            }

            holder.videoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview receives the video path and the thumbnail path derived from it.
                    Intent intent = new Intent(mContext, PreViewVideoActivity.class);
                    intent.putExtra("videoPath", path);
                    intent.putExtra("thumb", BitmapUtils.getCachedPath(path));
                    mContext.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    /**
     * Works on a copy because updateBitmaps clears bitmapCache before copying its argument, so
     * passing bitmapCache itself would empty the grid.
     */
    private void onDeleteClick(View view) {
        if (view.getTag() == null || !(view.getTag() instanceof String)) {
            // 不可用
        } else {
            final String _path = (String) view.getTag();
            if (!TextUtils.isEmpty(_path)) {
                LinkedHashMap<String, Bitmap> _bMaps = new LinkedHashMap<String, Bitmap>();
                _bMaps.putAll(bitmapCache);
                // The removed entry is the deleted tile's bitmap, or null for a key with no
                // bitmap.
                Bitmap bm = _bMaps.remove(_path);
                // 删除bitmap清除缓存
                if (bm != null && bm.isRecycled()) {
                    bm.recycle();
                }
                // Only obj is set, carrying the deleted path; what keeps its default of 0.
                Message msg = new Message();
                msg.obj = _path;
                handler.sendMessage(msg);
                updateBitmaps(_bMaps);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the list of items already chosen, skipping the add tile and empty paths, so the
     * picker can show them as selected.
     */
    private void onAddClick() {
        ArrayList<String> urls = new ArrayList<String>();
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && !path.equals(ADD_PIC_TAG)) {
                    String cacheKey = path;
                    // Videos and GIFs are passed as raw paths; other images are mapped to their
                    // bitmap cache key, and an empty key is dropped.
                    if (!path.endsWith(".mp4")
                            && !path.endsWith(".gif")) {
                        cacheKey = BitmapUtils.getCacheKeyByPath(path);
                    }
                    LogUtils.d(TAG, path + " -> " + cacheKey);
                    if (!TextUtils.isEmpty(cacheKey)) {
                        urls.add(cacheKey);
                    }
                }
            }
        }
        MobclickAgent.onEvent(mContext, "20015001");
        // Marks that the next picker result is not the crop of an existing tile.
        selectedIndex = -1;
        // Video posts open the default picker without the current list or limit; other types pass
        // both.
        if (postType.ordinal() == PictureType.PostVideo.ordinal()) {
            postPicker.openImagePickerDefault();
        } else {
            postPicker.openImagePickerWithList(urls, maxCount);
        }
    }

    private class ImageViewHolder {
        ImageView deleteButton;
        ImageView imageView;
        ImageView gifIcon;
    }

    private class VideoViewHolder {
        ImageView deleteButton;
        ImageView videoThumb;
        TextView time;
        ImageView videoIcon;
        TextView videoSize;
    }

}
