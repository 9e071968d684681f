/*
 * Feeds a list with one row per album. Each row shows the album cover (its first image path)
 * through the shared ImageLoader, the last segment of the folder path as its name, and the image
 * count. A flag marks albums that hold any photo currently selected in the PhotoWallAdapter. Rows
 * reuse their views through a holder stored as the view tag.
 */
package com.obnoro.llb.imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.settings.R;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Source of the live selection list. When it is null, no album shows the selected flag.
     */
    private PhotoWallAdapter selectionProvider;
    private ImageLoader imageLoader;
    private ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();

    public AlbumAdapter(Context context, ImageLoader loader, PhotoWallAdapter selectionProvider) {
        mContext = context;
        imageLoader = loader;
        this.selectionProvider = selectionProvider;
    }

    /**
     * Copies the given albums into the adapter's own list, and null clears it. It does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setAlbums(ArrayList<AlbumItem> data) {
        albums.clear();
        if (data != null) {
            albums.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return (albums == null) ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_photo_album_item,
                    null);
            holder = new AlbumViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            holder.albumNameView = (TextView) convertView.findViewById(R.id.tv_album_name);
            holder.selectedFlagView = (ImageView) convertView
                    .findViewById(R.id.iv_photo_selected_flag);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_album_count);
            convertView.setTag(holder);
        }
        else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        AlbumItem albumItem = albums.get(position);
        String path = albumItem.getCoverPath();

        // The tag must be set before loadImage, for two reasons. The cache-hit branch calls equals
        // on the tag, and the async callback skips views whose tag has since changed. An empty
        // album gives a null path, which loadImage turns into the default image.
        holder.coverView.setTag(path);
        imageLoader.loadImage(4, path, holder.coverView);

        holder.albumNameView.setText(getAlbumName(albums.get(position)));

        // 需要显示选择标志在当前的相册中是否包含已经被选中的照片
        boolean isSelectedFlagShow = false;
        // Each selected path is checked with contains, and the loop stops at the first hit. For
        // example, if all selections come from Camera, only the Camera row shows the flag.
        if (selectionProvider != null && selectionProvider.getSelectedPaths() != null
                && !selectionProvider.getSelectedPaths().isEmpty()
                && albumItem.getImagePaths() != null) {
            for (String selectedPath : selectionProvider.getSelectedPaths()) {
                isSelectedFlagShow = albumItem.getImagePaths().contains(selectedPath);
                if (isSelectedFlagShow) {
                    // 如果找到了就跳出循环
                    break;
                }
            }
        }
        holder.selectedFlagView.setVisibility(isSelectedFlagShow ? View.VISIBLE : View.GONE);
        holder.countView.setText(String.format(
                mContext.getResources().getString(R.string.album_photo_count),
                albums.get(position).getImageCount()));
        return convertView;
    }

    private class AlbumViewHolder {
        ImageView coverView;
        TextView albumNameView;
        ImageView selectedFlagView;
        TextView countView;
    }

    /**
     * Keeps the text after the last separator, so "/sdcard/DCIM/Camera" gives "Camera". With no
     * separator, lastIndexOf returns -1 and the whole path is kept.
     */
    private String getAlbumName(AlbumItem albumItem) {
        String pathName = albumItem.getPathName();
        return pathName.substring(pathName.lastIndexOf(File.separator) + 1);
    }
}
