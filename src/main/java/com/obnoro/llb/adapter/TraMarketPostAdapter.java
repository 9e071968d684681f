/*
 * Shows flea-market posts in a list and wires each row to its actions. setPosts copies the posts
 * and refreshes the list. getView binds author, relative time, price, description, address, counts
 * and images from the model at that position, and sets listeners that open the author's page or
 * the post detail screen. The like button flips the model's liked flag and count in place and
 * updates the row at once, then sends the post id and user id to the server through sendUpRequest,
 * whose response is only logged. The model itself is changed, so a later rebind of that position
 * shows the toggled state.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.ShopDetailActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.fresco.view.MultiDraweeView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.SecondaryTraMarketModel;
import com.obnoro.llb.model.UpModel;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳蚤市场帖子adapter
 */
public class TraMarketPostAdapter extends BaseAdapter {

    private class PostViewHolder {
        private HeadView headView;
        private TextView nickView;
        private TextView time; // 发帖的时间
        private PatchedTextView contentView;
        private TextView priceView;
        private FrescoImageView imageView; // 单张大图
        private MultiDraweeView multiImageView; // 多图展示
        private TextView addressView;
        private TextView replyView; // 回复的个数
        private TextView interestedView; // 感兴趣，点赞
    }

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * getPosts returns this list itself, so a caller that modifies it must call
     * notifyDataSetChanged.
     */
    private List<SecondaryTraMarketModel> posts = new ArrayList<SecondaryTraMarketModel>();
    private Drawable likedIcon = null;
    private Drawable unlikedIcon = null;

