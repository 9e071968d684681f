/*
 * Binds a list of posts to feed cards. replaceItems fills the backing list; getView inflates a
 * card only when no recycled view is given and caches its child views in a holder kept as the
 * view's tag; fillCardView then binds one post: cover image, message cut to fit a line budget,
 * topic tag or inline topic link, time, place, reply count and like state. Click handlers open
 * topic or post detail screens, and the like handler flips the post's state in place, reports it
 * through PostsManager and redraws the list. sourceScene and sourceType are only read when a card
 * is tapped, for intent extras and the like analytics event.
 */
package com.obnoro.llb.adapter;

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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.PostsManager;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页feed流adapter
 *
 */
public class HomeFeedAdapter extends BaseAdapter {

    private static final String TAG = HomeFeedAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Never null, so getCount and getItem need no null guard on it; replaceItems copies entries
     * in, so later changes to the caller's list do not reach the adapter.
     */
    private List<BasePosts> items = new ArrayList<BasePosts>();
    /**
     * Both like icons are loaded once in the constructor and shared by every card.
     */
    private Drawable likedDrawable = null;
    private Drawable unlikedDrawable = null;
    private PostsManager likeService;
    /** 数据来源 **/
    private String sourceScene = null;
    /**
     * 	posts来源类型
     */
    private int sourceType = 0;
    private LayoutInflater inflater;//inflater only for layout file

