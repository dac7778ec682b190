// Stand-in for the WeChat SDK com.tencent.mm.opensdk (not served; billing stand-in): the WeChat app is not installed here, so nothing is sent and nothing is paid.
package com.tencent.mm.opensdk.modelbase;

/** A request sent to the WeChat app. */
public abstract class BaseReq {
}
