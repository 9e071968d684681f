/* Stand-in for the Youzan shop SDK (not served by any registry): the page environment of a bridge event. */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
