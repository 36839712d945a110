package com.evvetor.qingchat.common.check;

import com.evvetor.qingchat.mine.bean.UpdateEntity;

/**
 * 更新检测回调
 */

public interface UpdateListener {
    /**
     * 发现新版本
     * @param updateEntity
     */
    void onUpdateFound(UpdateEntity updateEntity);
    /**
     * 发生错误
     * @param msg
     */
    void onUpdateError(String msg);

    /**
     * 检测更新状态
     * @param status
     */
    void onUpdateStatus(String status);
    /**
     * 关闭弹窗
     */
    void onUpdateDismiss();
}
