/*
 * Callback receiving the share item that was clicked.
 */
package com.evvetor.qingchat.common.share;

import com.evvetor.qingchat.common.bean.ShareItemBean;

/**
 * 描    述：shareItem点击事件
 */

public interface ShareItemListener {
    void onShareItemClick(ShareItemBean item);//点击事件
}
