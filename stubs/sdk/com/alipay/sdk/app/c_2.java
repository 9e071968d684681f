/* Stand-in for the Alipay SDK pay task (obfuscated class com.alipay.sdk.app.c_2 = PayTask; not served by any
   registry): pay is not rebuilt. Every payment ends unpaid with the "user cancelled" result (resultStatus 6001). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    public c_2(Activity activity) {
    }

    /** payV2(orderInfo, showLoading): the result map with resultStatus, result and memo. */
    public Map<String, String> g(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        // Always reports a cancelled payment, unlike PayTask, which runs the payment.
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user cancelled");
        return result;
    }
}
