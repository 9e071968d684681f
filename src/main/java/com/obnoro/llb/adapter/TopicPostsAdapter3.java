/*
 * Feeds a sectioned list of a topic's posts. It holds an optional section of the user's own posts,
 * placed first, and a section of all posts, placed last. setMyPosts and setAllPosts each replace
 * their own entry in the sections list, and the section count, item count and item lookups that
 * SectionedBaseAdapter calls all read that list. getItemView inflates a row and caches its views
 * in a holder, then bindPosts fills it from the section's list at the position within that
 * section. Taps open post detail, the author's home page or a factory's post list, and the like
 * button toggles the post through PostsManager. Section headers get a title, but every part of
 * them is then set to GONE.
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
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicPostsAdapter3 extends SectionedBaseAdapter {
    private static final String TAG = TopicPostsAdapter3.class.getSimpleName();

    /**
     * Section order comes from where the setters insert, with own posts at index 0 and all posts
     * appended, not from the index value.
     */
    public enum PostsListType {
        MY_POSTS(0), // 我的帖子
        ALL_POSTS(1); // 全部帖子

        private int index;

        PostsListType(int value) {
            index = value;
        }
    }

    /**
     * itemCount is taken from the list size when the section is set. Lookups bound positions by
     * it, not by the current size of posts.
     */
    private class PostsSection {
        PostsListType type;
        List<BasePosts> posts;
        int itemCount = 0;
    }

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Copies returned by getMyPosts and getAllPosts. The sections hold the callers' lists
     * themselves, not these copies.
     */
    private List<BasePosts> myPosts = new ArrayList<BasePosts>();
    private List<BasePosts> allPosts = new ArrayList<BasePosts>();
    /**
     * Each setter removes its type before adding it again, so at most one section of each type is
     * present.
     */
    private List<PostsSection> sections = new ArrayList<PostsSection>();

    private PostsManager praiseManager;

    private Drawable likedDrawable = null;
    private Drawable unlikedDrawable = null;

    private int topicId = 0;
    /**
     * Set by setMyPosts and checked when the own-posts header is bound.
     */
    private boolean hasMoreMyPosts = false;
    /**
     * Mapped to an analytics FROM value on like taps. Rows opened from the content area send a
     * fixed page source instead.
     */
    private String statPageSource = null; // 页面来源，渠道统计时使用
    private int postsSource = 0; //帖子来源

    public TopicPostsAdapter3(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);

        likedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        unlikedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_like);
        praiseManager = PostsManager.getInstance();
    }

    /**
     * 用于友盟统计
     */
    public void setStatPageSource(String pageSource) {
        statPageSource = pageSource;
    }

    //帖子来源
    public void setPostsSource(int postsSource) {
        this.postsSource = postsSource;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * hasMore is stored even when lst is null or empty.
     */
    public void setMyPosts(final List<BasePosts> lst, boolean hasMore) {
        this.hasMoreMyPosts = hasMore;

        myPosts.clear();
        int postsCount = 0;
        if (lst != null) {
            postsCount = lst.size();
            myPosts.addAll(lst);
        }

        // 先移除原有的我的帖子这项
        if (sections.size() > 0) {
            int index = -1;
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i).type == PostsListType.MY_POSTS) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                sections.remove(index);
            }
        }

        // 如果有帖子
        if (postsCount > 0) {
            PostsSection newSection = new PostsSection();
            newSection.type = PostsListType.MY_POSTS;
            // The section keeps the caller's list, while myPosts holds a separate copy of its
            // items.
            newSection.posts = lst;
            newSection.itemCount = postsCount;

            // 加入分类
            sections.add(0, newSection);
        }
    }

    /**
     * Unlike setMyPosts, this always adds a section, even with itemCount 0 for a null or empty
     * list. Calling it after setMyPosts turns [MY, ALL] into [MY] and then back into [MY, ALL],
     * because the new section is appended at the end.
     */
    public void setAllPosts(List<BasePosts> lst) {
        allPosts.clear();
        int postsCount = 0;
        if (lst != null) {
            postsCount = lst.size();
            allPosts.addAll(lst);
        }

        // 清理掉原始数据中的全部帖子项
        if (sections.size() > 0) {
            int index = -1;
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i).type == PostsListType.ALL_POSTS) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                sections.remove(index);
            }
        }

        PostsSection newSection = new PostsSection();
        newSection.type = PostsListType.ALL_POSTS;
        newSection.posts = lst;
        newSection.itemCount = postsCount;
        sections.add(newSection);
    }

    public List<BasePosts> getMyPosts() {
        return myPosts;
    }

    public List<BasePosts> getAllPosts() {
        return allPosts;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onStatusChanged(int status, String message) {
    }

    public void onResume() {
        notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public Object getSectionItem(int section, int position) {
        LogUtils.d(TAG, "getItem --- section = " + section + " position = " + position);

        // A negative position, or having no sections at all, is reset to 0 before the bounds check
        // below.
        if (position < 0 || sections == null || sections.size() == 0) {
            position = 0;
        }

        Object item = null;
        // Gives null when the section does not exist or the position reaches itemCount. For
        // example, with itemCount 4, position 4 returns null and position 3 returns the last post.
        if (section < 0 || section >= sections.size() || position < 0 || position >= sections.get(
                section).itemCount) {
            LogUtils.d(TAG, "getItem ---return null! section = " + section + " position = " + position);
            item = null;
        }
        else {
            item = sections.get(section).posts.get(position);
        }
        return item;
    }

    @Override
    public long getSectionItemId(int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public int computeSectionCount() {
        // sections is never null after construction, so this is its size, or 0 when there are no
        // sections.
        return sections != null && sections.size() != 0 ? sections.size() : 0;
    }

    @Override
    public int computeSectionItemCount(int section) {
        return (section <= sections.size() && sections.get(section) != null
                && sections.get(section).itemCount > 0) ? sections.get(section).itemCount : 0;
    }

    @Override
    public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
        TopicTitleHolder holder;

        // A new header view builds its holder and stores it in the tag, and a recycled one reads
        // that holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_posts_list_title_layout, null);
            holder = new TopicTitleHolder();

            holder.layout = convertView.findViewById(R.id.rl_topic_list_title_layout);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.loadMoreView = (TextView) convertView.findViewById(R.id.tv_load_more);

            convertView.setTag(holder);
        }
        else {
            holder = (TopicTitleHolder) convertView.getTag();
        }

        PostsSection postsSection = null;
        // An out-of-range section index is caught here, leaving postsSection null and the title
        // text unchanged.
        try {
            postsSection = sections.get(section);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (postsSection != null) {
            switch (postsSection.type) {
                case MY_POSTS:
                    holder.titleView.setText(R.string.topic_truth_my_posts);
                    if (hasMoreMyPosts) {
                    }
                    else {
                    }
                    break;
                case ALL_POSTS:
                    holder.titleView.setText(R.string.topic_truth_all_posts);
                    break;
                default:
                    break;
            }
        }

        // Whatever the section type, the header's layout, divider, load-more and title views are
        // all hidden.
        holder.layout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.loadMoreView.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.GONE);


        return convertView;
    }

    @Override
    public View getItemView(int section, final int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView, position=" + position + ", convertView=" + convertView);

        // TopicPostHolder用在listview的getView方法中进行缓存已经初始化了的view，这样就不用每次都去findviewById了。
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_topic_normal_posts_item, null);

            TopicPostHolder holder = new TopicPostHolder();
            holder.contentLayout = convertView.findViewById(R.id.item_content_layout);
            holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
            holder.bgImageView = (FrescoImageView) convertView.findViewById(R.id.iv_bg_image);
            holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.addressButton = (Button) convertView.findViewById(R.id.btn_address);
            holder.contentView = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content);
            holder.likeView = (TextView) convertView.findViewById(R.id.tv_like);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }

        // 绑定数据
        PostsSection postsSection = sections.get(section);
        List<BasePosts> item = postsSection.posts;
        if (item == null || item.size() == 0) {
            return convertView;
        }

        // position is counted within this section, not across the whole list.
        bindPosts(convertView, item, position);

        return convertView;
    }

    // 填充的数据都是相同的，就写成公用的方法提供出来
    // 其中的view是初始上了listview的item的view
    private void bindPosts(final View view, final List<BasePosts> topicPostsList, final int position) {
        LogUtils.d(TAG, "fillValue ----- position=" + position + ", topicPostsList.size="
                            + topicPostsList.size());

        // A position past the list's end leaves a recycled row showing its previous post.
        if (topicPostsList.size() <= position) {
            return;
        }

        // Every post in the section lists must be a NormalPosts, or this cast throws.
        final NormalPosts normalPosts = (NormalPosts) topicPostsList.get(position);

        // 初始化已经赋值过的view
        TopicPostHolder holder = (TopicPostHolder) (view.getTag());
        //加入界面绑定的数据
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent postsDetailIntent = new Intent(mContext, PostsDetailActivity.class);
                postsDetailIntent.putExtra("intent_extra_posts_data", normalPosts);
                postsDetailIntent.putExtra("intent_stat_page_source_scene", "20018");
                postsDetailIntent.putExtra("intent_extra_posts_source", GetPostSource.GPS_TOPIC.getValue());
                mContext.startActivity(postsDetailIntent);
            }
        });

        // Secret posts show a fixed avatar instead of the author's image URL.
        if (normalPosts.isSecret()) {
            holder.headView.setHeadResource(R.drawable.nimeng_normal, normalPosts.getGender());
        }
        else {
            holder.headView.setHeadUrl(normalPosts.getHeadImageUrl(), normalPosts.getGender());
        }
        holder.headView.setClickable(true);
        // The click handler reads the post from this tag, which each bind resets for the recycled
        // row.
        holder.headView.setTag(normalPosts);
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalPosts posts = (NormalPosts)v.getTag();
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
        // A null or blank URL means no image and 5 lines of text; otherwise the text gets 2 lines.
        if (imageUrl == null || TextUtils.isEmpty(imageUrl.trim())) {
            /**
             * 无图片，显示五行
             */
            messageMaxLines = 5;
            // Clears any image left by a recycled row.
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
            holder.bgImageView.setImageBitmap(null);
            // Only the part before the first "@" is kept, with the suffix appended. "p.jpg@200w"
            // becomes "p.jpg" plus SINGLE_IMAGE_SUFFIX, and the same string is used as the tag and
            // for the load.
            holder.bgImageView.setTag(R.id.url, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);

            //加载背景图
            FrescoLoader.loadImage(holder.bgImageView, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
        }

        // Never shown, because an empty message hides the content view.
        String ellipsizeStr = " ";

        if (!TextUtils.isEmpty(normalPosts.getMessage())) {
            /**
             * 计算省略后的文字
             */
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 35.0F);
            // The width is the screen width minus 35dp in pixels. getAutoSplitString cuts the
            // message to fit messageMaxLines at that width.
            ellipsizeStr = holder.contentView.getAutoSplitString(normalPosts.getMessage(),
                                              width, messageMaxLines);
        }

        /**
         * 设置文字内容
         */
        holder.contentView.setMovementMethod(null);
        // Resetting the movement method and text drops spans left by a recycled row.
        holder.contentView.setText(null, TextView.BufferType.SPANNABLE);
        if (TextUtils.isEmpty(normalPosts.getMessage())) {
            holder.contentView.setVisibility(View.GONE);
        }
        else {
            holder.contentView.setVisibility(View.VISIBLE);
            // Emoji codes in the shortened text become image spans.
            SpannableString spannableString = EmojiManager.getInstance()
                .dealExpressionWithResId(mContext, ellipsizeStr);
            holder.contentView.setText(spannableString);
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The address button is shown for every post with its factory name. A tap opens that
        // factory's post list.
        holder.addressButton.setVisibility(View.VISIBLE);
        holder.addressButton.setText(normalPosts.getFactoryName());
        holder.addressButton.setTag(normalPosts);
        holder.addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is read from the tag, and only its factory id and name are copied into
                // the FactoryData sent to the list screen.
                NormalPosts normalPosts = (NormalPosts)v.getTag();
                FactoryData factoryData = new FactoryData();
                factoryData.setFactoryId(normalPosts.getFactoryId());
                factoryData.setFactoryName(normalPosts.getFactoryName());

                Intent peepPostsListIntent = new Intent(mContext, PeepPostsListActivity.class);
                peepPostsListIntent.putExtra("intent_extra_factory_data", factoryData);
                mContext.startActivity(peepPostsListIntent);
            }
        });

        // The icon follows the post's current liked flag, and the tag lets the handler read that
        // same post object.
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

                // "20006" or "20052" map to "1000301" and "20018" maps to "1000304". Anything
                // else, including null, reports "unknow".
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

                NormalPosts currentPosts = (NormalPosts)v.getTag();
                // For example, 7 likes and not liked becomes 8 and liked, and a second tap returns
                // it to 7 and not liked.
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
                TopicPostsAdapter3.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Caches the views of one inflated post row so rebinding skips the findViewById lookups.
     */
    private class TopicPostHolder {
        private View contentLayout;
        private HeadView headView;
        private FrescoImageView bgImageView;
        private TextView nickView;
        private Button addressButton;
        private PatchedTextView contentView;
        private TextView likeView;
        private View divider;
    }

    /**
     * Caches the views of one inflated section header.
     */
    private class TopicTitleHolder {
        private View layout;      // 整个title行
        private View divider;     // 分割线
        private TextView titleView;
        private TextView loadMoreView;
    }

}
