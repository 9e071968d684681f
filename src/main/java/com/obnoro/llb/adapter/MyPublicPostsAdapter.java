/*
 * Lists the user's own posts one per row. For each post, bindView fills in the time, the factory
 * name and the reply and like counts, then picks a media area from the post's image data: a
 * multi-image view when there are several images, a video player when the single URL has extype 1,
 * a single image when extype is 0 or 2, and none when there is no URL. The message then goes into
 * the content view, either as plain text with emoji or after a clickable topic label when the post
 * belongs to a topic. Tapping the row opens the post detail. Tapping the like count flips the like
 * state and count in place and reports the change through PostsManager.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.fresco.view.MultiDraweeView;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class MyPublicPostsAdapter extends BaseAdapter {
    private static final String TAG = MyPublicPostsAdapter.class.getSimpleName();

    /**
     * Posts are appended without checking for duplicates. getPosts returns this same list, so
     * changes a caller makes show up on the next refresh.
     */
    private List<BasePosts> posts = new ArrayList<BasePosts>();

    private Context mContext;
    private LayoutInflater inflater;

    // 点赞素材
    private Drawable likedDrawable = null;
    private Drawable likeDrawable = null;

    private int selectedIndex = -1;

    public MyPublicPostsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Both like icons are loaded once here and shared by every row.
        likedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        likeDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_like);
    }

    public void addPosts(List<? extends BasePosts> addPosts) {
        if (addPosts != null) {
            this.posts.addAll(addPosts);
        }
    }

    public List<BasePosts> getPosts() {
        return posts;
    }

    @Override
    public int getCount() {
        return posts != null && posts.size() > 0 ? posts.size() : 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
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
        // Returns null for an out-of-range index, and getView then skips binding for that
        // position.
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
        MyPublicPostsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_my_public_posts_item, null);
            holder = new MyPublicPostsViewHolder();
            holder.contentLayout = convertView.findViewById(R.id.item_content_layout);
            holder.contentLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_item_content_layout1);
            holder.imageView = (FrescoImageView) convertView.findViewById(R.id.iv_bg_image);
            holder.multiImageView = (MultiDraweeView) convertView.findViewById(R.id.iv_multi_bg_image);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_posts_time);
            holder.contentText = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content);
            holder.upText = (TextView) convertView.findViewById(R.id.tv_posts_up);
            holder.replyText = (TextView) convertView.findViewById(R.id.tv_posts_reply);
            holder.videoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videocontroller);
            holder.factoryText = (TextView) convertView.findViewById(R.id.tv_item_factory);

            convertView.setTag(holder);
        } else {
            holder = (MyPublicPostsViewHolder) convertView.getTag();
        }

        // getItem can return null, so binding happens only for a valid index.
        BasePosts post = (BasePosts) getItem(position);
        if (post != null) {
            bindView(convertView, post, position);
        }
        return convertView;
    }

    private void bindView(View view, BasePosts post, int postion) {
        // The cast expects every post in this list to be a NormalPosts.
        final NormalPosts posts = (NormalPosts) post;
        final MyPublicPostsViewHolder holder = (MyPublicPostsViewHolder) view.getTag();
        holder.contentLayout1.setVisibility(View.VISIBLE);
        // Post time is in seconds; multiplying by 1000L in long arithmetic avoids int overflow,
        // since 1,700,000,000 * 1000 is beyond the int range.
        holder.timeText.setText(" " + TimeUtils.formatRelativeServerTime(posts.getPostTime() * 1000L));
        holder.factoryText.setText(posts.getFactoryName());
        holder.replyText.setText(String.valueOf(posts.getReplyNum()));
        holder.upText.setText(String.valueOf(posts.getUpNum()));
        // Passed to getAutoSplitString further down: 2 when the media branch ran, 5 when the post
        // has no image.
        int type;
        String imageUrl = posts.getImageUrl();
        int extype = posts.getExtype();
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl.trim())) {
            LogUtils.d(TAG, "fillValue ----- imageUrl = " + imageUrl);
            // The multi-image view is used only when the post carries more than one image; a
            // single image or a video goes through the else branch.
            if (posts.getImageList() != null && posts.getImageList().size() > 1) {
                String parameter = null;
                // Keeps the suffix from the first "@", so "x.jpg@200w" gives "@200w". An "@" at
                // index 0 or no "@" leaves the parameter null.
                int index = imageUrl.indexOf("@");
                if (index > 0) {
                    parameter = imageUrl.substring(index);
                }
                String deailParameter = null;
                String detailImageUrl = posts.getDetailImageUrl();
                if (!TextUtils.isEmpty(detailImageUrl)) {
                    index = detailImageUrl.indexOf("@");
                    if (index > 0)
                        deailParameter = detailImageUrl.substring(index);
                }
                List<String> dataList = new ArrayList<String>();
                // Copies the image list so the multi-image view gets a list of its own rather than
                // the post's.
                dataList.addAll(posts.getImageList());
                // Clears the single image and its click listener, because a recycled row may last
                // have shown a single-image post.
                holder.imageView.setImageURI("");
                holder.imageView.setVisibility(View.GONE);
                holder.videoPlayer.setVisibility(View.GONE);
                holder.imageView.setOnClickListener(null);
                holder.multiImageView.setImages(dataList, parameter, deailParameter, posts.getNick(), true);
                holder.multiImageView.setVisibility(View.VISIBLE);
                // The post is stored as a tag and read back inside the listener, so the listener
                // always acts on the post currently bound to this view.
                holder.multiImageView.setTag(R.id.view_tag_data, posts);
                holder.multiImageView.setOnTouchInvalidPositionListener(new MultiDraweeView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(View view, int position) {
                        // Only position 1 reported by the multi-image view leads to
                        // handleItemClick; every call returns false.
                        if (position == 1) {
                            NormalPosts posts = (NormalPosts) view.getTag(R.id.view_tag_data);
                            MyPublicPostsAdapter.this.handleItemClick((BasePosts)posts);
                        }
                        return false;
                    }
                });
            } else {
                if (extype == 1) {// 视频
                    holder.imageView.setVisibility(View.GONE);
                    holder.multiImageView.setVisibility(View.GONE);
                    holder.videoPlayer.setVisibility(View.VISIBLE);
                    // Builds the video URL from the image URL. The steps cut from the last "@" when
                    // there is one, turn ".jpg" into ".mp4"
                    // and remove every "_v", so "a_v.jpg@p" becomes "a.mp4".
                    int atIndex = imageUrl.lastIndexOf("@");
                    String videoUrl = atIndex >= 0 ? imageUrl.substring(0, atIndex) : imageUrl;
                    videoUrl = videoUrl.replace(".jpg", ".mp4");
                    videoUrl = videoUrl.replace("_v", "");
                    // The thumbnail URL cuts at the first "@", while the video URL above cuts at
                    // the last one; both then use their own suffix or extension rules.
                    holder.videoPlayer.thumbImageView.setImageURI(imageUrl.split("@")[0] + BitmapUtils.VIDEO_COVER_SUFFIX);
                    holder.videoPlayer.setUp(videoUrl, 1, " ");
                    // Tells the player which list row it belongs to.
                    holder.videoPlayer.setmCurrentVideoPosition(postion);
                } else if (extype == 0 || extype == 2) {// 图片
                    holder.multiImageView.setImages(null, null, null, null, false);
                    holder.multiImageView.setVisibility(View.GONE);
                    holder.videoPlayer.setVisibility(View.GONE);
                    holder.multiImageView.setOnClickListener(null);
                    holder.imageView.setVisibility(View.VISIBLE);
                    // Clears the old bitmap before the new load, so a recycled row does not flash
                    // the previous post's image.
                    holder.imageView.setImageBitmap(null);
                    holder.imageView.setTag(R.id.url, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
                    FrescoLoader.loadImage(holder.imageView, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
                    holder.imageView.setTag(posts);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NormalPosts posts = (NormalPosts) v.getTag();
                            // The viewer opens only when the post has a detail image URL, but the
                            // list it is given holds getImageUrl.
                            if (posts != null && !TextUtils.isEmpty(posts.getDetailImageUrl())) {
                                // 获取被点击图片的坐标和宽高
                                int[] location = new int[2];
                                v.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                                v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
                                // Screen x, screen y, width and height of the tapped image, handed
                                // to the viewer as imagePos.
                                int[] imagePos = new int[4];
                                imagePos[0] = location[0];
                                imagePos[1] = location[1];
                                imagePos[2] = v.getWidth();
                                imagePos[3] = v.getHeight();

                                List<String> dataList = new ArrayList<String>();
                                dataList.add(posts.getImageUrl());

                                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                                intent.putExtra("imagePos", imagePos);
                                intent.putStringArrayListExtra("picUrls", (ArrayList<String>) dataList);
                                intent.putExtra("message_image_save_use_watermark", true);
                                intent.putExtra("message_image_save_use_water_nick", posts.getNick());
                                // Starting an activity from a Context that is not an Activity
                                // requires FLAG_ACTIVITY_NEW_TASK.
                                if (!(mContext instanceof Activity)) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            }
            type = 2;
        } else {
            // A post with no image hides all three media views and drops their listeners and
            // images, so nothing from a recycled row shows.
            holder.multiImageView.setImages(null, null, null, null, false);
            holder.multiImageView.setVisibility(View.GONE);
            holder.multiImageView.setOnClickListener(null);
            holder.imageView.setImageURI("");
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(null);
            holder.videoPlayer.setVisibility(View.GONE);
            type = 5;
        }
        // A single space is the default, so an empty message still gives getAutoSplitString and
        // the spannable builder a string to work with.
        String message = " ";
        if (!TextUtils.isEmpty(posts.getMessage())) {
            message = posts.getMessage();
            // Splits the text to fit the screen width less 35dp, with the media type chosen above.
            message = holder.contentText.getAutoSplitString(message,
                    ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 35.0F), type);
        }
        // 去除内容本身的点击效果
        holder.contentText.setMovementMethod(null);
        // Resets the text before either branch sets it, so spans from the previous post never
        // carry over.
        holder.contentText.setText(null, TextView.BufferType.SPANNABLE);
        // A null or blank topic name means the post has no topic, so the text is shown plain.
        if (posts.getTopicName() == null || TextUtils.isEmpty(posts.getTopicName().trim())) {// 未加入话题
            if (TextUtils.isEmpty(posts.getMessage())) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                SpannableString spanString = EmojiManager.getInstance().dealExpressionWithResId(mContext, message);
                holder.contentText.setText(spanString);
                holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {// 已加入话题
            holder.contentText.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = buildContentSpannable(posts, message);
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentText.setText(builder, TextView.BufferType.SPANNABLE);
            holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
                intent.putExtra("intent_extra_posts_data", posts);
                mContext.startActivity(intent);
            }
        });

        // The listener reads the post back from the tag rather than from the enclosing variable.
        holder.upText.setTag(posts);
        if (posts.isUp()) {
            holder.upText.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
        } else {
            holder.upText.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
        }
        holder.upText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalPosts posts = (NormalPosts) v.getTag();
                // Toggles the like and moves the count by one: a liked post at 5 becomes unliked
                // at 4, and pressing again gives liked at 5.
                if (posts.isUp()) {
                    posts.setUp(false);
                    posts.setUpNum(posts.getUpNum() - 1);
                } else {
                    posts.setUpNum(posts.getUpNum() + 1);
                    posts.setUp(true);
                }
				if(posts.isUp()){
					holder.upText.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
				}else{
					holder.upText.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
				}
				holder.upText.setText(String.valueOf(posts.getUpNum()));
                // The icon and count are updated before the change is reported, so the row shows
                // the new state at once.
                PostsManager.getInstance().upPosts(posts.getPostid(), posts.isUp());
            }
        });
    }

    /**
     * Opens the screen for a post's type: 0 opens post detail, and 1 opens topic detail, or vote
     * topic detail when the topic type is 3. Other types and null are only logged.
     */
    private void handleItemClick(BasePosts basePosts) {
        if (basePosts == null) {
            LogUtils.e(TAG, "onItemClick --- basePosts is null！ return.");
            return;
        }
        int type = basePosts.getPostsType();
        switch (type) {
            case 0: {// 点击普通帖子
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
                intent.putExtra("intent_extra_posts_data", (NormalPosts) basePosts);
                mContext.startActivity(intent);
                break;
            }
            case 1: { // 点击话题
                Intent intent = new Intent();
                if (((TopicPosts) basePosts).getTopicType() == 3) {
                    intent.setClass(mContext, VoteTopicDetailActivity.class);
                } else {
                    intent.setClass(mContext, TopicDetailActivity.class);
                }
                intent.putExtra("intent_extra_topic_data", (TopicPosts) basePosts);
                mContext.startActivity(intent);
                break;
            }
            default:
                LogUtils.d(TAG, "onItemClick --- basePosts is not normal posts！ return.");
                break;
        }
    }

    private SpannableStringBuilder buildContentSpannable(final NormalPosts normalPosts, final String text) {
        // A label longer than 12 characters is cut to 9 characters plus "...", so "# ABCDEFGHIJK"
        // (13 characters) becomes "# ABCDEFG..." (12 characters).
        final String label = "# " + normalPosts.getTopicName();
        CharSequence ellipsizeLabel = label;
        if (label.length() > 12) {
            ellipsizeLabel = label.substring(0, 9) + "...";
        }
        // The trailing space separates the label from the message, and the topic span covers only
        // the label, not the space.
        SpannableStringBuilder builder = new SpannableStringBuilder(ellipsizeLabel + " ");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                // The topic detail screen gets a new TopicPosts that carries only the topic id and
                // name taken from this post.
                TopicPosts topicPosts = new TopicPosts();
                topicPosts.setPostid(normalPosts.getTopicId());
                topicPosts.setTopicName(normalPosts.getTopicName());
                intent.putExtra("intent_extra_topic_data", topicPosts);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the label in pink at 12sp with no underline, so it reads as a tag rather
                // than a link.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.pink));
                ds.setTextSize(ScreenUtils.sp2px(12.0F));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan, 0, ellipsizeLabel.length(), 0);
        SpannableString spanString = EmojiManager.getInstance().dealExpressionWithResId(mContext, text);
        builder.append(spanString);

        ClickableSpan messageClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
                intent.putExtra("intent_extra_posts_data", normalPosts);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.txt_default));
                ds.setUnderlineText(false);
            }
        };
        // The message span makes taps on the message text open this post's detail screen, because
        // LinkMovementMethod takes the text view's touches.
        builder.setSpan(messageClickSpan, ellipsizeLabel.length(), ellipsizeLabel.length() + spanString.length(), 0);
        return builder;
    }

    /**
     * Rebinds every row on resume, so like and reply changes made elsewhere show up here.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated, and is stored as the
     * row view's tag.
     */
    private class MyPublicPostsViewHolder {
        private View contentLayout;
        private RelativeLayout contentLayout1;
        private FrescoImageView imageView;
        private MultiDraweeView multiImageView;
        private TextView timeText;
        private TextView factoryText;
        private PatchedTextView contentText;
        private TextView upText;
        private TextView replyText;
        private JCVideoPlayerStandard videoPlayer;
    }

}
