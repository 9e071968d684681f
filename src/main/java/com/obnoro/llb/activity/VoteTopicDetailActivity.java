/*
 * Shows one vote topic and its opinions, and routes every request through the shared VoteManager
 * singleton. Results return as session-manager UI events, which onCreate registers before the
 * first load and onDestroy removes, and which handleUIEvent dispatches. Topic state lives in
 * topicPosts and topicId; topicPosts stays null until event 1045 when the screen is opened by id,
 * and voting or publishing does nothing until then. The header is bound from topicPosts, while the
 * opinion lists are read back from VoteManager on each bind instead of from the event payloads.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.VoteReplyAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.ReportMenuPopup;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.VoteReply;
import com.obnoro.llb.posts.VoteManager;
import com.obnoro.llb.protomodle.SupportColor;
import com.obnoro.llb.view.NoTouchSeekBar;
import com.obnoro.llb.view.XListView;
import com.obnoro.llb.view.XPinnedHeaderListView;
import com.obnoro.llb.view.face.EmojiManager;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票话题详情: the question with its red and blue sides, the vote bar and counts, and the
 * user's, hot and all opinions (VoteReplyAdapter). Everything goes through VoteManager, which
 * answers with events 1045 (detail), 1046 (opinion page), 1047 (vote), 1048 (opinion published,
 * from TopicTruthPublishPostsActivity with topic_type 3), 1049 (opinion deleted) and 1050
 * (report). Extras: intent_extra_topic_data (TopicPosts) or the string intent_extra_topic_id of an
 * llbmast link, and intent_extra_topic_join_flag when the list already started the vote.
 */
public class VoteTopicDetailActivity extends BaseActivity implements XListView.XListViewListener {
    private static final String TAG = VoteTopicDetailActivity.class.getSimpleName();

    private Context mContext;
    /**
     * The singleton is shared with other screens, which is why events 1045 and 1047 are checked
     * against topicId before use.
     */
    private VoteManager voteManager = VoteManager.getInstance();
    private SecondNavigationTitleView titleView;
    private XPinnedHeaderListView replyListView;
    private VoteReplyAdapter replyAdapter;
    private RefreshView refreshView;
    private LoadingView loadingView;
    private Button publishButton;
    private View headerView;
    private ReportMenuPopup reportPopup;
    /**
     * Holds the opinion chosen for reporting between the menu choice and the click in the report
     * popup.
     */
    private VoteReply reportReply;

