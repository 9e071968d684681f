/* Stand-in backend (test sources only, not shipped in the app): the point commands of the protobuf
 * gateway (CMD_POINT*): point tasks and what the user has done of them today, the time-limited task,
 * activity entries, share rewards and the point messages that announce awards. */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnoro.llb.protomodle.ActEntry;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.GetPointTaskListReq;
import com.obnoro.llb.protomodle.GetPointTaskListResp;
import com.obnoro.llb.protomodle.PointGetActEntryReq;
import com.obnoro.llb.protomodle.PointGetActEntryResp;
import com.obnoro.llb.protomodle.PointGetMessageResp;
import com.obnoro.llb.protomodle.PointGetTaskResp;
import com.obnoro.llb.protomodle.PointSharePostReq;
import com.obnoro.llb.protomodle.PointTask;
import com.obnoro.llb.protomodle.TimeLimitTask;
import com.squareup.wire2.Message;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

final class PointArea {

    /** Task ids of data.json's pointTasks that the server itself marks done. */
    static final int TASK_SIGN = 1;
    static final int TASK_POST = 2;
    static final int TASK_SHARE = 3;
    static final int TASK_PROFILE = 4;
    /** Seconds until the app asks for point messages again. */
    static final int MESSAGE_PERIOD = 300;

    private PointArea() {
    }

    static void register(Gateway g) {
        g.register(CmdType.CMD_POINTGETTASK, PointArea::tasks);
        g.register(CmdType.CMD_POINTGETENTRY, PointArea::message);
        g.register(CmdType.CMD_POINTGETMESSAGE, PointArea::message);
        g.register(CmdType.CMD_POINTGETACTENTRY, PointArea::actEntries);
        g.register(CmdType.CMD_POINTSHAREPOST, PointArea::sharePost);
    }