    public TraMarketPostAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Both icons are loaded once here and shared by every row.
        likedIcon = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        unlikedIcon = mContext.getResources().getDrawable(R.drawable.ic_card_like);
    }

    public void setPosts(List<SecondaryTraMarketModel> posts){
        this.posts.clear();
        this.posts.addAll(posts);
        notifyDataSetChanged();
    }

    public List<SecondaryTraMarketModel> getPosts(){
        return posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        // List.get throws IndexOutOfBoundsException for positions outside 0 to size-1.
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        PostViewHolder postViewHolder;
        // A row is reused only when its tag is a PostViewHolder; any other view is replaced by a
        // fresh inflation.
        if (view == null || !(view.getTag() instanceof PostViewHolder)) {
            view = inflater.inflate(R.layout.adapter_secondary_tra_market_post, null);
            postViewHolder = new PostViewHolder();
            postViewHolder.headView = (HeadView) view.findViewById(R.id.headview);
            postViewHolder.nickView = (TextView) view.findViewById(R.id.nick);
            postViewHolder.time = (TextView) view.findViewById(R.id.time);
            postViewHolder.priceView = (TextView) view.findViewById(R.id.money);
            postViewHolder.contentView = (PatchedTextView) view.findViewById(R.id.tv_posts_content);
            postViewHolder.imageView = (FrescoImageView) view.findViewById(R.id.iv_bg_image);
            postViewHolder.multiImageView = (MultiDraweeView) view.findViewById(R.id.iv_multi_bg_image);
            postViewHolder.addressView = (TextView) view.findViewById(R.id.address);
            postViewHolder.replyView = (TextView) view.findViewById(R.id.replay);
            postViewHolder.interestedView = (TextView) view.findViewById(R.id.interested);
        } else {
            postViewHolder = (PostViewHolder) view.getTag();
        }

        final SecondaryTraMarketModel model = posts.get(index);
        postViewHolder.headView.setHeadUrl(model.getFaceUrl(), model.getSexType());
        postViewHolder.nickView.setText(model.getUserName());
        // createtimes is in seconds, and multiplying by 1000L gives milliseconds as a long, e.g.
        // 1,500,000,000 s becomes 1,500,000,000,000 ms.
        postViewHolder.time.setText(TimeUtils.formatRelativeDateMinute(model.getCreatetimes() * 1000L));
        postViewHolder.priceView.setText(model.getGoodsPrice());
        postViewHolder.contentView.setText(model.getGoodsDesc());
        postViewHolder.addressView.setText(model.getGoodsAddress());
        postViewHolder.replyView.setText(String.valueOf(model.getReplynum()));
        postViewHolder.interestedView.setText(String.valueOf(model.getUpnum()));
        // When the image list is null, neither image view's visibility is changed on this bind.
        if (model.getImgs() != null){
            // Exactly one image uses the single large view; any other count, zero included, goes
            // to the multi-image view.
            if (model.getImgs().size() == 1){
                postViewHolder.imageView.setVisibility(View.VISIBLE);
                // The previous bitmap is cleared because the view may have been recycled from
                // another post.
                postViewHolder.imageView.setImageBitmap(null);
                postViewHolder.imageView.setTag(R.id.url, model.getImgs().get(0));
                FrescoLoader.loadImage(postViewHolder.imageView, model.getImgs().get(0));
                postViewHolder.multiImageView.setVisibility(View.GONE);
            }else{
                postViewHolder.imageView.setVisibility(View.GONE);
                postViewHolder.multiImageView.setVisibility(View.VISIBLE);
                postViewHolder.multiImageView.setImages(model.getImgs(), null, null, model.getUserName(), true);
            }
        }
        postViewHolder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is cast to int before routing.
                LinkRouter.openPersonalHomePage(mContext, (int)model.getUserId(),
                        model.getUserName());
            }
        });

            // Tapping the row opens the detail screen for this post, passing its id in the intent.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("intent_extra_posts_id",model.getId());
                    mContext.startActivity(intent);
                }
            });
        // A touch on the multi-image view that the view reports as an invalid position opens the
        // same detail screen, but only on ACTION_UP.
        postViewHolder.multiImageView.setOnTouchInvalidPositionListener(new MultiDraweeView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(View sourceView, int touchEvent) {
                if (touchEvent == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("intent_extra_posts_id",model.getId());
                    mContext.startActivity(intent);
                }
                return false;
            }
        });
        // The click handler below reads the model back from this tag.
        postViewHolder.interestedView.setTag(model);
        if (model.isUp() == 1){
            postViewHolder.interestedView.setCompoundDrawablesWithIntrinsicBounds(likedIcon,null,null,null);
        }else{
            postViewHolder.interestedView.setCompoundDrawablesWithIntrinsicBounds(unlikedIcon,null,null,null);
        }
        final PostViewHolder holder = postViewHolder;
        postViewHolder.interestedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondaryTraMarketModel likeModel = (SecondaryTraMarketModel)view.getTag();
                // Liking adds one to the count and unliking subtracts one, e.g. 5 becomes 6 on
                // like and goes back to 5 on unlike.
                if (likeModel.isUp() == 1){
                    likeModel.setUp(0);
                    likeModel.setUpnum(likeModel.getUpnum() - 1);
                }else{
                    likeModel.setUpnum(likeModel.getUpnum() + 1);
                    likeModel.setUp(1);
                }
                // Icon and count are set from the changed model right away, before any server
                // reply.
                if (likeModel.isUp() == 1){
                    holder.interestedView.setCompoundDrawablesWithIntrinsicBounds(likedIcon,null,null,null);
                }else{
                    holder.interestedView.setCompoundDrawablesWithIntrinsicBounds(unlikedIcon,null,null,null);
                }
                holder.interestedView.setText(String.valueOf(likeModel.getUpnum()));

                // With no logged-in account the request is sent with uid 0.
                long uin = 0;
                if (AccountManager.getLoginAccount() != null){
                    uin = AccountManager.getLoginAccount().getUin();
                }
                sendUpRequest(likeModel.getId(),uin);

            }
        });

        return view;
    }

    /**
     * Sends the post id as aid and the user id as uid in a JSON body built with Gson, with HTML
     * escaping turned off, and posts it asynchronously.
     */
    private void sendUpRequest(int aid,long uid){
        Map<String,Object> map = new HashMap();
        map.put("aid", aid);
        map.put("uid",uid);
        HttpClient2.postJsonAsync("http://api.market.example:8014//market/infoUp.do", new GsonBuilder().disableHtmlEscaping().create().toJson(map), new HttpClient2.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)){
                        // A body that fails to parse, or that has no code, is caught and printed;
                        // the toggle made in the click handler stays as it is in every case.
                        UpModel model = new GsonBuilder().disableHtmlEscaping().create().fromJson(result,UpModel.class);
                        if (null != model && model.getCode().equals("0")){
                            LogUtils.i("lx","成功点赞");
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            // Network failures are ignored, leaving the local like state as toggled.
            @Override
            public void onError(okhttp3.Request request, IOException error) {
            }
        });
    }

    /**
     * Obtains a message from the application's main handler pool and sends it with what 1146, arg1
     * 1 and the model as obj.
     */
    private void sendPostMessage(SecondaryTraMarketModel model){
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
        msg.arg1 = 1;
        msg.what = 1146;
        msg.obj = model;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

}
