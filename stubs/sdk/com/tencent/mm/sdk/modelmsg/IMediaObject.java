/* Stand-in for the WeChat SDK com.tencent.mm.sdk (not served by any registry): the content of a shared message. */
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
