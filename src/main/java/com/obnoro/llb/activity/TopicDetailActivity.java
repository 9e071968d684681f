/*
 * Shows one topic's detail screen, choosing among three child views (dare, truth or ordinary) by
 * the type of the topic data it receives. onCreate and onNewIntent take the topic either from a
 * serialized TopicPosts extra or from string id and type extras. They then ask ChannelDataManager
 * (topic source 1) or PostsManager (any other source) to load its details. With a TopicPosts
 * extra, a 1031 message carrying it is also posted to the application's main handler.
 * handleUIEvent accepts 1031 and 1054 events only while the matching manager's current id equals
 * topicId; it creates the needed view on demand, removes the other two, and applies a pending join
 * request. Pause, resume, destroy and activity results are passed on to the child views.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.topic.TopicAdventureView;
import com.obnoro.llb.component.topic.TopicDetailView;
import com.obnoro.llb.component.topic.TopicTruthDetailView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.ChannelDataManager;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.FileUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.obnoro.llb.video.VideoPlayerUtil;

import java.util.HashMap;

public class TopicDetailActivity extends BaseActivity implements UIEventListener {
    private final static String TAG = TopicDetailActivity.class.getSimpleName();
    private Context mContext;
    private TopicDetailView topicView = null;
    private TopicAdventureView dareView = null;
    private TopicTruthDetailView truthView = null;
    private RelativeLayout parentLayout;
    private LoadingView loadingView;

    /**
     * Read from the topic in each accepted 1031 or 1054 event; keeps its previous value when the
     * event carries no topic object.
     */
    private int topicType = 0;
    /**
     * Stays 0 when neither extra provides an id; handleUIEvent drops every event whose manager id
     * differs from it.
     */
    private int topicId = 0;
    private String topicName = "";
    private int topicSource = 0;//0-普通话题，1-轻奢话题
    private TopicPosts topicPosts;
    private PostsManager postsManager = PostsManager.getInstance();
    /**
     * Used instead of postsManager whenever topicSource is 1, both to load details and to read the
     * current id in handleUIEvent.
     */
    private ChannelDataManager topicRepository = ChannelDataManager.getInstance();

    //进入条件流程要执行一次
    private boolean joinFlag = false;
    /**
     * Set true when the dare or truth view consumes the join request.
     */
    private boolean joinFlagHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        mContext = this;
        initView(); //初始化页面View

        PaoMoApplication.getInstance().getSessionManager().addUiListener(1031, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1054, this);

        Intent intent = getIntent();
        topicPosts = (TopicPosts)intent.getSerializableExtra("intent_extra_topic_data");
        // Taken from every new intent. It is acted on at most once, by the first accepted event
        // that shows a dare or truth view, and it is cleared by any accepted event of another
        // type.
        joinFlag = intent.getBooleanExtra("intent_extra_topic_join_flag", false);
        if (null != topicPosts) {
            topicId = topicPosts.getPostid();
            topicSource = topicPosts.getTopicSource();
            topicName = topicPosts.getTopicName();

            Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1031);
            message.obj = topicPosts;
            //不等于1就是一般话题
            message.arg2 = (1 == topicSource) ? 1 : -1;
            PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
        } else {
            // Without a TopicPosts extra, id and source are parsed from strings with 0 as the
            // default. A TopicPosts holding just those two values is built so loadTopicDetail can
            // be called.
            topicId = StringUtils.parseIntValue(
                    intent.getStringExtra("intent_extra_topic_id"), 0);
            topicSource = StringUtils.parseIntValue(
                    intent.getStringExtra("intent_extra_topic_type"), 0);
            topicPosts = new TopicPosts();
            topicPosts.setPostid(topicId);
            topicPosts.setTopicSource(topicSource);
            LogUtils.d(TAG, "onCreate ----- mCurrentTopic is null!");
        }

        // Source 1 loads by id through the channel manager; every other source passes the whole
        // TopicPosts to the posts manager.
        if (1 == topicSource) {
            topicRepository.loadChannelDetail(topicId);
        } else {
            postsManager.loadTopicDetail(topicPosts);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent.
        setIntent(intent);
        TopicPosts newTopic = (TopicPosts)intent.getSerializableExtra("intent_extra_topic_data");
        joinFlag = intent.getBooleanExtra("intent_extra_topic_join_flag", false);
        int newTopicId = 0;
        if (null != newTopic) {
            newTopicId = newTopic.getPostid();
            topicSource = newTopic.getTopicSource();
            topicName = newTopic.getTopicName();
        } else {
            newTopicId = StringUtils.parseIntValue(
                    intent.getStringExtra("intent_extra_topic_id"), 0);
            topicSource = StringUtils.parseIntValue(
                    intent.getStringExtra("intent_extra_topic_type"), 0);
            newTopic = new TopicPosts();
            newTopic.setPostid(newTopicId);
            newTopic.setTopicSource(topicSource);
        }

        // topicSource and topicName already come from the new intent. A different id replaces
        // topicPosts and reloads, while the same id only reposts the current topicPosts as a 1031
        // message without a new load.
        if (topicId != newTopicId) {
            topicId = newTopicId;
            topicPosts = newTopic;
            //获得话题详情
            if (1 == topicSource) {
                topicRepository.loadChannelDetail(topicId);
            } else {
                postsManager.loadTopicDetail(topicPosts);
            }
        } else {
            Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1031);
            message.obj = topicPosts;
            //不等于1就是一般话题
            message.arg2 = (1 == topicSource) ? 1 : 0;
            PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press, the activity stays open.
        if (VideoPlayerUtil.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        parentLayout = (RelativeLayout) findViewById(R.id.layout_parent);
        loadingView = (LoadingView) findViewById(R.id.loading_all);
        showLoading();
    }

    /**
     * 初是化普通话题页面
     */
    private TopicDetailView ensureTopicView() {
        // Each view is built once, added to fill parentLayout, and reports its analytics event
        // only at creation; later calls just make it visible again. The ordinary view reports
        // "20018" for source 0 and "20025" for any other source.
        if (null == topicView) {
            topicView = new TopicDetailView(mContext);
            parentLayout.addView(topicView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            String eventId = "";
            if (0 == topicSource) {
                eventId = "20018";
            } else {
                eventId = "20025";
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("DATA_ID", String.valueOf(topicId));
            MobclickAgent.onEvent(mContext, eventId, map);
            LogUtils.v("pao_stat", TAG + " report " + eventId);
        }
        topicView.setVisibility(View.VISIBLE);
        return topicView;
    }

    /**
     * 初始化大冒险话题页面
     */
    private TopicAdventureView ensureDareView() {
        if (null == dareView) {
            dareView = new TopicAdventureView(mContext);
            parentLayout.addView(dareView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("DATA_ID", String.valueOf(topicId));
            String eventId = "20021";
            MobclickAgent.onEvent(mContext, eventId, map);
            LogUtils.v("pao_stat", TAG + " report " + eventId);
        }
        dareView.setVisibility(View.VISIBLE);
        return dareView;
    }

    /**
     * 初始化真心话页面
     */
    private TopicTruthDetailView ensureTruthView() {
        if (null == truthView) {
            truthView = new TopicTruthDetailView(mContext);
            parentLayout.addView(truthView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("DATA_ID", String.valueOf(topicId));
            String eventId = "20019";
            MobclickAgent.onEvent(mContext, eventId, map);
            LogUtils.v("pao_stat", TAG + " report " + eventId);
        }
        truthView.setVisibility(View.VISIBLE);
        return truthView;
    }

    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent, msg.what=" + msg.what + ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2);
        // The id is read from the same manager that loaded the topic, chosen by topicSource. For
        // example, after onNewIntent switches to another topic, a late event for the old one is
        // dropped here.
        int currentTopicId = 0;
        if (1 == topicSource) {
            currentTopicId = topicRepository.getChannelId();
        } else {
            currentTopicId = postsManager.getCurrentTopicId();
        }

        if (currentTopicId != topicId) {
            LogUtils.d(TAG, "handleUIEvent --- id not same,return! mCurrentTopicId = " + topicId + " != currentId = " + currentTopicId);
            return;
        }
        switch (msg.what) {
            case 1031:
            case 1054:
                LogUtils.d(TAG, "handleUIEvent, msg.obj=[" + msg.obj + "]");
                // When msg.obj is null, topicType and topicName keep their previous values, so the
                // same view is set up again with a null topic.
                TopicPosts topic = (TopicPosts)msg.obj;
                if (null != topic) {
                    topicType = topic.getTopicType();
                    topicName = topic.getTopicName();
                }
                // Each branch first makes sure its own view exists and then removes the other two
                // from parentLayout, so only one child view is attached after any accepted event.
                if (topicType == TopicType.TT_DARE.getValue()) {//挑战
                    ensureDareView();
                    if (null != topicView) {
                        parentLayout.removeView(topicView);
                        topicView = null;
                    }

                    if (null != dareView) {
                        dareView.setTopicTitle(topicName);
                        dareView.initData(msg.arg2, topic);
                    }

                    if (null != truthView) {
                        parentLayout.removeView(truthView);
                        truthView = null;
                    }

                    //大胆去做
                    if (joinFlag) {
                        // Clearing joinFlag right after use keeps a later 1031 or 1054 event from
                        // joining again.
                        dareView.onJoinTopic();
                        joinFlag = false;
                        joinFlagHandled = true;
                    }
                } else if (topicType == TopicType.TT_TRUTH.getValue()) {//真心话
                    ensureTruthView();
                    if (null != topicView) {
                        parentLayout.removeView(topicView);
                        topicView = null;
                    }

                    if (null != dareView) {
                        parentLayout.removeView(dareView);
                        dareView = null;
                    }

                    if (null != truthView) {
                        truthView.setTopicTitle(topicName);
                        truthView.initData(msg.arg2, topic);
                    }
                    //大胆去做
                    if (joinFlag) {
                        truthView.publishPost();
                        joinFlag = false;
                        joinFlagHandled = true;
                    }
                } else {
                    // Any type other than dare or truth falls to the ordinary view, which takes no
                    // join action, so a pending join request is discarded.
                    ensureTopicView();
                    if (null != topicView) {
                        topicView.setTopicTitle(topicName);
                        topicView.setTopicData(msg.arg2, topic);
                    }

                    if (null != dareView) {
                        parentLayout.removeView(dareView);
                        dareView = null;
                    }

                    if (null != truthView) {
                        parentLayout.removeView(truthView);
                        truthView = null;
                    }
                    joinFlag = false;
                }
                // Reached for every accepted event whatever its type; events dropped by the id
                // check leave the loading view as it was.
                hideLoading();
                break;
        }
    }


    @Override
    protected void onResume() {
        // Each existing child view is resumed before the activity's own onResume.
        if (null != topicView) {
            topicView.onResume();
        }

        if (null != dareView) {
            dareView.onResume();
        }

        if (null != truthView) {
            truthView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (!joinFlagHandled) {
        }

        if (null != topicView) {
            topicView.onPause();
        }

        if (null != dareView) {
            dareView.onPause();
        }

        if (null != truthView) {
            truthView.onPause();
        }

        // Any video playback stops whenever the page is paused.
        VideoPlayerUtil.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the child views are destroyed.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1031, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1054, this);
        if (null != topicView) {
            topicView.onDestroy();
        }

        if (null != dareView) {
            dareView.onDestroy();
        }

        if (null != truthView) {
            truthView.onDestroy();
        }

        super.onDestroy();
    }


    /**
     * 处理prewiew页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only while the dare view exists; otherwise every result is ignored.
        if (null != dareView) {
            LogUtils.d(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
            // Request 9999 always returns here. Only RESULT_OK forwards message 1024 to the dare
            // view's handler, and the result data is not read.
            if (requestCode == 9999) {// 确定后返回
                if (resultCode == RESULT_OK) {
                    if (null != dareView.uiHandler) {
                        dareView.uiHandler.sendEmptyMessage(1024);//预览确定返回
                    }
                }
                return;
            }
            //选择返回
            Uri mImageUri = dareView.imagePicker.onActivityResultUri(requestCode, resultCode, data);
            if (null != mImageUri) {
                String mPicturePath = FileUtils.getPath(this, mImageUri);
                LogUtils.d(TAG, "onActivityResult, mPicturePath=" + mPicturePath);
                if (!TextUtils.isEmpty(mPicturePath)) {
                    if (null != dareView.uiHandler) {
                        Message msg = new Message();
                        msg.what = 1023;
                        msg.obj = mPicturePath;
                        dareView.uiHandler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
