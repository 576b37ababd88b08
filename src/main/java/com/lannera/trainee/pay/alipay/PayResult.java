/*
 * Keeps only the resultStatus entry of the raw result map; with a null map or no such key,
 * getResultStatus returns null.
 */
package com.lannera.trainee.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus为9000表示支付成功
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
