package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment task (no registry serves the Alipay SDK). Alipay cannot be
 * reached here, so no payment is ever made: every order answers "4000" (payment failed), never
 * "9000" (paid), and stays unpaid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not reachable here; the order was not paid");
        return result;
    }
}
