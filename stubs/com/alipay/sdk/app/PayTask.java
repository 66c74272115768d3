// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment is made; payV2 answers
// unpaid (resultStatus "6001", cancelled by the user). Only a test in this package can change the
// answer. No registry serves the Alipay SDK.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
