/*
 * Builds the fixed set of authorisation parameters and joins them into one query string. The map
 * is a LinkedHashMap, so buildOrderParam writes the parameters in the order they were put.
 */
package com.evvetor.qingchat.chat.redpacket.pay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request string of Alipay's account authorisation (com.alipay.account.auth): its parameters,
 * then "key=value&..." with the values URL-encoded, to which the caller appends the signature.
 */
public class OrderInfoUtil2_0 {

    /**
     * Only the four arguments vary. rsa2 picks "RSA2" or "RSA" as sign_type, which must match the
     * key type the caller signs with.
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("apiname", "com.alipay.account.auth");
        map.put("method", "alipay.open.auth.sdk.code.get");
        map.put("app_id", appId);
        map.put("app_name", "mc");
        map.put("biz_type", "openservice");
        map.put("pid", pid);
        map.put("product_id", "APP_FAST_LOGIN");
        map.put("scope", "kuaijie");
        map.put("target_id", targetId);
        map.put("auth_type", "AUTHACCOUNT");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // '&' goes only between pairs, so an empty map gives "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only the values are URL-encoded; the keys are written as they are.
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null value becomes empty, so a null pid gives "pid="; URLEncoder also turns a
            // space into '+'. UTF-8 is always supported, so the catch branch is not reached in
            // practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