    /** constructor method **/
    public HomeFeedAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        likedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        unlikedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_like);
        likeService = PostsManager.getInstance();
    }

    public void setSourceScene(String sourceScene) {
        this.sourceScene = sourceScene;
    }

    public void setSourceType(int type){
        sourceType = type;
    }

    /**
     * Clears first, so a null argument leaves an empty list. No notify happens here; the list view
     * sees the new items only after notifyDataSetChanged is called.
     */
    public void replaceItems(List<BasePosts> items) {
        this.items.clear();
        if(items != null) {
            this.items.addAll(items);
        }
    }

    public void onCreate() {

    }

    public void onStart() {

    }

    @Override
    public int getCount() {
        if(items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        LogUtils.d(TAG, "getItem --- position = " + i + " size = " + items.size());
        // Out-of-range positions give null instead of an exception; getView relies on this to
        // detect a position with no post.
        if(i < 0 || i > (items.size() - 1)) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not follow a post when replaceItems reorders the
        // list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView --- position = " + position + " convertView = " + convertView);
        // The holder is created only for a freshly inflated card; a recycled card already carries
        // its holder as its tag, which fillCardView reads back.
        if(convertView == null) {
            //first time
            convertView = inflater.inflate(R.layout.adapter_home_page_item, null);
            HomeCardViewHolder viewHolder = new HomeCardViewHolder();
            viewHolder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.contentView = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content);
            viewHolder.topicNameView = (TextView) convertView.findViewById(R.id.btn_topic_name);
            viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.tv_reply_count);
            viewHolder.likeView = (TextView) convertView.findViewById(R.id.tv_like);
            convertView.setTag(viewHolder);
        }

        final BasePosts item = (BasePosts) getItem(position);
        if(item == null) {
            return null;
        }
        // fill convertView
        fillCardView(convertView, item, position);
        return convertView;
    }

    // fill view
    private void fillCardView(View convertView, final BasePosts item, int position) {
        LogUtils.d(TAG, "fillValue ----- position = " + position);
        LogUtils.d(TAG, "fillValue ----- item = " + item);

        // Every item is treated as a NormalPosts; any other BasePosts subtype in the list would
        // throw ClassCastException here.
        final NormalPosts posts = (NormalPosts) item;
        HomeCardViewHolder viewHolder = (HomeCardViewHolder) convertView.getTag();

        viewHolder.likeView.setText(Integer.toString(posts.getUpNum()));
        // 显示顶图   连带字数
        String imageUrl = posts.getImageUrl();
        // Line budget for the message: 2 lines when a cover image takes space, 5 when it does not.
        int desc_line = 5;
        if(imageUrl != null && !TextUtils.isEmpty(imageUrl.trim())) {
            LogUtils.d(TAG, "fillValue ----- imageUrl = " + imageUrl);
            viewHolder.coverImage.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setImageURI(imageUrl);
            desc_line = 2;
        } else {
            // Clearing the image on a recycled card keeps the previous post's picture from staying
            // behind the hidden view.
            viewHolder.coverImage.setImageURI("");
            viewHolder.coverImage.setVisibility(View.GONE);
            desc_line = 5;
        }

        //处理帖子内容
        String finalContent = null;
        // finalContent stays null for an empty message; every branch below uses it only when the
        // message is non-empty. The fit width is the screen minus 40dp, e.g. 1080px at density 3
        // gives 1080 - 120 = 960px.
        if(!TextUtils.isEmpty(posts.getMessage())) {
            finalContent = viewHolder.contentView.getAutoSplitString(posts.getMessage(),
                    ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 40f),
                    desc_line);
        }
        // A recycled card may still hold the link movement method and clickable spans of the
        // inline-topic case, so both are reset before any branch sets new text.
        viewHolder.contentView.setMovementMethod(null);
        viewHolder.contentView.setText(null, TextView.BufferType.SPANNABLE);
        // 设置话题名称/帖子内容
        // 整个帖子的属性
        // 1--》有tag，有图，有文字
        // 2--》有tag，有文字，无图
        // 3--》有tag，无图，无文字
        // 4--》无tag，有图，有文字
        // 5--》无tag，有图，无文字
        // 6--》无tag，无图，有文字
        // 7--》无tag，无图，无文字
        // 判断是否上顶图：
        // 有图-》上图   无图-》不上
        if((posts.getTopicName() == null || TextUtils.isEmpty(posts.getTopicName().trim()))){
            //无话题名称，此时tag隐藏，只需判断是否显示帖子内容
            viewHolder.topicNameView.setVisibility(View.GONE);
            // No topic name: the tag view is hidden and the message, if any, is shown as plain
            // emoji-processed text with no clickable parts.
            if(TextUtils.isEmpty(posts.getMessage())){
                //话题名称和帖子内容都不显示
                viewHolder.contentView.setVisibility(View.GONE);
            } else {
                //显示帖子内容
                viewHolder.contentView.setVisibility(View.VISIBLE);

                // Turns expression markers in the trimmed message into image spans.
                SpannableString content = EmojiManager.getInstance().dealExpressionWithResId(mContext, finalContent);
                viewHolder.contentView.setText(content);
                // 设置帖子内容省略样式 ... 填充到整行
                viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            //有话题名称,判断是情况1 2 3显示话题名称
            if(TextUtils.isEmpty(imageUrl)) {
                //无顶图，此时不显示话题名称，只需判断是否显示帖子内容
                viewHolder.topicNameView.setVisibility(View.GONE);
                //如果有帖子内容则正常显示
                if(TextUtils.isEmpty(posts.getMessage())){
                    //帖子内容不显示--情况3
                    viewHolder.contentView.setVisibility(View.GONE);
                } else {
                    //显示帖子内容---情况2
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                    // ### 注意### 此处设置的是Spannable
                    SpannableStringBuilder sb = buildContentSpan(posts, finalContent);
                    // 设置文字的点击事件的前提
                    viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    // Topic but no cover image: the topic is shown inline as a clickable prefix
                    // built by buildContentSpan; the LinkMovementMethod set just before is what
                    // lets those spans receive taps.
                    viewHolder.contentView.setText(sb, TextView.BufferType.SPANNABLE);
                    viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else{
                //有顶图，此时显示tag，判断是否显示帖子内容
                viewHolder.topicNameView.setVisibility(View.VISIBLE);

                //设置显示的话题名字
                String finalResult = "# " + posts.getTopicName();
                // The tag text "# name" is capped at 12 characters: for name ABCDEFGHIJK, "#
                // ABCDEFGHIJK" is 13 long, so it becomes the first 9 characters plus "...", giving
                // "# ABCDEFG...".
                if(finalResult.length() > 12) {
                    finalResult = finalResult.substring(0, 9) + "...";
                }
                viewHolder.topicNameView.setText(finalResult);
                // The post rides on the view's tag and the listener reads it back on click, so a
                // recycled card always opens the post it currently shows.
                viewHolder.topicNameView.setTag(posts);
                viewHolder.topicNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View tagV) {
                        NormalPosts tagPosts = (NormalPosts) tagV.getTag();
                        Intent intent = new Intent(mContext, TopicDetailActivity.class);
                        //构造TopicPosts
                        TopicPosts tagTopicPost = new TopicPosts();
                        // The topic screen receives a fresh TopicPosts whose postid field holds
                        // the post's topic id and whose name is the full, untruncated topic name.
                        tagTopicPost.setPostid(tagPosts.getTopicId());
                        tagTopicPost.setTopicName(tagPosts.getTopicName());
                        intent.putExtra("intent_extra_topic_data", tagTopicPost);
                        mContext.startActivity(intent);
                    }
                });
                //判断有无帖子内容
                if(TextUtils.isEmpty(posts.getMessage())) {
                    //帖子内容不显示
                    viewHolder.contentView.setVisibility(View.GONE);
                } else {
                    //显示帖子内容---情况1
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                    // Topic and cover image both present: the topic sits in the separate tag view,
                    // so the message is plain text without links.
                    SpannableString content = EmojiManager.getInstance().dealExpressionWithResId(mContext, finalContent);
                    viewHolder.contentView.setText(content);
                    // 设置帖子内容唯一的样式 ... 不要贴边显示
                    viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }
        // 内容展示完毕
        // 设置展示时间
        viewHolder.timeView.setText(TimeUtils.formatRelativeServerTime(posts.getPostTime() * 1000L));
        // 设置展示地址
        viewHolder.addressView.setText(posts.getFactoryName());

        // 评论个数
        viewHolder.replyCountView.setText(Integer.toString(posts.getReplyNum()));
        // Same tag pattern as the topic tag; the listener drops the tap with an error log if no
        // post is attached.
        viewHolder.replyCountView.setTag(posts);
        viewHolder.replyCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View tagV) {
                NormalPosts resultPosts = (NormalPosts) tagV.getTag();
                if(resultPosts == null) {
                    LogUtils.e(TAG, "onItemClick --- normalPosts is null！ return.");
                    return;
                }
                // 调起评论详情页
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
                intent.putExtra("intent_extra_posts_data", resultPosts);
                // Besides the post, the detail screen gets the stored scene and source type and a
                // flag to show the input box, since this tap comes from the reply count.
                intent.putExtra("intent_stat_page_source_scene", sourceScene);
                intent.putExtra("intent_extra_posts_source", sourceType);
                intent.putExtra("intent_extra_show_input", true);
                mContext.startActivity(intent);
            }
        });
        // 设置drawable属性
        viewHolder.likeView.setTag(posts);
        // The icon always reflects the post's current isUp value, so redrawing after a like tap
        // swaps it.
        if(posts.isUp()) {
            viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
        } else {
            viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(unlikedDrawable, null, null, null);
        }

        // 赞箭头点击响应
        viewHolder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics FROM value defaults to "unknow" and is replaced only for the
                // listed sourceScene values; any other scene, or none, keeps the default.
                String from = "unknow";
                if(!TextUtils.isEmpty(sourceScene)){
                    if(sourceScene.equals("20006") || sourceScene.equals("20052")){
                        from = "1000301";
                    }else if(sourceScene.equals("20018")){
                        from = "1000304";
                    }
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("FROM", from);
                MobclickAgent.onEvent(mContext, "10003", map);
                // Reads the post from the tag rather than the bound one, so the change applies to
                // the post the card shows at tap time.
                NormalPosts posts = (NormalPosts) v.getTag();
                // The count moves with the state: upNum 7 and not liked becomes 8 and liked; a
                // second tap brings it back to 7 and not liked.
                if(posts.isUp()) {
                    posts.setUp(false);
                    posts.setUpNum(posts.getUpNum() - 1);
                } else {
                    posts.setUpNum(posts.getUpNum() + 1);
                    posts.setUp(true);
                }
                // The post object is already changed before this call, so the redraw that follows
                // shows the new count and icon at once.
                likeService.upPosts(posts.getPostid(), posts.isUp());
                //listview refresh
                HomeFeedAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void onDataUpdate(int state,String postid){
    }

    public void onResume() {
        // Rebinds every visible card from the current post objects, picking up like state or
        // counts changed on them while paused.
        notifyDataSetChanged();
    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * 设置帖子内容（["tag#" +] 帖子内容）
     *
     * @param normalPosts 帖子类
     * @param content 帖子内容
     * @return SpannableStringBuilder
     *      */
    private SpannableStringBuilder buildContentSpan(final NormalPosts normalPosts, String content) {
        // 处理topicname
        String finalResult = "# " + normalPosts.getTopicName();
        // Same 12-character cap on "# name" as the tag view in fillCardView.
        if(finalResult.length() > 12) {
            finalResult = finalResult.substring(0, 9) + "...";
        }
        // 在topicname和帖子标题间加一个空格
        SpannableStringBuilder sb = new SpannableStringBuilder(finalResult + " ");
        // 前带topic的话题内容 --- 此处已经拼好
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                //构造TopicPosts
                TopicPosts tagTopicPost = new TopicPosts();
                tagTopicPost.setPostid(normalPosts.getTopicId());
                tagTopicPost.setTopicName(normalPosts.getTopicName());

                intent.putExtra("intent_extra_topic_data", tagTopicPost);
                mContext.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Topic text is drawn in the topic color at 12sp without the default link
                // underline.
                textPaint.setColor(mContext.getResources().getColor(R.color.text_common_green_color)); // 设置颜色
                textPaint.setTextSize(ScreenUtils.sp2px(12f));
                textPaint.setUnderlineText(false); //去掉下划线
            }
        }, 0, finalResult.length(), 0);

        // 后续接着的文章标题内容  计算得到一个最大的展示文本个数
        SpannableString contentSpan4TextView = EmojiManager.getInstance().dealExpressionWithResId(mContext, content);
        // Appending the emoji-processed message keeps its image spans inside the builder.
        sb.append(contentSpan4TextView);

        // Tapping the message part opens the post detail screen with the post only, without the
        // scene or source extras the reply-count tap sends.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
                intent.putExtra("intent_extra_posts_data", normalPosts);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                //android默认是超链接画下划线的，要去掉这个定义
                textPaint.setColor(mContext.getResources().getColor(R.color.txt_default)); //设置颜色
                textPaint.setUnderlineText(false); //去掉下划线
            }
        }, finalResult.length(), finalResult.length() + contentSpan4TextView.length(), 0);

        // The spans respond to taps only if the receiving TextView has a LinkMovementMethod, which
        // fillCardView sets before using this result.
        return sb;
    }

    /** ViewHolder for convertView **/
    private class HomeCardViewHolder {//conventional view holder
        private SimpleDraweeView coverImage;
        private TextView timeView;
        private TextView addressView;
        private TextView topicNameView;
        private PatchedTextView contentView;
        private TextView replyCountView;
        private TextView likeView;
    }
}