    static JsonObject task(Store store, int taskid) {
        for (JsonElement e : store.list("pointTasks")) {
            if (e.getAsJsonObject().get("taskid").getAsInt() == taskid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** How often the user did the task today (ever, for a task of period 0). */
    static int timesDone(Store store, Store.User u, int taskid) {
        if (taskid == TASK_PROFILE) {
            return UserArea.state(u);
        }
        long[] d = u.tasksDone.get(taskid);
        JsonObject t = task(store, taskid);
        boolean once = t != null && t.get("period").getAsInt() == 0;
        return d == null || !once && d[0] != UserArea.dayOf(store.now()) ? 0 : (int) d[1];
    }

    /** Records that the user did the task; true while that is within the task's times for the day. */
    static boolean done(Store store, Store.User u, int taskid) {
        int before = timesDone(store, u, taskid);
        u.tasksDone.put(taskid, new long[] {UserArea.dayOf(store.now()), before + 1});
        JsonObject t = task(store, taskid);
        return t != null && before < t.get("times").getAsInt();
    }

    /** With a page: the task list (GetPointTaskListResp); without a body: the time-limited task (PointGetTaskResp). */
    private static Message tasks(Gateway.Call c) throws Gateway.Reject {
        Store.User u = c.me();
        if (!c.hasBody()) {
            return new PointGetTaskResp.Builder().task(timeLimitTask(c.store, u)).build();
        }
        GetPointTaskListReq req = c.body(GetPointTaskListReq.class);
        List<PointTask> out = new ArrayList<>();
        if (req.page == null || req.page <= 1) {
            for (JsonElement e : c.store.list("pointTasks")) {
                JsonObject t = e.getAsJsonObject();
                int id = t.get("taskid").getAsInt();
                int times = timesDone(c.store, u, id);
                boolean full = times >= t.get("times").getAsInt();
                long[] d = u.tasksDone.get(id);
                out.add(new PointTask.Builder().taskid(id).taskname(Store.str(t, "taskname")).remark(Store.str(t, "remark"))
                        .pcount(t.get("pcount").getAsInt()).jumptype(t.get("jumptype").getAsInt()).jumpurl(Store.str(t, "jumpurl"))
                        .period(t.get("period").getAsInt()).optype(t.get("optype").getAsInt()).times(t.get("times").getAsInt())
                        .isdone(full ? 1 : 0).state(times).statetime(d == null ? 0 : (int) (d[0] * 86400)).build());
            }
        }
        return new GetPointTaskListResp.Builder().tasks(out).islast(true).build();
    }

    /** This week's time-limited task (from Monday, for the days that data.json gives). */
    static TimeLimitTask timeLimitTask(Store store, Store.User u) {
        JsonObject t = store.data.getAsJsonObject("timeLimitTask");
        ZoneId zone = ZoneId.systemDefault();
        int start = (int) Instant.ofEpochSecond(store.now()).atZone(zone).toLocalDate()
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay(zone).toEpochSecond();
        int end = start + t.get("days").getAsInt() * 86400;
        int id = t.get("taskid").getAsInt();
        return new TimeLimitTask.Builder().taskid(id).tasktitle(Store.str(t, "tasktitle")).taskdesc(Store.str(t, "taskdesc"))
                .headertips(Store.str(t, "headertips")).middletips(Store.str(t, "middletips")).footertips(Store.str(t, "footertips"))
                .taskdetailurl(Store.str(t, "taskdetailurl")).buttonname(Store.str(t, "buttonname"))
                .tasktype(t.get("tasktype").getAsInt()).jumptype(t.get("jumptype").getAsInt()).jumpurl(Store.str(t, "jumpurl"))
                .imgurl(Store.str(t, "imgurl")).starttime(start).endtime(end)
                .istaskbegin(store.now() >= start && store.now() < end).isdone(u.tasksDone.containsKey(id)).build();
    }

    /** The oldest award not yet announced, or none (type 0). */
    private static Message message(Gateway.Call c) throws Gateway.Reject {
        Store.User u = c.me();
        Store.Award a = u.awards.poll();
        PointGetMessageResp.Builder b = new PointGetMessageResp.Builder().nexttime(c.store.now() + MESSAGE_PERIOD);
        if (a == null) {
            return b.type(0).award(0).message("").build();
        }
        return b.type(1).award(a.points).message(a.text).build();
    }

    private static Message actEntries(Gateway.Call c) throws Gateway.Reject {
        PointGetActEntryReq req = c.body(PointGetActEntryReq.class);
        Store.User u = c.me();
        int source = req.source == null ? 0 : req.source;
        List<ActEntry> out = new ArrayList<>();
        TimeLimitTask limited = timeLimitTask(c.store, u);
        for (JsonElement e : c.store.list("actEntries")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("source").getAsInt() == source || source == 0) {
                out.add(new ActEntry.Builder().name(Store.str(o, "name")).jumptype(o.get("jumptype").getAsInt())
                        .jumpurl(Store.str(o, "jumpurl")).iconurl(Store.str(o, "iconurl")).istimelimittask(false)
                        .isunread(false).build());
            }
        }
        out.add(new ActEntry.Builder().name(limited.tasktitle).jumptype(limited.jumptype).jumpurl(limited.taskdetailurl)
                .iconurl(limited.imgurl).istimelimittask(true).istaskbegin(limited.istaskbegin).isdone(limited.isdone)
                .starttime(limited.starttime).endtime(limited.endtime).timedesc(limited.headertips)
                .isunread(!limited.isdone).build());
        return new PointGetActEntryResp.Builder().entry(out).build();
    }

    /** A share earns the share task's points while the day's times last. */
    private static Message sharePost(Gateway.Call c) throws Gateway.Reject {
        c.body(PointSharePostReq.class);
        Store.User u = c.me();
        if (done(c.store, u, TASK_SHARE)) {
            int points = task(c.store, TASK_SHARE).get("pcount").getAsInt();
            c.store.award(u, points, "分享成功，获得" + points + "积分");
        }
        return null;
    }
}
