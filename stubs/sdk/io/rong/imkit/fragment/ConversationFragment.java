/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): the conversation screen of the kit. Shows the
 * messages of the conversation named by its rong:// Uri from the local store (one text row each) above an
 * InputView with the app's input providers, and refreshes when a message of it is stored.
 */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.Res;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation conversation;
    private ListView listView;
    private InputView inputView;
    private ArrayAdapter<String> adapter;
    private final List<Message> messages = new ArrayList<Message>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMessageRowClick(view, messages.get(position), false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return onMessageRowClick(view, messages.get(position), true);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputView = new InputView(getActivity());
        inputView.setId(Res.getInstance(getActivity()).id("rc_input"));
        root.addView(inputView);
        bind();
        return root;
    }

    /** rong://<package>/conversation/<type>?targetId=... */
    public void setUri(Uri uri) {
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                uri.getLastPathSegment().toUpperCase(Locale.US));
        conversation = RongIMClient.getInstance().getConversation(type, uri.getQueryParameter("targetId"), true);
        bind();
    }

    private void bind() {
        RongContext ctx = RongContext.getInstance();
        if (inputView == null || conversation == null || ctx == null) return;
        inputView.setInputProvider(ctx.getPrimaryInputProvider(), ctx.getExtendProviders(conversation.getConversationType()),
                this, conversation);
        RongIMClient.getInstance().clearUnread(conversation.getConversationType(), conversation.getTargetId());
        refresh();
    }

    private void refresh() {
        messages.clear();
        adapter.clear();
        synchronized (RongIMClient.getInstance()) {
            messages.addAll(conversation.getMessages());
        }
        for (Message m : messages) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
            String name = sender != null ? sender.getName() : m.getSenderUserId();
            adapter.add((name == null ? "" : name + ": ") + describe(m.getContent()));
        }
    }

    private static String describe(MessageContent c) {
        if (c instanceof TextMessage) return ((TextMessage) c).getContent();
        if (c instanceof ImageMessage) return "[图片]";
        if (c instanceof VoiceMessage) return "[语音] " + ((VoiceMessage) c).getDuration() + "\"";
        if (c instanceof LocationMessage) return "[位置] " + ((LocationMessage) c).getPoi();
        if (c instanceof RichContentMessage) return ((RichContentMessage) c).getTitle();
        if (c instanceof InformationNotificationMessage) return ((InformationNotificationMessage) c).getMessage();
        return "";
    }

    /** The app's behaviour listener sees the click first; a received message not taken by it opens its sender. */
    private boolean onMessageRowClick(View view, Message m, boolean longClick) {
        RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
        if (l == null) return false;
        if (longClick) return l.onMessageLongClick(getActivity(), view, m);
        if (!l.onMessageClick(getActivity(), view, m) && m.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
            if (sender != null) return l.onUserPortraitClick(getActivity(), m.getConversationType(), sender);
        }
        return false;
    }

    public void onEventMainThread(Message message) {
        if (conversation != null && adapter != null && message.getConversationType() == conversation.getConversationType()
                && conversation.getTargetId().equals(message.getTargetId())) {
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (RongContext.getInstance() != null) RongContext.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        if (RongContext.getInstance() != null) RongContext.getInstance().getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RongContext ctx = RongContext.getInstance();
        if (ctx == null || conversation == null) return;
        for (InputProvider p : ctx.getExtendProviders(conversation.getConversationType())) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }
}
