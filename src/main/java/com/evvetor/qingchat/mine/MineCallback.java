package com.evvetor.qingchat.mine;

import java.util.Map;

/**
 * Receives the result of an authorization step as string key-value pairs.
 */
public interface MineCallback {
    /**
     * 回调结果
     *
     * @param data 结果数据
     */
    void onAuthResult(Map<String, String> data);
}
