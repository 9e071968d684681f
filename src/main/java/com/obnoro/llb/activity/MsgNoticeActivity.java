/*
 * Shows the notice page: a header with reply, praise, fans and system counters, and a list of
 * notices below. All of it is read from NewMessageManager and AppPrefs. Each time the page becomes
 * visible it asks the manager for new messages. The answer arrives as event 1017 and a read mark
 * as 1113, and both rebuild the counters and the list through refreshViews. Header taps open the
 * matching list screens. Listeners are added in onCreate and removed in onDestroy, together with
 * the adapter's own registration.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.NoticeListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.NewMessageManager;
import com.obnoro.llb.protomodle.PostOperate;

/**
 * 消息tab的通知页：回复、赞、粉丝、系统通知入口，下面是各类通知（关注、评论、积分、活动…）
 */
public class MsgNoticeActivity extends BaseFragment implements View.OnClickListener, UIEventListener {
    public static final String TAG = MsgNoticeActivity.class.getSimpleName();

    private ListView listView;
    private View headerView;
    private NoticeListAdapter noticeAdapter;
    private NewMessageManager messageManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // 1017: new unread counters and notices; 1113: a notice type was marked read. Added after
        // the adapter, which resets the read type's counter on 1113 before this page redraws.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1017, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1113, this);
        initListeners();
        bindData();
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.notice_list);
        headerView = inflater.inflate(R.layout.msg_notice_header, listView, false);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        noticeAdapter = new NoticeListAdapter(mContext);
        listView.setAdapter(noticeAdapter);
    }

    @Override
    public void initListeners() {
        headerView.findViewById(R.id.notice_reply_layout).setOnClickListener(this);
        headerView.findViewById(R.id.notice_praise_layout).setOnClickListener(this);
        headerView.findViewById(R.id.notice_fans_layout).setOnClickListener(this);
        headerView.findViewById(R.id.notice_system_layout).setOnClickListener(this);
    }

    @Override
    public void bindData() {
        // refreshViews reads messageManager, and this is where it is first set.
        messageManager = NewMessageManager.getInstance();
        refreshViews();
    }

    private void refreshViews() {
        // Reply, praise and fans come from the manager; the system count comes from AppPrefs.
        setCount(R.id.notice_reply_count, messageManager.getReplyCount());
        setCount(R.id.notice_praise_count, messageManager.getUpCount());
        setCount(R.id.notice_fans_count, messageManager.getFollowCount());
        setCount(R.id.notice_system_count, AppPrefs.getInstance().getPostNewSystemMessageCount());
        noticeAdapter.setNotifications(messageManager.getNewMessageDetails());
    }

    /** Same badge rule as the notice rows: hidden for 0, "99+" above 99. */
    private void setCount(int viewId, int count) {
        TextView countView = (TextView) headerView.findViewById(viewId);
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // For example, 5 shows "5" and 100 shows "99+". A count of 0 still has its text set but
        // stays hidden.
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_reply_layout: {
                Bundle bundle = new Bundle();
                // Reply and praise open the same list screen, told apart by PAGE_TYPE_KEY.
                bundle.putInt(PostsMsgListActivity.PAGE_TYPE_KEY, PostsMsgListActivity.TYPE_REPLY);
                LinkRouter.openPostsMsgList(getActivity(), bundle);
                break;
            }
            case R.id.notice_praise_layout: {
                Bundle bundle = new Bundle();
                bundle.putInt(PostsMsgListActivity.PAGE_TYPE_KEY, PostsMsgListActivity.TYPE_UP);
                LinkRouter.openPostsMsgList(getActivity(), bundle);
                break;
            }
            case R.id.notice_fans_layout: {
                // Back from the fans list returns to this page.
                Intent intent = new Intent(getActivity(), MyFansUserListActivity.class);
                intent.putExtra(MyFansUserListActivity.EXTRA_SOURCE, TAG);
                startActivity(intent);
                break;
            }
            case R.id.notice_system_layout:
                startActivity(new Intent(getActivity(), SystemNoticeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Only the two events registered in onCreate are handled.
        switch (msg.what) {
            case 1017:
            case 1113:
                refreshViews();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_notice;
    }

    @Override
    public int getTitleId() {
        return R.string.lbl_notice;
    }

    /** Each time the page shows, the unread counters and notices are asked for (answer: 1017). */
    @Override
    public void dispatchVisibility(boolean b) {
        if (b) {
            NewMessageManager.getInstance().loadNewMessage(false, PostOperate.PO_NEW);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching onCreate. The adapter then drops its own
        // registration.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1017, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1113, this);
        noticeAdapter.unregister();
        super.onDestroy();
    }
}
