// Stand-in for the WeChat SDK com.tencent.mm.opensdk (not served; billing stand-in): the WeChat app is not installed here, so nothing is sent and nothing is paid.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** A payment request: the fields of the order signed by the server. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
