// Stand-in for the WeChat SDK com.tencent.mm.opensdk (not served; billing stand-in): the WeChat app is not installed here, so nothing is sent and nothing is paid.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** The link to the WeChat app. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
