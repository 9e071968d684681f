/*
 * Fetches the point task list, turns each time-limited task into a CoinTask and swaps the whole
 * list in, then posts message 1099 to the main handler so screens can read getTasks again.
 * loadTasks can be called repeatedly; each successful reply replaces the list, while an error, a
 * failed parse or a non-success return code leaves the previous list and sends nothing.
 */
package com.obnoro.llb.manager;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.CoinTask;
import com.obnoro.llb.net.PointApi;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.PointGetTaskListResp;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.TimeLimitTask;
import com.squareup.wire2.Wire;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "earn coins" task entries: loaded from the point task list (first page), kept here, and
 * announced with UI event 1099.
 */
public class CoinTaskManager {

    private static final String TAG = CoinTaskManager.class.getSimpleName();

    private static CoinTaskManager instance;

    /**
     * Starts empty, never null; each load assigns a new list instead of editing this one, so a
     * list a caller already got from getTasks is not changed by a later load.
     */
    private List<CoinTask> tasks = new ArrayList<CoinTask>();

    public static synchronized CoinTaskManager getInstance() {
        if (instance == null) {
            instance = new CoinTaskManager();
        }
        return instance;
    }

    public List<CoinTask> getTasks() {
        return tasks;
    }

    public void loadTasks() {
        PointApi.requestTaskList(PaoMoApplication.getInstance(), new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(byte[] bytes) {
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(bytes, Response.class);
                    // Anything but EM_USER_SUC, or a missing head, returns before the list is
                    // touched, so no event 1099 is sent.
                    if (response.head == null || NumberUtils.toInt(response.head.ret) != ErrMsgUser.EM_USER_SUC.getValue()) {
                        return;
                    }
                    // The task list is nested as bytes inside the outer Response body and is
                    // decoded with the same Wire.
                    PointGetTaskListResp body = wire.parseFrom(response.body.toByteArray(), PointGetTaskListResp.class);
                    List<CoinTask> loaded = new ArrayList<CoinTask>();
                    // A null task list yields an empty list, which still replaces the old one and
                    // still fires 1099.
                    if (body.tasks != null) {
                        for (TimeLimitTask task : body.tasks) {
                            CoinTask coinTask = new CoinTask();
                            coinTask.setIconUrl(task.imgurl);
                            coinTask.setTitle(task.tasktitle);
                            coinTask.setUrl(task.jumpurl);
                            // A task not done yet is marked with the red dot.
                            coinTask.setRedPoint(!NumberUtils.toBoolean(task.isdone));
                            loaded.add(coinTask);
                        }
                    }
                    // Filled locally first and assigned in one step, so getTasks never returns a
                    // half-built list.
                    tasks = loaded;
                    PaoMoApplication.getInstance().getMainHandler().sendEmptyMessage(1099);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.d(TAG, "loadTasks : onError=" + error);
            }
        }, 0);
    }
}
