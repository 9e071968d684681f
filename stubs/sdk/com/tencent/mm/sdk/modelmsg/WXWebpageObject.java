/* Stand-in for the WeChat SDK com.tencent.mm.sdk (not served by any registry): a shared web page. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;
}
