/* Stand-in for the WeChat SDK com.tencent.mm.sdk (not served by any registry): the WeChat app interface. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** false when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);
}
