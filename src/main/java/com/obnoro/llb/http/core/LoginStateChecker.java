/*
 * Decides whether a server response still carries a valid login and also records how far the
 * server clock is from the device clock. If the head's return code is one of seven listed system
 * or user error codes, the current account is signed out and the app restarts at login; any other
 * code counts as valid. The clock offset is computed on every call that gets that far, and it is
 * saved on a background thread only when it changed. The three nested callback interfaces have no
 * logic of their own.
 */
package com.obnoro.llb.http.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.R;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;

import java.io.InputStream;

import org.apache.http.HttpResponse;

public class LoginStateChecker {

    /**
     * 检查用户登录状态是否有效
     *
     * @return 是否有效
     */
    public static boolean isLoginStateValid(Context context, Response response){
        // Starts false, so a null response, a null head, a sign-out code or an exception before
        // the valid branch all return false.
        boolean result = false;
        try {
            if (response == null){
                return result;
            }
            Response.ResponseHead responseHead = response.head;
            LogUtils.d("pao_protocal", "checkUserLoginStateValid : responseHead=" + responseHead);
            // A null head shows the busy toast and leaves the result false.
            if (responseHead != null) {
                if (responseHead.ret == ErrMsgSys.EM_SYS_PARAERR.getValue()
                        || responseHead.ret == ErrMsgSys.EM_SYS_HEADVALIDERR.getValue()
                        || responseHead.ret == ErrMsgUser.EM_USER_PSWINVALID.getValue()
                        || responseHead.ret == ErrMsgUser.EM_USER_NOTLOGIN.getValue()
                        || responseHead.ret == ErrMsgUser.EM_USER_SESEXPIRE.getValue()
                        || responseHead.ret == ErrMsgUser.EM_USER_SESERR.getValue()
                        ||responseHead.ret == ErrMsgUser.EM_USER_STATUSERR.getValue()) {
                    // Clears the account for the current uin before sending the app back to login,
                    // and the result stays false.
                    UserInfoCache.getInstance().clearAccount(UserInfoCache.getInstance().getCurrentUin());
                    UserInfoCache.getInstance().restartToLogin();
                } else {
                    result = true;
                }
            }else {
                ToastUtils.showShortToast(R.string.common_msg_system_busy);
            }
            // 设定与服务器之间的时间差
            long curSvrDif = AppPrefs.getInstance().getServerTimeOffset();
            if (System.currentTimeMillis() == 0) {
                System.nanoTime();
            }
            // svrTimestamp is treated as seconds, so local milliseconds are divided by 1000 first;
            // for example, a server value of 1000100 against a local 1000000000 ms gives 1000100 -
            // 1000000 = 100.
            final long serverOffset = responseHead.svrTimestamp - System.currentTimeMillis() / 1000; // 服务器与本地时间差(秒)
            // The write happens only when the offset changed, and it is queued on the background
            // executor, so a read right after this method may still return the old offset.
            if(curSvrDif != serverOffset) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppPrefs.getInstance().setServerTimeOffset(serverOffset);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(R.string.common_msg_system_busy);
        }
        return result;
    }

    public static interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static interface DataCallback {
        void onDataReceived(byte[] bytes);
        void onError(String error);
    }

    public static interface HttpStreamCallback {
        void onStreamReady(InputStream is, boolean resultFillMinWidth);
        void onHttpResponse(HttpResponse httpResponse, InputStream is);
    }
}
