/*
 * Copies the three strings out of the SDK's raw result map once, in the constructor, and exposes
 * them through getters and a one-line toString.
 */
package com.velraria.utils;

import java.util.Map;

/**
 * The result map that the Alipay SDK hands back: resultStatus ("9000" is success), result and
 * memo.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so every getter returns null and toString
        // prints "null" in each braces pair.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
