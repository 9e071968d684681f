/*
 * Fetches point data from the server through PointApi and caches it in one process-wide singleton:
 * a time-limited task, a point message, and activity entry lists keyed by source. It also reports
 * share actions. Each public load or send method gives PointApi a fresh DataCallback. That
 * callback parses the Wire Response envelope, checks its head, parses the body and updates a
 * cached field, then posts a result Message to the application's main handler. Callers start a
 * load and read the matching getter once that message arrives. The account point message and entry
 * lists are also stored per account uin through PosterDbHelper, which reads them back lazily; uin
 * is 0 when nobody is logged in.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Message;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.ActEntryData;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.PointMessage;
import com.obnoro.llb.model.TimeLimitTaskInfo;
import com.obnoro.llb.net.PointApi;
import com.obnoro.llb.protomodle.ActEntry;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.PointGetActEntryResp;
import com.obnoro.llb.protomodle.PointGetMessageResp;
import com.obnoro.llb.protomodle.PointGetTaskResp;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.ShareChannel;
import com.obnoro.llb.protomodle.ShareType;
import com.obnoro.llb.protomodle.TimeLimitTask;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the cached server results in instance fields shared by the getters and the network
 * callbacks. Every result is announced on the main handler, so UI code never waits on a request.
 */
public class PointTaskManager {
    private static final String TAG = PointTaskManager.class.getSimpleName();
    public static final int SOURCE_ONE = 1;
    public static final int SOURCE_TWO = 2;

    /**
     * Created lazily on first getInstance call and kept for the life of the process.
     */
    private static PointTaskManager instance = null;
    /**
     * Application context taken once at construction and handed to every PointApi request and
     * result check.
     */
    private Context mContext;

    /**
     * Null until a task response carrying a task arrives, and again after clearTimeLimitTaskInfo.
     * A response with a null task leaves the previous value in place.
     */
    private TimeLimitTaskInfo timeLimitTaskInfo = null;

    /**
     * Built on the first point message response that has a type. Later responses overwrite its
     * fields in place rather than replacing the object.
     */
    private PointMessage pointMessage = null;

    /**
     * Read from the database on demand, separately from pointMessage. Once loaded it stays as is
     * until clearAccountPointMessage runs, even if the point message callback later saves a newer
     * record.
     */
    private PointMessage accountPointMessage = null;

    /**
     * Maps a source value to the entry list last received or loaded for it. It can become null if
     * the database lookup returns null.
     */
    private HashMap<Integer, List<ActEntryData>> actEntryMap = new HashMap<>();

    private PointTaskManager() {
        mContext = PaoMoApplication.getInstance().getApplicationContext();
    }

    /**
     * The class lock makes concurrent first calls create exactly one instance.
     */
    public static synchronized PointTaskManager getInstance() {
        if (instance == null) {
            instance = new PointTaskManager();
        }
        return instance;
    }

    public void loadTimeLimitTask() {
        LogUtils.d(TAG, "--- loadTimeLimitTask ---");
        // Returns at once; the outcome is posted to the main handler, and a successful task is
        // available from getTimeLimitTaskInfo.
        PointApi.requestTask(mContext, createTimeLimitTaskCallback());
    }

    public void loadPointMessage() {
        LogUtils.d(TAG, "--- loadPointMessage ---");
        PointApi.requestMessage(mContext, createPointMessageCallback());
    }

    public void sendSharePost(ShareType shareType, int contentId, ShareChannel channelType) {
        LogUtils.d(TAG, "sendSharePostMessage --- shareType = " + shareType
                + "  id = " + contentId);
        // Both enums are reduced to their int values with getValue, so a null shareType or
        // channelType throws before any request is made.
        PointApi.sendSharePost(mContext, createSharePostCallback(), shareType.getValue(),
                contentId, channelType.getValue());
    }

    public void loadActEntryList(int source) {
        LogUtils.d(TAG, "getActEntryList --- source = " + source);
        // The same source is captured by the callback and echoed back in the result message's
        // arg1.
        PointApi.requestActEntry(mContext, createActEntryListCallback(source), source);
    }

