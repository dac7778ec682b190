// Stand-in for the Alipay SDK com.alipay.sdk.app.PayTask (not served; billing stand-in): a payment is never made here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order through Alipay. There is no Alipay here, so the answer is "not paid" (6001);
 * only a test may set another result status with setResultStatusForTest.
 */
public class PayTask {
    private static volatile String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer ("9000" = paid). */
    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores orderInfo; the real SDK opens Alipay's payment.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        return result;
    }
}
