// Stand-in for the WeChat SDK com.tencent.mm.opensdk (not served; billing stand-in): the WeChat app is not installed here, so nothing is sent and nothing is paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Makes the link to the WeChat app; with no WeChat app installed it can neither register nor send. */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Always false here, unlike the SDK.
                return false;
            }
        };
    }
}
