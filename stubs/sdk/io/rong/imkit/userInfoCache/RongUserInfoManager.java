/* Stand-in for the RongCloud IM SDK (not served by any registry): user info cache in front of the app's UserInfoProvider. */
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final ConcurrentHashMap<String, UserInfo> cache = new ConcurrentHashMap<String, UserInfo>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(RongIM.UserInfoProvider provider, boolean cacheProvided) {
        this.provider = provider;
        this.cacheProvided = cacheProvided;
    }

    public RongIM.UserInfoProvider getProvider() {
        return provider;
    }

    /** The cached entry, else the provider's answer (cached when asked to), else the current user's own info. */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = cache.get(userId);
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) cache.put(userId, info);
        }
        RongContext ctx = RongContext.getInstance();
        if (info == null && ctx != null && ctx.getCurrentUserInfo() != null
                && userId.equals(ctx.getCurrentUserInfo().getUserId())) {
            info = ctx.getCurrentUserInfo();
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) cache.put(info.getUserId(), info);
    }
}
