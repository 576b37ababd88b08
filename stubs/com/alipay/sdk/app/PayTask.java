/* Stand-in for the Alipay SDK's PayTask (billing, not served by any registry): nothing is paid.
 * It answers unpaid unless a test's own call to answerPaidForTest(true) says otherwise. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String PAID = "9000";
    public static final String UNPAID = "6001";

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? PAID : UNPAID);
        result.put("result", answerPaid ? orderInfo : "");
        result.put("memo", answerPaid ? "" : "未支付");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
