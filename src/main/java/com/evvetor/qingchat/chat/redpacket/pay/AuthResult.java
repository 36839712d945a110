/*
 * Fills four fields from an authorisation result map; all of them stay null when the map is null.
 * The two codes also stay null when the map has no "result" entry.
 */
package com.evvetor.qingchat.chat.redpacket.pay;

import java.util.Map;

/**
 * What Alipay's account authorisation (AuthTask.authV2) answered: its resultStatus and memo, and
 * from its result ("key=value&...") the result_code and auth_code. removeBrackets strips the
 * quotes around those values.
 */
public class AuthResult {

    private String resultStatus;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each pair is split at its first '=', so a value may itself contain '='. Pairs without
        // '=' are skipped, other keys are ignored, and a repeated key overwrites the earlier
        // value. For example, with removeBrackets true, result_code="200"&auth_code="ab" gives
        // resultCode 200 and authCode ab.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // The length check matters because a lone quote both starts and ends with '"', and
            // substring(1, 0) would then throw.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, eq);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
