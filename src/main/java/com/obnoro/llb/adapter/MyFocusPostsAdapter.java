/*
 * Lists followed posts two to a row. addPosts appends new posts and skips any whose post id has
 * already been added. getCount reports rows, getView inflates or reuses a row view, and bindItem
 * fills the left cell from post 2*row and the right cell from post 2*row+1. A cell whose index has
 * no post is made invisible. A cell without an image gets one of four background drawables in
 * rotation, remembered per post index so it keeps the same background when rebound. Tapping a cell
 * opens the post detail screen with that post.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class MyFocusPostsAdapter extends BaseAdapter {
    private static final String TAG = MyPublicPostsAdapter.class.getSimpleName();

    /**
     * Holds the posts in arrival order, and the row binding indexes straight into it.
     */
    private List<BasePosts> posts = new ArrayList<BasePosts>();
    /**
     * Post ids already added, kept in step with posts; addPosts checks it for duplicates and
     * nothing else reads it.
     */
    private List<Integer> postIds = new ArrayList<Integer>();

    private Context mContext;
    private LayoutInflater inflater;

    // 图片背景素材
    private int[] bgResIds = new int[] { R.drawable.posts_message_content_bg_big_1,
            R.drawable.posts_message_content_bg_big_2, R.drawable.posts_message_content_bg_big_3,
            R.drawable.posts_message_content_bg_big_4 };

    /**
     * Next slot in bgResIds to hand out; it only moves forward, wrapping to 0 after the last
     * drawable.
     */
    private int currentIndex = 0;
    /**
     * Maps a post index to the background drawable it was given, so a recycled row shows the same
     * background for that post again.
     */
    private SparseIntArray bgResCache = new SparseIntArray();

    public MyFocusPostsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void addPosts(List<BasePosts> addPosts) {
        if (addPosts != null) {
            for (BasePosts p : addPosts) {
                // The id is recorded as soon as its post is added, so a duplicate inside the same
                // batch is skipped too; contains scans the whole list, so each added post costs a
                // pass over every earlier id.
                if (!postIds.contains(p.getPostid())) {
                    posts.add(p);
                    postIds.add(p.getPostid());
                }
            }
        }
    }

    @Override
    public int getCount() {
        // PS:获取数据的个数除以2（每行2个），若有余数加1
        int count = 0;
        if (posts != null && posts.size() > 0) {
            // Rounds up so an odd last post still gets a row: 5 posts give 5/2 + 5%2 = 2 + 1 = 3
            // rows.
            count = posts.size() / 2 + posts.size() % 2;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        BasePosts post = posts.get(position);
        return post.postsType;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        LogUtils.d(TAG, "getItem --- position = " + position + " size = " + posts.size());
        Object item = null;
        // Out-of-range indexes return null rather than throwing; bindItem relies on this for the
        // empty right cell of an odd last row.
        if (position >= 0 && position <= (posts.size() - 1)) {
            item = posts.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyFocusPostsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_my_focus_posts_item, null);

            holder = new MyFocusPostsViewHolder();
            // Item Left
            holder.contentLayoutLeft = convertView.findViewById(R.id.item_content_layout_left);
            holder.titleLeft = (TextView) convertView.findViewById(R.id.tv_posts_title_left);
            holder.bgImageLeft = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image_left);
            holder.contentLeft = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content_left);
            // Item Right
            holder.contentLayoutRight = convertView.findViewById(R.id.item_content_layout_right);
            holder.titleRight = (TextView) convertView.findViewById(R.id.tv_posts_title_right);
            holder.bgImageRight = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image_right);
            holder.contentRight = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content_right);

            convertView.setTag(holder);
        } else {
            holder = (MyFocusPostsViewHolder) convertView.getTag();
        }

        // bindItem reads the holder back from the view tag, so the tag must be set before this
        // call on both the new and the reused path.
        bindItem(convertView, position);

        return convertView;
    }

    private void bindItem(View convertView, int position) {
        // Row 2 covers post indexes 4 and 5.
        final int firstPos = position * 2;
        final int secondPos = position * 2 + 1;

        final NormalPosts firstPost = (NormalPosts) getItem(firstPos);
        final NormalPosts secondPost = (NormalPosts) getItem(secondPos);

        MyFocusPostsViewHolder holder = (MyFocusPostsViewHolder) convertView.getTag();
        if (firstPost != null) {
            // Clears any image left from a previous binding of this recycled view before the new
            // post is shown.
            holder.bgImageLeft.setImageURI("");
            holder.contentLayoutLeft.setVisibility(View.VISIBLE);
            holder.titleLeft.setText(firstPost.isFollow() ? mContext.getString(R.string.my_focus_posts_title_reply)
                    : mContext.getString(R.string.my_focus_posts_title_up));

            // 是否含图片
            String imageUrl = firstPost.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                holder.contentLeft.setText("");
                holder.contentLeft.setVisibility(View.GONE);
                holder.bgImageLeft.setImageURI(imageUrl);
            } else {
                // A background drawable is set only for text-only posts; image posts show the
                // loaded image instead.
                holder.bgImageLeft.setBackgroundResource(getBgResource(firstPos));
                if (TextUtils.isEmpty(firstPost.getMessage())) {
                    holder.contentLeft.setText("");
                    holder.contentLeft.setVisibility(View.GONE);
                } else {
                    holder.contentLeft.setVisibility(View.VISIBLE);
                    SpannableString spanString = EmojiManager.getInstance().dealExpressionWithResId(mContext,
                            firstPost.getMessage());
                    holder.contentLeft.setText(spanString);
                    holder.contentLeft.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            // The listener captures this post, and each rebind replaces it, so a recycled cell
            // always opens the post it currently shows.
            holder.contentLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PostsDetailActivity.class);
                    intent.putExtra("intent_extra_posts_data", firstPost);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.contentLayoutLeft.setVisibility(View.INVISIBLE);
        }

        if (secondPost != null) {
            holder.bgImageRight.setImageURI("");
            holder.contentLayoutRight.setVisibility(View.VISIBLE);
            holder.titleRight.setText(secondPost.isFollow() ? mContext.getString(R.string.my_focus_posts_title_reply)
                    : mContext.getString(R.string.my_focus_posts_title_up));

            String imageUrl = secondPost.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                holder.bgImageRight.setImageURI(imageUrl);
                holder.contentRight.setText("");
                holder.contentRight.setVisibility(View.GONE);
            } else {
                holder.bgImageRight.setBackgroundResource(getBgResource(secondPos));
                if (TextUtils.isEmpty(secondPost.getMessage())) {
                    holder.contentRight.setText("");
                    holder.contentRight.setVisibility(View.GONE);
                } else {
                    holder.contentRight.setVisibility(View.VISIBLE);
                    SpannableString ss = EmojiManager.getInstance().dealExpressionWithResId(mContext,
                            secondPost.getMessage());
                    holder.contentRight.setText(ss);
                    holder.contentRight.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            holder.contentLayoutRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PostsDetailActivity.class);
                    intent.putExtra("intent_extra_posts_data", secondPost);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty right cell's space, so the left cell in
            // the last row keeps its place.
            holder.contentLayoutRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hands out backgrounds by first-bind order, not by index. If indexes 0 to 4 are first bound
     * in order, they get drawables 1, 2, 3, 4, then 1 again. Later calls for the same index return
     * the cached id.
     */
    private int getBgResource(int position) {
        int bgResId = bgResCache.get(position, -1);
        // The cache default is -1 and resource ids are positive, so any value of 0 or below means
        // the index has no background yet.
        if (bgResId <= 0) {
            if (currentIndex >= bgResIds.length) {
                currentIndex = 0;
            }
            bgResId = bgResIds[currentIndex];
            bgResCache.put(position, bgResId);
            currentIndex++;
        }
        return bgResId;
    }

    public void onResume() {
        // Rebinds every visible row on resume, so post state changed on another screen shows up
        // here.
        notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private class MyFocusPostsViewHolder {
        private View contentLayoutLeft;
        private TextView titleLeft;
        private SimpleDraweeView bgImageLeft;
        private PatchedTextView contentLeft;

        private View contentLayoutRight;
        private TextView titleRight;
        private SimpleDraweeView bgImageRight;
        private PatchedTextView contentRight;
    }

}