    private TopicPosts topicPosts;
    /**
     * Stays 0 when the id extra is missing or not a number; all requests still go out with it.
     */
    private int topicId;
    /**
     * Stays 0 when nobody is logged in, and 0 never counts as the author of an opinion.
     */
    private int currentUid;
    // 列表已发起投票, 等待投票结果
    private boolean joinFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_topic_detail);
        mContext = this;
        LoginAccount account = AccountManager.getLoginAccount();
        currentUid = account == null ? 0 : (int) account.getUin();

        // Listeners are registered before loadDetail, so the first detail answer already has this
        // screen listening.
        parseIntentExtras(getIntent());
        initView();
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1045, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1046, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1047, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1048, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1049, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1050, this);
        loadDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; the new topic then replaces
        // the old one and joinFlag is reset.
        setIntent(intent);
        parseIntentExtras(intent);
        loadDetail();
    }

    private void parseIntentExtras(Intent intent) {
        Serializable data = intent.getSerializableExtra("intent_extra_topic_data");
        // The instanceof test is false for a missing extra too, and then the string id is used.
        // For example "123" gives 123, while an absent or non-numeric value falls back to the 0
        // passed in.
        if (data instanceof TopicPosts) {
            topicPosts = (TopicPosts) data;
            topicId = topicPosts.getPostid();
        } else {
            topicPosts = null;
            topicId = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_topic_id"), 0);
        }
        joinFlag = intent.getBooleanExtra("intent_extra_topic_join_flag", false);
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.titleView);
        titleView.setActivityContext(this);
        titleView.setTitle(getString(R.string.topic_type_vote_title));
        refreshView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        loadingView = (LoadingView) findViewById(R.id.loading);
        publishButton = (Button) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishOpinion();
            }
        });

        replyAdapter = new VoteReplyAdapter(this);
        replyListView = (XPinnedHeaderListView) findViewById(R.id.lv_reply_list);
        replyListView.setDivider(null);
        // Pull-to-refresh reloads the whole detail, and load-more asks for the next opinion page.
        replyListView.setPinHeaders(false);
        replyListView.setPullRefreshEnable(true);
        replyListView.setPullLoadEnable(true);
        replyListView.setXListViewListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_view_vote_topic_detail, null);
        replyListView.addHeaderView(headerView);
        replyListView.setAdapter(replyAdapter);
        replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that are not a VoteReply return false, so a long press on them is not
                // consumed.
                Object item = replyAdapter.getItemByPosition(position);
                if (!(item instanceof VoteReply)) {
                    return false;
                }
                DialogUtils.showListDialog(createReplyMenuDialogInfo((VoteReply) item));
                return true;
            }
        });

        // The vote buttons live in the list header, so their listeners are attached once here and
        // survive later header rebinds.
        headerView.findViewById(R.id.btn_vote_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(SupportColor.SC_RED);
            }
        });
        headerView.findViewById(R.id.btn_vote_blue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(SupportColor.SC_BLUE);
            }
        });
    }

    private void loadDetail() {
        // With joinFlag set, the overlay stays up until event 1047 reports the vote started from
        // the list.
        if (joinFlag) {
            showLoading();
        }
        // With topic data in hand the header shows at once; otherwise the refresh view spins until
        // event 1045 arrives.
        if (topicPosts != null) {
            bindHeaderView();
        } else {
            refreshView.setVisibility(View.VISIBLE);
            refreshView.showLoading();
        }
        voteManager.loadVoteTopicDetail(topicId);
    }

    @Override
    public void onRefresh(XListView view) {
        // A refresh asks only for the detail; the replies are rebound when event 1045 comes back.
        voteManager.loadVoteTopicDetail(topicId);
    }

    @Override
    public void onLoadMore(XListView view) {
        voteManager.loadVoteReplyList(topicId, false);
    }

    @Override
    public String getRefreshTime() {
        // Returning null gives the list no last-refresh time.
        return null;
    }

    /** Votes once for a side; the counts come back with event 1047. */
    private void vote(SupportColor color) {
        if (topicPosts == null) {
            return;
        }
        // SC_UNKOWN means that no side has been chosen, so any other stored color blocks a second
        // vote.
        if (topicPosts.getSpColor() != SupportColor.SC_UNKOWN.getValue()) {
            ToastUtils.showShortToast(R.string.vote_repeat_vote_info);
            return;
        }
        // The overlay is hidden again in the 1047 branch, whatever the outcome.
        showLoading();
        voteManager.startVote(topicPosts, color);
    }

    /** Opens the opinion editor; only a user who has voted can give an opinion. */
    private void publishOpinion() {
        if (topicPosts == null) {
            return;
        }
        // This is the reverse of the check in vote: an opinion needs a side already chosen.
        if (topicPosts.getSpColor() == SupportColor.SC_UNKOWN.getValue()) {
            ToastUtils.showShortToast(R.string.vote_detail_vote_first);
            return;
        }
        Intent intent = new Intent(mContext, TopicTruthPublishPostsActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_type", 3);
        intent.putExtra("topic_name", getString(R.string.vote_input_reply));
        startActivity(intent);
    }

    private void bindHeaderView() {
        SimpleDraweeView image = (SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image);
        // TextUtils.isEmpty is true for null as well as "", so either hides the image.
        if (TextUtils.isEmpty(topicPosts.getImageUrl())) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageURI(topicPosts.getImageUrl());
        }
        ((TextView) headerView.findViewById(R.id.tv_title)).setText(topicPosts.getTopicTitle());
        ((TextView) headerView.findViewById(R.id.tv_topic_content)).setText(
                EmojiManager.getInstance().dealExpressionWithResId(mContext, topicPosts.getTopicName()));
        TextView descText = (TextView) headerView.findViewById(R.id.tv_topic_desc);
        descText.setVisibility(TextUtils.isEmpty(topicPosts.getTopicDesc()) ? View.GONE : View.VISIBLE);
        descText.setText(topicPosts.getTopicDesc());
        ((TextView) headerView.findViewById(R.id.tv_vote_red_name)).setText(topicPosts.getRedName());
        ((TextView) headerView.findViewById(R.id.tv_vote_blue_name)).setText(topicPosts.getBlueName());
        ((TextView) headerView.findViewById(R.id.tv_vote_red_number)).setText(String.valueOf(topicPosts.getRedCount()));
        ((TextView) headerView.findViewById(R.id.tv_vote_blue_number)).setText(String.valueOf(topicPosts.getBlueCount()));
        ((TextView) headerView.findViewById(R.id.tv_vote_total_num)).setText(
                String.format(getString(R.string.total_vote_number_info), topicPosts.getUserNum()));
        // 进度条: 最大值为总人数, 进度为红方人数
        NoTouchSeekBar voteProgress = (NoTouchSeekBar) headerView.findViewById(R.id.setting_seekbar);
        // With 10 voters and 4 red, the max is 10 and the progress 4, so the bar is 40% red.
        voteProgress.setMax(topicPosts.getUserNum());
        voteProgress.setProgress(topicPosts.getRedCount());

        View redButton = headerView.findViewById(R.id.btn_vote_red);
        View blueButton = headerView.findViewById(R.id.btn_vote_blue);
        // spColor is an int and is compared with each enum's getValue; any other value shows both
        // buttons as unselected.
        if (topicPosts.getSpColor() == SupportColor.SC_RED.getValue()) {
            redButton.setBackgroundResource(R.drawable.vote_support_bg_red_seleted);
            blueButton.setBackgroundResource(R.drawable.vote_support_bg_blue_disable);
        } else if (topicPosts.getSpColor() == SupportColor.SC_BLUE.getValue()) {
            redButton.setBackgroundResource(R.drawable.vote_support_bg_red_disable);
            blueButton.setBackgroundResource(R.drawable.vote_support_bg_blue_seleted);
        } else {
            redButton.setBackgroundResource(R.drawable.vote_support_bg_red);
            blueButton.setBackgroundResource(R.drawable.vote_support_bg_blue);
        }
    }

    private void bindReplies() {
        // All three lists are set again on each call, so deletions and new pages show without any
        // other bookkeeping.
        replyAdapter.setMyReplies(voteManager.getMyReplyList());
        replyAdapter.setHotReplies(voteManager.getHotReplyList());
        replyAdapter.setAllReplies(voteManager.getAllReplyList());
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what);
        switch (msg.what) {
            case 1045: { // 投票话题详情
                TopicPosts topic = (TopicPosts) msg.obj;
                // A detail for some other topic in the shared manager is ignored. A null topic
                // passes on to the failure branch below.
                if (topic != null && topic.getPostid() != topicId) {
                    break;
                }
                // The pull spinner stops before the failure check, so it stops on failure too.
                replyListView.stopRefresh();
                if (msg.arg2 == 0 || topic == null) {
                    // On failure the error view appears only when no topic is shown yet; a header
                    // bound from the extras stays in place.
                    if (topicPosts == null) {
                        showLoadError();
                    }
                    break;
                }
                // The server copy replaces the extras, so spColor and the counts used by vote and
                // publishOpinion are current.
                topicPosts = topic;
                refreshView.setVisibility(View.GONE);
                refreshView.hideAll();
                bindHeaderView();
                bindReplies();
                break;
            }
            case 1046: { // 观点列表
                Bundle data = msg.getData();
                replyListView.stopLoadMore();
                // A failed page only stops the footer; a success also updates the no-more-data
                // state from the last flag.
                if (data.getBoolean("handler_key_success")) {
                    replyListView.setNoMoreData(data.getBoolean("handler_key_last"));
                    bindReplies();
                }
                break;
            }
            case 1047: // 投票结果
                // The overlay and joinFlag are cleared even on failure. The header is rebound only
                // when the manager's topic is this one.
                hideLoading();
                joinFlag = false;
                if (msg.arg2 != 0 && voteManager.getTopicPosts() != null
                        && voteManager.getTopicPosts().getPostid() == topicId) {
                    topicPosts = voteManager.getTopicPosts();
                    bindHeaderView();
                }
                break;
            case 1048: // 发表观点
                if (msg.arg2 != 0) {
                    // Only the reload is started here; the lists are rebound when event 1046
                    // returns.
                    voteManager.loadVoteReplyList(topicId, true);
                }
                break;
            case 1049: // 删除观点
                if (msg.arg2 != 0) {
                    // arg1 carries the id of the deleted opinion, which is removed from the
                    // manager's lists and rebound without a reload.
                    voteManager.deleteVoteReplyById(msg.arg1);
                    bindReplies();
                }
                break;
            case 1050: // 举报
                ToastUtils.showShortToast(msg.arg2 != 0 ? R.string.posts_detail_report_success
                        : R.string.posts_detail_report_fail);
                break;
            default:
                // Any event not handled here goes to BaseActivity.
                super.handleUIEvent(msg);
                break;
        }
    }

    private void showLoadError() {
        refreshView.setVisibility(View.VISIBLE);
        refreshView.showNetworkDisconnect();
        // The retry listener is set each time the error is shown; a tap shows the spinner and asks
        // for the detail again.
        refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.showLoading();
                voteManager.loadVoteTopicDetail(topicId);
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** Long press on an opinion: copy; delete one's own, report someone else's. */
    private DialogUtils.ListDialogInfo createReplyMenuDialogInfo(final VoteReply voteReply) {
        // When logged out, currentUid is 0 and nothing counts as mine, so the menu offers report
        // rather than delete.
        final boolean isMine = currentUid != 0 && currentUid == voteReply.getUid();
        DialogUtils.ListDialogInfo info = new DialogUtils.ListDialogInfo() {
            @Override
            public void onItemSelected(DialogInterface dialog, int which, String itemString) {
                dialog.dismiss();
                // The chosen item is matched by its display text, so each branch must use the same
                // string resource as the list built below.
                if (itemString.equals(getString(R.string.posts_detail_menu_copy))) {
                    StringUtils.copyToClipboard(voteReply.getReplyMessage(), getBaseContext());
                    ToastUtils.showShortToast(R.string.copy_info);
                } else if (itemString.equals(getString(R.string.posts_detail_menu_delete))) {
                    DialogUtils.showConfirmDialog(createDeleteDialogInfo(voteReply.getVoteId()));
                } else if (itemString.equals(getString(R.string.posts_detail_menu_report))) {
                    reportReply = voteReply;
                    reportPopup = new ReportMenuPopup(mContext, "post_or_rongyun", reportClickListener);
                    reportPopup.showAtLocation(titleView,
                            android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        };
        info.hasTitle = true;
        info.showCancel = false;
        info.message = getString(R.string.reply_dialog_title);
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.posts_detail_menu_copy));
        // The menu always has two items: copy, then delete for one's own opinion or report for
        // anyone else's.
        items.add(getString(isMine ? R.string.posts_detail_menu_delete : R.string.posts_detail_menu_report));
        info.items = items.toArray(new String[items.size()]);
        return info;
    }

    /**
     * Builds the confirmation for deleting opinion voteId; the outcome of the request returns as
     * event 1049.
     */
    private DialogUtils.ConfirmDialogInfo createDeleteDialogInfo(final int voteId) {
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                voteManager.deleteVoteReply(topicId, voteId);
            }
        };
        dialogInfo.message = getString(R.string.posts_detail_delete_reply_title);
        dialogInfo.secondaryMessage = getString(R.string.delete_posts_dialog_info);
        return dialogInfo;
    }

    private View.OnClickListener reportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reportPopup.dismiss();
            // Reasons count from 1, so reason 1 takes REASON_TEXTS[0].
            int reason = ReportMenuPopup.reasonOf(view);
            int textId = ReportMenuPopup.REASON_TEXTS[reason - 1];
            // Without a stored opinion, the popup is only dismissed and nothing is sent.
            if (reportReply != null) {
                voteManager.reportVoteReply(reason, getString(textId), reportReply.getVoteId(), reportReply.getUid());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the resume on to the adapter.
        replyAdapter.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the same six listeners that onCreate added, so events for a destroyed screen no
        // longer reach it.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1045, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1046, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1047, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1048, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1049, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1050, this);
        super.onDestroy();
    }
}
