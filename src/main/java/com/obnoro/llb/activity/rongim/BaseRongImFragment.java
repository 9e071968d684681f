/*
 * Base fragment that exchanges broadcasts with the Rong IM service and caches user lookups.
 * onCreate builds an IntentFilter and a single ActionReceiver, passes the action lists to the two
 * register methods, and creates a UI handler and a worker handler. sendActionWithCallback adds a
 * reply action to the filter and stores a callback under that action; the callback's hashCode
 * travels in the intent as an extra. ActionReceiver runs direct actions at once, posts other
 * listed actions to the worker handler, and matches replies back to their stored callback.
 * userInfoCache is cleared in onCreate, onPause and onStop.
 */
package com.obnoro.llb.activity.rongim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.common.RongConst;
import io.rong.imkit.model.UIDiscussion;
import io.rong.imkit.model.UIUserInfo;
import io.rong.imkit.utils.Util;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseRongImFragment extends com.obnoro.llb.activity.BaseFragment {
    public interface IntentCallback {
        void onResult(Intent data);
    }
    public interface UserInfoCallback {
        void onUserInfoLoaded(UIUserInfo userInfo);
        void onUserInfoLoadStart();
        void onUserInfoNotFound();
    }
    public interface DiscussionInfoCallback {
        void onDiscussionLoaded(UIDiscussion discussionInfo);
        void onNoDiscussion();
    }
    static final String TAG = BaseRongImFragment.class.getSimpleName();


    private IntentFilter actionFilter;
    private BroadcastReceiver receiver;
    /**
     * Maps each reply action to the callbacks waiting for it. Each list is synchronized, and
     * ActionReceiver removes an action's entry once its list is empty.
     */
    private Map<String, List<IntentCallback>> actionCallbacks;
    /**
     * Lets registerActionReceiver unregister before registering again, and lets onDestroy
     * unregister only a receiver that was actually registered.
     */
    private boolean receiverRegistered = false;

    private void registerActionReceiver() {
        // Registering again after each new action hands the system the filter with that action
        // included. Unregistering first keeps receiver down to a single registration.
        if (receiverRegistered) {
            this.getActivity().unregisterReceiver(receiver);
        }
        this.getActivity().registerReceiver(receiver, actionFilter);
        receiverRegistered = true;
    }

    /**
     * A broadcast whose action is in this list is handled on workHandler through onActionReceived.
     * An action in directActions goes to onDirectActionReceived on the thread that calls
     * onReceive.
     */
    private ArrayList<String> postedActions = new ArrayList<String>();

    private ArrayList<String> directActions = new ArrayList<String>();

    protected Handler uiHandler;

    protected Handler workHandler;


    /**
     * Keyed by user id or discussion id. A user id maps to a UIUserInfo. fetchDiscussionInfo
     * stores the discussion id itself as a marker, so a repeated fetch for that id returns early
     * until the cache is cleared.
     */
    ConcurrentHashMap<String, Object> userInfoCache = new ConcurrentHashMap<String, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getActivity() != null) {
            Util.initBroadcastPackage(this.getActivity().getPackageName());
        }

        // actionFilter and receiver must exist before the two register calls below, because those
        // methods skip any action while either one is null.
        actionFilter = new IntentFilter();
        receiver = new ActionReceiver();
        actionCallbacks = new HashMap();

        registerPostedActions(postedActions);

        registerDirectActions(directActions);

        // Every message sent to uiHandler is passed to the overridable handleMessage and reported
        // as handled.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BaseRongImFragment.this.handleMessage(msg);
                return true;
            }
        });

        userInfoCache.clear();
        // The timestamp makes the name given to ThreadUtils different for each instance.
        workHandler = ThreadUtils.createHandler("BaseRongImFragment" + System.currentTimeMillis());

    }


    protected void handleMessage(Message msg) {

    }

    public final Handler getUiHandler() {
        return this.uiHandler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        userInfoCache.clear();
    }

    /**
     * Example: the first call for action A adds A to the filter, registers the receiver again,
     * creates A's list and appends the callback. A second call for A only appends. The intent is
     * sent only when RCloudContext has an instance, but the callback stays queued either way.
     */
    public final void sendActionWithCallback(Intent intent, IntentCallback intentCall) {
        String action = intent.getAction();
        if (!actionFilter.hasAction(action)) {
            actionFilter.addAction(action);
            registerActionReceiver();
        }

        if (!actionCallbacks.containsKey(action)) {
            actionCallbacks.put(action, Collections.synchronizedList(new ArrayList()));
        }

        ((List) actionCallbacks.get(action)).add(intentCall);
        intent.putExtra("io.rong.imkit.service.RongIMService.EXTRA_ACTION_HASHCODE", intentCall.hashCode());
        if (RCloudContext.getInstance() != null) {
            RCloudContext.getInstance().sendAction(intent);
        }
    }

    public void onActionReceived(Intent intent) {

    }

    public void onDirectActionReceived(Intent intent) {

    }

    @Override
    public void onDestroy() {
        // Unregisters only if registration happened and the activity is still reachable. Pending
        // uiHandler messages are dropped so that handleMessage does not run after destroy.
        if (receiverRegistered) {
            if (this.getActivity() != null && receiver != null) {
                this.getActivity().unregisterReceiver(receiver);
            }
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Each action that is not yet in the filter is added and causes a new registration. An action
     * seen while the activity or receiver is missing is skipped, not deferred. Only the filter
     * changes here; how a broadcast is handled depends on whether its action is in postedActions
     * or directActions.
     */
    public void registerPostedActions(List<String> actions) {
        if (actions != null && !actions.isEmpty()) {
            for (String action : actions) {
                if (actionFilter != null && !actionFilter.hasAction(action)) {
                    if (receiver != null && getActivity() != null) {
                        actionFilter.addAction(action);
                        registerActionReceiver();
                    }
                }
            }
        }
    }

    /**
     * Makes the same filter update as registerPostedActions. The split between direct and posted
     * handling is decided by the list checks in ActionReceiver.
     */
    public void registerDirectActions(List<String> actions) {
        if (actions != null && !actions.isEmpty()) {
            for (String action : actions) {
                if (actionFilter != null && !actionFilter.hasAction(action)) {
                    if (receiver != null && getActivity() != null) {
                        actionFilter.addAction(action);
                        registerActionReceiver();
                    }
                }
            }
        }
    }

    /**
     * Static method that sets the target on the shared RCloudContext instance, so it is not tied
     * to this fragment.
     */
    public static void setCurrentTarget(String targetId) {
        if (RCloudContext.getInstance() != null) {
            RCloudContext.getInstance().setCurrentTargetId(targetId);
        }
    }

    protected final void loadUserInfo(String userId, UserInfoCallback callback) {
        loadUserInfo(false, userId, callback);
    }

    /**
     * Sources are tried in order: the cache (unless forceReload is set), the user info provider,
     * the logged-in user, and finally an asynchronous RongIMClient lookup. A null callback, or a
     * null, empty or whitespace-only id, returns without any call. A cache entry that is not a
     * UIUserInfo, such as a discussion marker, produces no callback at all.
     */
    protected final void loadUserInfo(boolean forceReload, String userId, UserInfoCallback callback) {
        if (callback == null || userId == null || TextUtils.isEmpty(userId.trim())) {
            return;
        }

        RongIMClient.UserInfo getInfo = null;

        // A cache hit passes the cached user info to the callback.
        if(!forceReload && userInfoCache.containsKey(userId)){  // 缓存中已有，直接回调
            final Object finalInfo = userInfoCache.get(userId);
            if (finalInfo instanceof UIUserInfo) {
                callback.onUserInfoLoaded((UIUserInfo) finalInfo);
            }
        } else {

            // 先从 UserInfoProvider 获取
            if ((RCloudContext.getInstance() != null) && (RCloudContext.getInstance().getGetUserInfoProvider() != null)) {
                RongIMClient.UserInfo providerInfo = RCloudContext.getInstance().getGetUserInfoProvider().getUserInfo(userId);

                // Provider data is used only when it belongs to the requested id and has a
                // non-empty name. Otherwise the lookup moves on to the current-user check.
                if ((providerInfo != null) && (userId.equals(providerInfo.getUserId()) && !TextUtils.isEmpty(providerInfo.getName()))) {
                    UIUserInfo finalInfo = new UIUserInfo(providerInfo);
                    callback.onUserInfoLoaded(finalInfo);
                    userInfoCache.put(userId, finalInfo);
                } else {
                    // 再看是否为当前登录用户
                    if (RCloudContext.getInstance() != null && RCloudContext.getInstance().getRongIMClient() != null) {
                        getInfo = RCloudContext.getInstance().getRongIMClient().getCurrentUserInfo();
                    }
                    if (getInfo != null && userId.equals(getInfo.getUserId())) {
                        UIUserInfo finalInfo = new UIUserInfo(getInfo);
                        userInfoCache.put(userId, finalInfo);
                        callback.onUserInfoLoaded(finalInfo);
                    } else {
                        // 否则通过 RongIMClient 异步获取
                        if (RCloudContext.getInstance() != null && RCloudContext.getInstance().getRongIMClient() != null) {
                            RCloudContext.getInstance().getRongIMClient().getUserInfo(userId, new UserInfoProviderCallback(this, userId, callback));
                        }
                    }
                }
            } else {
                // 是否为当前登录用户
                if (RCloudContext.getInstance() != null && RCloudContext.getInstance().getRongIMClient() != null) {
                    getInfo = RCloudContext.getInstance().getRongIMClient().getCurrentUserInfo();
                }
                if (getInfo != null && userId.equals(getInfo.getUserId())) {
                    UIUserInfo finalInfo = new UIUserInfo(getInfo);
                    userInfoCache.put(userId, finalInfo);
                    callback.onUserInfoLoaded(finalInfo);
                } else {
                    // 否则通过 RongIMClient 异步获取
                    if (RCloudContext.getInstance() != null && RCloudContext.getInstance().getRongIMClient() != null) {
                        // Without a provider, the asynchronous lookup reports through
                        // UserInfoResultCallback instead of UserInfoProviderCallback.
                        RCloudContext.getInstance().getRongIMClient().getUserInfo(userId, new UserInfoResultCallback(this, userId, callback));
                    }
                }
            }
        }
    }


    public final void fetchDiscussionInfo(final String discussionId, DiscussionInfoCallback discussionCallback) {
        if (discussionCallback == null || discussionId == null || TextUtils.isEmpty(discussionId.trim())) {
            return;
        }


        // Holding the lock makes the check and the insert one step, so concurrent calls for the
        // same id send only one request. Until the marker is cleared by onPause, onStop or
        // clearUserInfoCache, repeated calls return without ever calling discussionCallback.
        synchronized (lock) {
            if (userInfoCache.containsKey(discussionId)) {
                return;
            } else {
                userInfoCache.put(discussionId, discussionId);
            }
        }


        Intent intent = new Intent(RongConst.BROADCAST.ACTION_DISCUSSION_INFO_GET);
        intent.putExtra("multi_talk_id", discussionId);
        // The reply arrives through ActionReceiver and is matched to DiscussionResultCallback by
        // its hashCode.
        sendActionWithCallback(intent, new DiscussionResultCallback(this, discussionCallback, discussionId));
    }

    protected final void clearUserInfoCache() {
        userInfoCache.clear();
    }



    @Override
    public void onStop() {
        if (userInfoCache != null) {
            userInfoCache.clear();
        }
        super.onStop();
    }


    private final class ActionReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, final Intent intent) {
            // The first matching branch wins: direct actions, then posted actions, then pending
            // reply callbacks.
            String action = intent.getAction();

            if (directActions.contains(action)) {
                onDirectActionReceived(intent);
            } else if (postedActions.contains(action)) {
                workHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        onActionReceived(intent);
                    }
                });
                // Connection broadcasts also show a toast. The toast is shown on the receiver
                // thread, not on the worker.
                if ("client_connected_to_sdk".equals(action)) {
                    ToastUtils.showShortToast("connected");
                } else if ("client_disconnect_to_sdk".equals(action)){
                    ToastUtils.showShortToast("disconnect");
                }
            } else if (actionCallbacks != null && actionCallbacks.containsKey(action)) {
                // The value is -1 when the extra is absent. Removing the extra keeps it out of the
                // intent that the callback receives.
                int hashCode = intent.getIntExtra("io.rong.imkit.service.RongIMService.EXTRA_ACTION_HASHCODE", -1);
                intent.removeExtra("io.rong.imkit.service.RongIMService.EXTRA_ACTION_HASHCODE");
                List<IntentCallback> actionCall = actionCallbacks.get(action);
                if (actionCall != null) {
                    // Linear search for the first callback whose hashCode equals the value sent
                    // back. If two callbacks share a hashCode, the earlier one is chosen.
                    int index = -1;
                    int i = 0;
                    while (i < actionCall.size()) {
                        if (hashCode == actionCall.get(i).hashCode()) {
                            index = i;
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (index >= 0) {
                        // A reply flagged intent_is_complete removes the callback from the list
                        // and then calls it. Without the flag, the callback stays registered for
                        // later replies.
                        if (intent.getBooleanExtra("intent_is_complete", false)) {
                            actionCall.remove(index).onResult(intent);
                        } else {
                            actionCall.get(index).onResult(intent);
                        }
                    } else {
                        LogUtils.d(TAG, "actionCall is null" + action);
                    }

                    // Dropping an empty list makes containsKey false for later broadcasts of that
                    // action. The action itself stays in the filter.
                    if (actionCall.isEmpty()) {
                        actionCallbacks.remove(action);
                    }
                }
            }
        }
    }

    protected final static int MSG_BASE_ONE = 990001;
    protected final static int MSG_BASE_TWO = 990003;
    private Integer lock = 1; 

    protected static RongIMClient.UserInfo getCurrentUserInfo() {
        // Returns null when the context, the client or the current user is missing.
        if (RCloudContext.getInstance() != null && RCloudContext.getInstance().getRongIMClient() != null && RCloudContext.getInstance().getRongIMClient().getCurrentUserInfo() != null) {
            return RCloudContext.getInstance().getRongIMClient().getCurrentUserInfo();
        }
        return null;
    }

}
