/* Stand-in for the WeChat SDK com.tencent.mm.sdk (not served by any registry): base of every request sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
