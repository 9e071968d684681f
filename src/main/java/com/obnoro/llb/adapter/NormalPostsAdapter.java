/*
 * Feeds a ListView with rows for a flat list of posts, all drawn from one row layout. setPosts
 * copies the given posts into the adapter's own list, getView inflates a row once and caches its
 * child views in a holder, and bindPosts then fills that holder from the post at the row's
 * position. Taps on a row open the author's home page, toggle a like through the shared
 * PostsManager, or open the post detail screen with the page source and posts source set
 * beforehand. A like toggle changes the post object itself and then calls notifyDataSetChanged, so
 * the list redraws from the changed post.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalPostsAdapter extends BaseAdapter  {
    private static final String TAG = NormalPostsAdapter.class.getSimpleName();

    private static final int TYPE_NORMAL = 1;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter's own list: setPosts copies callers' items into it, and getPosts hands out this
     * same live list.
     */
    private List<BasePosts> posts = new ArrayList<BasePosts>(); // 普通帖子列表
    private PostsManager praiseManager;

    /**
     * Both icons are loaded once in the constructor and shared by every row's like button.
     */
    private Drawable likedDrawable = null;
    private Drawable unlikedDrawable = null;

    /**
     * Mapped to an analytics FROM value when a like is tapped, and passed on to the detail screen.
     */
    private String statPageSource = null; // 页面来源，用于渠道统计数据
    /**
     * Only passed on to the detail screen as the posts source extra.
     */
    private int postsSource = 0;    //贴子的来源，标识列表贴子来源

    private boolean showReplyCount = true;

    public NormalPostsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);

        likedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        unlikedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_like);

        praiseManager = PostsManager.getInstance();
    }

    public void setStatPageSource(String pageSource) {
        statPageSource = pageSource;
    }

    //设置帖子来源
    public void setPostsSource(int postsSource) {
        this.postsSource = postsSource;
    }

    /**
     * Clears, then copies, so a null list leaves the adapter empty. It does not call
     * notifyDataSetChanged itself, so the list redraws only when the caller or onResume calls it.
     */
    public void setPosts(List<BasePosts> lst) {
        posts.clear();
        if (lst != null) {
            posts.addAll(lst);
        }
    }

    /**
     * Returns the live list, so a caller that changes it changes what the adapter shows.
     */
    public List<BasePosts> getPosts() {
        return posts;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void setShowReplyCount(boolean enabled) {
        showReplyCount = enabled;
    }

    @Override
    public int getCount() {
        // posts is created at construction and never reassigned, so this is simply its size, 0
        // when empty.
        return (posts != null && posts.size() > 0) ? posts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return this.posts.get(position).postsType;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        LogUtils.d(TAG, "getItem --- position=" + position + ", size=" + posts.size());

        // Out-of-range positions give null. With 3 posts, position 3 or -1 returns null.
        if (position < 0 || position > posts.size() - 1) {
            return null;
        }
        else {
            return posts.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids move when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView, position=" + position + ", convertView=" + convertView);

        // NormalPostHolder用在listview的getView方法中进行缓存已经初始化了的view，这样就不用每次都去findviewById了。
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_topic_normal_posts_item, null);

            NormalPostHolder holder = new NormalPostHolder();
            holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
            holder.bgImageView = (FrescoImageView) convertView.findViewById(R.id.iv_bg_image);
            holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.contentView = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content);
            holder.replyCountView = (TextView) convertView.findViewById(R.id.tv_reply_count);
            holder.likeView = (TextView) convertView.findViewById(R.id.tv_like);

            // bindPosts reads the holder back from this tag, so a recycled convertView must have
            // come from this same layout.
            convertView.setTag(holder);
        }

        // 绑定数据
        BasePosts item = (BasePosts) getItem(position);
        // A position with no post returns null instead of a row.
        if (item == null) {
            return null;
        }

        bindPosts(convertView, item, position);

        return convertView;
    }

    // 填充的数据都是相同的，就写成公用的方法提供出来
    // 其中的view是初始上了listview的item的view
    private void bindPosts(View view, final BasePosts item, final int position) {
        LogUtils.d(TAG, "fillValue ----- position=" + position + " --- item=" + item);

        // Every item given to setPosts must be a NormalPosts, or this cast throws.
        final NormalPosts normalPosts = (NormalPosts) item;

        // 初始化已经赋值过的view
        NormalPostHolder holder = (NormalPostHolder) (view.getTag());
        // 加入界面绑定的数据
        if (normalPosts.isSecret()) {
            // Secret posts show a fixed avatar instead of the author's image URL.
            holder.headView.setHeadResource(R.drawable.nimeng_normal, normalPosts.getGender());
        }
        else {
            holder.headView.setHeadUrl(normalPosts.getHeadImageUrl(), normalPosts.getGender());
        }
        holder.headView.setClickable(true);
        // The click handler reads the post from the tag at click time. Because rows are recycled,
        // each bind resets the tag to the current post.
        holder.headView.setTag(normalPosts);
        holder.headView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NormalPosts posts = (NormalPosts) v.getTag();
                if (posts != null) {
                    if (posts.isSecret()) {
                        ToastUtils.showShortToast(R.string.homepage_visit_secret_info);
                    }
                    else {
                        LinkRouter.openPersonalHomePage(mContext, posts.getuId(), posts.getNick());
                    }
                }
            }
        });

        // 帖子创建者昵称
        holder.nickView.setVisibility(View.VISIBLE);
        holder.nickView.setText(normalPosts.getNick());

        // 点赞数
        holder.likeView.setText(Integer.toString(normalPosts.getUpNum()));

        String imageUrl = normalPosts.getImageUrl();
        int messageMaxLines;
        // A null URL or one that is blank after trimming counts as no image, and the text then
        // gets 5 lines instead of 2.
        if (imageUrl == null || TextUtils.isEmpty(imageUrl.trim())) {
            /**
             * 无图片，显示五行
             */
            messageMaxLines = 5;
            // Clears any image left by the post a recycled row showed before.
            holder.bgImageView.setImageURI("");
            holder.bgImageView.setVisibility(View.GONE);
        }
        else {
            /**
             * 有图片，显示两行
             */
            messageMaxLines = 2;
            LogUtils.d(TAG, "fillValue ----- imageUrl = " + imageUrl);
            holder.bgImageView.setVisibility(View.VISIBLE);
            // The old bitmap is cleared before the new load so a recycled row does not briefly
            // show the previous image.
            holder.bgImageView.setImageBitmap(null);
            // Keeps only the part before the first "@" and appends the suffix. For example
            // "p.jpg@200w" becomes "p.jpg" followed by SINGLE_IMAGE_SUFFIX. The same string goes
            // into the tag and the loader.
            holder.bgImageView.setTag(R.id.url, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
            //加载背景图
            FrescoLoader.loadImage(holder.bgImageView, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
        }

        // The fallback is never shown, because an empty message hides the content view below.
        String ellipsizeStr = " ";

        if (!TextUtils.isEmpty(normalPosts.getMessage())) {
            /**
             * 计算省略后的文字
             */
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 35.0F);
            // The usable width is the screen width minus 35dp converted to pixels.
            // getAutoSplitString cuts the message to fit messageMaxLines at that width.
            ellipsizeStr = holder.contentView.getAutoSplitString(normalPosts.getMessage(),
                                              width, messageMaxLines);
        }

        /**
         * 设置文字内容
         */
        holder.contentView.setMovementMethod(null);
        // The movement method and text are reset first so that spans left by a recycled row are
        // dropped.
        holder.contentView.setText(null, TextView.BufferType.SPANNABLE);
        if (TextUtils.isEmpty(normalPosts.getMessage())) {
            holder.contentView.setVisibility(View.GONE);
        }
        else {
            holder.contentView.setVisibility(View.VISIBLE);
            // Emoji codes in the already shortened text are turned into image spans.
            SpannableString spannableString = EmojiManager.getInstance()
                .dealExpressionWithResId(mContext, ellipsizeStr);
            holder.contentView.setText(spannableString);
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        holder.likeView.setTag(normalPosts);
        if (normalPosts.isUp()) {
            holder.likeView.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
        }
        else {
            holder.likeView.setCompoundDrawablesWithIntrinsicBounds(unlikedDrawable, null, null, null);
        }

        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计 总的支持按钮点击
                String currentPage = "unknow";

                // Only "20006" or "20052" map to "1000301", and only "20018" maps to "1000304".
                // Anything else, including null, reports "unknow".
                if (!TextUtils.isEmpty(statPageSource)) {
                    if (statPageSource.equals("20006")
                            || statPageSource.equals("20052")) {
                        currentPage = "1000301";
                    }
                    else if (statPageSource.equals("20018")) {
                        currentPage = "1000304";
                    }
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("FROM", currentPage);
                MobclickAgent.onEvent(mContext, "10003", params);

                NormalPosts currentPosts = (NormalPosts) v.getTag();
                // The toggle flips the flag and moves the count by one. For example, 7 likes and
                // not liked becomes 8 and liked, and tapping again returns it to 7 and not liked.
                if (currentPosts.isUp()) { // 已点赞，取消之
                    currentPosts.setUp(false);
                    currentPosts.setUpNum(currentPosts.getUpNum() - 1);
                }
                else {
                    currentPosts.setUpNum(currentPosts.getUpNum() + 1);
                    currentPosts.setUp(true);
                }

                //点赞上传
                praiseManager.upPosts(currentPosts.getPostid(), currentPosts.isUp());
                // A redraw is needed for the new count and icon to appear, since only the data
                // object was changed.
                NormalPostsAdapter.this.notifyDataSetChanged();
            }
        });

        if (showReplyCount) {
            holder.replyCountView.setVisibility(View.GONE);
            return;
        }

        holder.replyCountView.setVisibility(View.VISIBLE);
        holder.replyCountView.setText(Integer.toString(normalPosts.getReplyNum()));
        holder.replyCountView.setTag(normalPosts);
        holder.replyCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalPosts normalPosts = (NormalPosts)v.getTag();
                if (normalPosts == null) {
                    LogUtils.e(TAG, "onItemClick --- normalPosts is null！ return.");
                    return;
                }

                Intent postsDetailIntent = new Intent(mContext, PostsDetailActivity.class);
                // The detail screen receives the post itself along with this adapter's page source
                // and posts source.
                postsDetailIntent.putExtra("intent_extra_posts_data", normalPosts);
                postsDetailIntent.putExtra("intent_stat_page_source_scene", statPageSource);
                postsDetailIntent.putExtra("intent_extra_posts_source", postsSource);

                //进入帖子详情页就软键盘弹起
                postsDetailIntent.putExtra("intent_extra_show_input", true);
                mContext.startActivity(postsDetailIntent);
            }
        });
    }

    public void onStatusChanged(int status, String message) {
    }

    /**
     * The only lifecycle hook that does anything: it redraws the list, for example to show posts
     * changed elsewhere.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Holds the views found once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    private class NormalPostHolder {
        private HeadView headView;
        private FrescoImageView bgImageView;
        private TextView nickView;
        private PatchedTextView contentView;
        private TextView replyCountView;
        private TextView likeView;
    }

}
