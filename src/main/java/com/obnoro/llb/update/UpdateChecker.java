/*
 * Sends one version query and reports the result to the listener on every path: a transport error,
 * an unsuccessful response head, a parse exception and "no newer version" all report false with
 * null. Only a parsed answer with a version and a URL whose version number exceeds the installed
 * version code reports true, and that answer is also stored through AccountManager first.
 */
package com.obnoro.llb.update;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.wire2.Wire;
import com.obnoro.llb.bind.entry.BindMEntryManager.ApplyCallback;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.SysApi;
import com.obnoro.llb.posts.UpdateHelper;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.SysGetVersionResp;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.StringUtils;

/**
 * 版本检查: asks the server (CMD_SYSUPDATE) and tells the listener whether a newer version than the
 * installed one exists, with its download description.
 */
public class UpdateChecker {

    /**
     * The version and channel arguments are passed through to the request unchanged; this method
     * does not read them.
     */
    public static void check(Context context, final ApplyCallback listener, String version,
            String channel) {
        SysApi.checkUpdate(context, new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String error) {
                listener.onResultApply(false, null);
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                SysGetVersionResp newVersion = null;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(bytes, Response.class);
                    // A null head or any ret other than the success code skips the body, so
                    // newVersion stays null and false is reported.
                    if (response.head != null && response.head.ret == ErrMsgSys.EM_SYS_SUC.getValue()) {
                        SysGetVersionResp resp = wire.parseFrom(response.body.toByteArray(),
                                SysGetVersionResp.class);
                        // Compares integers, not strings. For example, "120" against an installed
                        // code of 118 counts as newer, while a version that does not parse falls
                        // back to the 0 given here and is never offered.
                        if (resp != null && !TextUtils.isEmpty(resp.version) && !TextUtils.isEmpty(resp.url)
                                && StringUtils.parseIntValue(resp.version, 0) > AccountManager.getVersionCode()) {
                            // The newer answer is stored before the listener is told, so code
                            // reached from the listener can already read it.
                            AccountManager.setSysVersion(resp);
                            newVersion = resp;
                        }
                    }
                } catch (Exception e) {
                    // The exception is swallowed so that the listener below is still called
                    // exactly once.
                    e.printStackTrace();
                }
                if (newVersion != null) {
                    // The URL was checked non-empty above, so toUpdateResponse returns a
                    // description here, not null.
                    listener.onResultApply(true, UpdateHelper.toUpdateResponse(newVersion));
                } else {
                    listener.onResultApply(false, null);
                }
            }
        }, version, channel);
    }
}
