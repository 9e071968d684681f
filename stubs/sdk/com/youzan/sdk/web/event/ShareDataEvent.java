/* Stand-in for the Youzan shop SDK (not served by any registry): a shop page's share request. The stand-in browser
   has no shop page bridge, so it never fires. */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class ShareDataEvent {
    public abstract void call(IBridgeEnv env, GoodsShareModel shareModel);
}
