/*
 * Feeds one page of FaceCorpus entries to a grid, inflating one image cell per entry and reusing
 * recycled cells through a ViewHolder kept in the view tag. What each cell shows (the delete icon,
 * nothing, or a face image) depends on its entry.
 */
package com.obnoro.llb.view.face;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnoro.settings.R;

import java.util.List;

/**
 * 表情adapter
 * 
 */
public class FaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FaceCorpus> data;
	private int size = 0;

	public FaceAdapter(Context context, List<FaceCorpus> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		// The count is taken once here, so entries added to or removed from the list later do not
		// change getCount.
		this.size = data.size();
	}

	@Override
	public int getCount() {
		return this.size;
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceCorpus corpus = this.data.get(position);
		ViewHolder holder = null;
		// A cell is inflated only when the grid offers none to recycle; the holder stored as the
		// tag spares later findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_face_item, null);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.iv_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The delete entry is matched by its drawable id, entries with empty face text render
		// blank, and only real faces carry their corpus as the image tag.
		if (corpus.getId() == R.drawable.rc_ic_delete) {
			convertView.setBackgroundDrawable(null);
			holder.faceImage.setImageResource(corpus.getId());
		} else if (TextUtils.isEmpty(corpus.getFaceText())) {
			convertView.setBackgroundDrawable(null);
			holder.faceImage.setImageDrawable(null);
		} else {
			holder.faceImage.setTag(corpus);
			holder.faceImage.setImageResource(corpus.getId());
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView faceImage;
	}
}
