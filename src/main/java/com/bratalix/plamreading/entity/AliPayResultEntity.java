package com.bratalix.plamreading.entity;

import java.util.Map;

/**
 * The map answered by the Alipay SDK's PayTask.payV2; "9000" in resultStatus means paid.
 */
public class AliPayResultEntity {
    private String resultStatus;

    /**
     * Keeps only resultStatus, which is null when the map lacks it. rawResult must be non-null.
     */
    public AliPayResultEntity(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