    public TimeLimitTaskInfo getTimeLimitTaskInfo() {
        return timeLimitTaskInfo;
    }

    public void setTimeLimitTaskInfo(TimeLimitTaskInfo taskInfo) {
        timeLimitTaskInfo = taskInfo;
    }

    public void clearTimeLimitTaskInfo() {
        timeLimitTaskInfo = null;
    }

    public PointMessage getPointMessage() {
        return pointMessage;
    }

    public void clearPointMessage() {
        pointMessage = null;
    }

    public PointMessage getAccountPointMessage() {
        // Only the first call, or the first after a clear or a failed read, touches the database.
        // An exception is printed and null is returned, so the next call tries again.
        if (accountPointMessage == null) {
            try {
                long uin = 0;
                LoginAccount account = AccountManager.getLoginAccount();
                if (account != null) {
                    uin = account.uin;
                }
                accountPointMessage = PosterDbHelper.getInstance().getPointMessage(uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accountPointMessage;
    }

    /**
     * Clears both layers: the in-memory copy, and the stored record for the current uin, by saving
     * null over it.
     */
    public void clearAccountPointMessage() {
        accountPointMessage = null;
        try {
            long uin = 0;
            LoginAccount account = AccountManager.getLoginAccount();
            if (account != null) {
                uin = account.uin;
            }
            PosterDbHelper.getInstance().savePointMessage(uin, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<ActEntryData> getActEntryList(int source) {
        // The database is consulted only when nothing is cached for any source. For example, if
        // only source 2 arrived from the network, asking for source 1 returns null without a
        // database lookup. Unlike the other database reads here, an exception is not caught.
        if (actEntryMap == null || actEntryMap.size() == 0) {
            long uin = 0;
            LoginAccount account = AccountManager.getLoginAccount();
            if (account != null) {
                uin = account.uin;
            }
            actEntryMap = PosterDbHelper.getInstance().getActEntries(uin);
        }
        // Returns null both for an unknown source and when the database returned no map.
        if (actEntryMap != null && actEntryMap.containsKey(source)) {
            return actEntryMap.get(source);
        }
        return null;
    }


    /**
     * Builds a new callback per request. A failed head check, a parse error or a transport error
     * all end in a single result message carrying a failure flag.
     */
    private LoginStateChecker.DataCallback createTimeLimitTaskCallback() {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    // The return still runs the finally block below, so a failed head check posts
                    // a failure result.
                    if (!PointApi.checkResult(mContext, response)) {
                        isSucceed = false;
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }
                    // The real payload is the body bytes nested inside the envelope, decoded as a
                    // second message.
                    PointGetTaskResp responseBody = wire.parseFrom(
                            response.body.toByteArray(), PointGetTaskResp.class);
                    LogUtils.d(TAG, "getTimeLimitTaskCallBack : responseBody = " + responseBody);
                    // once the body is parsed, the request counts as succeeded
                    isSucceed = true;
                    if (responseBody != null) {
                        if (responseBody.task != null) {
                            // A new object replaces the cached one, so a TimeLimitTaskInfo held by
                            // a caller keeps its old values.
                            timeLimitTaskInfo = toTimeLimitTaskInfo(responseBody.task);
                            if (timeLimitTaskInfo == null) {
                                LogUtils.e(TAG, "mTimeLimitTaskInfo is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getTimeLimitTaskCallBack: task is null or empty");
                        }
                    } else {
                        LogUtils.d(TAG, "getTimeLimitTaskCallBack: responseBody is null");
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; finally still reports, with a failure flag
                    // if the body was never reached.
                    e.printStackTrace();
                } finally {
                    sendTimeLimitTaskResult(isSucceed);
                }
            }

            @Override
            public void onError(String str) {
                // The error text is shown to the user as a toast before the failure result is
                // posted.
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getTimeLimitTaskCallBack : onError --- str = " + str);
                sendTimeLimitTaskResult(false);
            }
        };
    }

    /**
     * Copies the proto's text fields unchanged. Flag fields go through NumberUtils.toBoolean and
     * numeric fields through NumberUtils.toInt, so the info object holds plain Java types.
     */
    public TimeLimitTaskInfo toTimeLimitTaskInfo(TimeLimitTask time) {
        TimeLimitTaskInfo info = new TimeLimitTaskInfo();
        info.setHeaderTips(time.headertips);
        info.setMiddleTips(time.middletips);
        info.setFooterTips(time.footertips);
        info.setTaskTitle(time.tasktitle);
        info.setTaskDesc(time.taskdesc);
        info.setTaskDetailUrl(time.taskdetailurl);
        info.setTaskImageUrl(time.imgurl);
        info.setTaskBegin(NumberUtils.toBoolean(time.istaskbegin));
        info.setDone(NumberUtils.toBoolean(time.isdone));
        info.setStartTime(NumberUtils.toInt(time.starttime));
        info.setEndTime(NumberUtils.toInt(time.endtime));
        info.setTaskType(NumberUtils.toInt(time.tasktype));
        info.setJumptype(NumberUtils.toInt(time.jumptype));
        info.setJumpUrl(time.jumpurl);
        info.setButtonName(time.buttonname);

        return info;
    }

    // result messages go to the main handler; arg2 is 1 on success, 0 otherwise
    private void sendTimeLimitTaskResult(boolean isSucceed) {
        // obtainMessage takes a Message from Android's pool already targeted at the main handler;
        // each result kind uses its own what value.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1097);
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    private LoginStateChecker.DataCallback createPointMessageCallback() {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    if (!PointApi.checkResult(mContext, response)) {
                        isSucceed = false;
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }
                    PointGetMessageResp responseBody = wire.parseFrom(
                            response.body.toByteArray(), PointGetMessageResp.class);
                    LogUtils.d(TAG, "getPointMessageCallBack : responseBody = " + responseBody);
                    // once the body is parsed, the request counts as succeeded
                    isSucceed = true;
                    if (responseBody != null) {
                        // A body without a type leaves pointMessage untouched but still counts as
                        // success.
                        if (responseBody.type != null) {
                            // The existing instance is reused, so a reference earlier obtained
                            // from getPointMessage sees the new values.
                            if (pointMessage == null) {
                                pointMessage = new PointMessage();
                            }
                            pointMessage.setMessageType(NumberUtils.toInt(responseBody.type));
                            pointMessage.setAwardCount(NumberUtils.toInt(responseBody.award));
                            pointMessage.setMessage(responseBody.message);
                            pointMessage.setNextTime(NumberUtils.toInt(responseBody.nexttime));
                            // Only messages of type 1 are written to the database; other types
                            // live in memory only.
                            if (pointMessage.getMessageType() == 1) {
                                BackgroundExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        long uin = 0;
                                        LoginAccount account = AccountManager.getLoginAccount();
                                        if (account != null) {
                                            uin = account.uin;
                                        }
                                        // Reads the pointMessage field when the task runs, not
                                        // when it was queued. A clearPointMessage in between saves
                                        // null, and a later response saves its newer values.
                                        PosterDbHelper.getInstance().savePointMessage(uin, pointMessage);
                                    }
                                });
                            }
                        } else {
                            LogUtils.d(TAG, "getPointMessageCallBack: PointMessage is null or empty");
                        }
                    } else {
                        LogUtils.d(TAG, "getPointMessageCallBack: responseBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sendPointMessageResult(isSucceed);
                }
            }

            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getPointMessageCallBack : onError --- str = " + str);
                sendPointMessageResult(false);
            }
        };
    }

    private void sendPointMessageResult(boolean isSucceed) {
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1099);
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Unlike the other callbacks, this one skips PointApi.checkResult and has no body to parse.
     * Success depends only on the head's ret code.
     */
    private LoginStateChecker.DataCallback createSharePostCallback() {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    // The returned validity flag is not used here; only the head's ret code
                    // decides the result.
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("test", "sendSharePostMessageCallBack : responseHead="+responseHead);
                    // A missing head leaves isSucceed false, so the result is posted as a failure.
                    if (responseHead != null) {
                        // Maps the integer ret to an ErrMsgUser constant so it can be compared
                        // with EM_USER_SUC.
                        ErrMsgUser msg = com.squareup.wire2.Message
                                .enumFromInt(ErrMsgUser.class, responseHead.ret);
                        LogUtils.i("test", "s"+msg);
                        if (msg == ErrMsgUser.EM_USER_SUC) {
                            isSucceed = true;
                        } else {
                            isSucceed = false;
                            LogUtils.e(TAG, "checkResponseHeader is fail.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sendSharePostResult(isSucceed);
                    LogUtils.d(TAG, "sendSharePostMessageCallBack : isSucceed = " + isSucceed);
                }
            }

            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "sendSharePostMessageCallBack : onError --- str = " + str);
                // No toast here, unlike the task and message errors; only a failure result is
                // posted.
                sendSharePostResult(false);
            }
        };
    }

    private void sendSharePostResult(boolean isSucceed) {
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1112);
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * The source is final so the anonymous callback can store results under the key that was
     * requested.
     */
    private LoginStateChecker.DataCallback createActEntryListCallback(final int source) {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    // Returning here still reaches finally, which posts a failure for this source.
                    if (!PointApi.checkResult(mContext, response)) {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }
                    PointGetActEntryResp responseBody = wire.parseFrom(
                            response.body.toByteArray(), PointGetActEntryResp.class);
                    LogUtils.d(TAG, "getActEntryListCallBack : responseBody = " + responseBody);
                    if (responseBody != null) {
                        // A null or empty entry list leaves the cached map unchanged and reports
                        // failure.
                        if (responseBody.entry != null && responseBody.entry.size() > 0) {
                            List<ActEntryData> actEntryList = new ArrayList<>();
                            for (ActEntry entry : responseBody.entry) {
                                // Null entries are skipped, e.g. three entries with one null give
                                // a list of two. If all are null the list is empty and the result
                                // is failure.
                                if (entry != null) {
                                    actEntryList.add(new ActEntryData(entry));
                                }
                            }
                            if (actEntryList.size() > 0) {
                                isSucceed = true;
                                if (actEntryMap == null) {
                                    actEntryMap = new HashMap<>();
                                }
                                // Replaces only this source's list; lists for other sources stay
                                // as they were.
                                actEntryMap.put(source, actEntryList);
                                final HashMap<Integer, List<ActEntryData>> entriesToSave =
                                        new HashMap<>(actEntryMap);
                                BackgroundExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        long uin = 0;
                                        LoginAccount account = AccountManager.getLoginAccount();
                                        if (account != null) {
                                            uin = account.uin;
                                        }
                                        // Saves the whole map, every source, not just this one.
                                        // The task saves a copy of actEntryMap taken when it was
                                        // queued.
                                        PosterDbHelper.getInstance().saveActEntries(uin, entriesToSave);
                                    }
                                });
                            } else {
                                isSucceed = false;
                            }
                        }
                    } else {
                        LogUtils.d(TAG, "getActEntryListCallBack: responseBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path through the try, including the early return and caught
                    // exceptions.
                    sendActEntryListResult(isSucceed, source);
                    LogUtils.d(TAG, "getActEntryListCallBack : isSucceed = " + isSucceed);
                }
            }

            @Override
            public void onError(String str) {
                // Posts the failure before logging; no toast is shown for entry list errors.
                sendActEntryListResult(false, source);
                LogUtils.e(TAG, "getActEntryListCallBack : onError --- str = " + str);
            }
        };
    }

    private void sendActEntryListResult(boolean isSucceed, int source) {
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1100);
        // arg1 carries the source so a listener can tell which list finished loading.
        msg.arg1 = source;
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

}
