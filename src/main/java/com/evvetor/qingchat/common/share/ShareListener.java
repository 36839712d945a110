/*
 * Reports a share's start, then its success, cancellation or error.
 */
package com.evvetor.qingchat.common.share;

/**
 * 描    述：分享返回结果事件
 */

public interface ShareListener {
    void onShareStart();
    void onShareSuccess();
    void onShareCancel();
    void onShareError();
}
