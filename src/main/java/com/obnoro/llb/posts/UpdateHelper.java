package com.obnoro.llb.posts;

import android.text.TextUtils;

import com.obnoro.llb.protomodle.SysGetVersionResp;
import com.obnoro.settings.AppPrefs;
import com.umeng.update.UpdateResponse;

/**
 * The server's version answer turned into what the update downloader takes, and the "ignore
 * this version" choice kept in AppPrefs.
 */
public class UpdateHelper {

    /** The download description of the version; null when there is none or it has no URL. */
    public static UpdateResponse toUpdateResponse(SysGetVersionResp version) {
        if (version == null || TextUtils.isEmpty(version.url)) {
            return null;
        }
        UpdateResponse response = new UpdateResponse();
        response.path = version.url;
        // A missing size is sent as "0". Otherwise it is sent as its text, so 2048 becomes "2048".
        response.size = version.size == null ? "0" : String.valueOf(version.size);
        return response;
    }

    /** Whether the user already chose to ignore this version. */
    public static boolean isSameVersion(SysGetVersionResp version) {
        // A null or empty version never counts as ignored, whatever value is stored.
        return version != null && !TextUtils.isEmpty(version.version)
                && version.version.equals(AppPrefs.getInstance().getIgnoreNewVersion());
    }

    /** Remembers the version as ignored. */
    public static void ignoreVersion(SysGetVersionResp version) {
        // This replaces the stored value, so only the last ignored version is remembered.
        AppPrefs.getInstance().setIgnoreNewVersion(version.version);
    }
}
