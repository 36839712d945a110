/*
 * Declares the events reported for red packet actions: success or an error number, a grabbed
 * packet, an opened packet's status and text, an empty packet, and forbid permission.
 */
package com.evvetor.qingchat.chat.redpacket;

import com.evvetor.qingchat.chat.bean.RobRpEntity;

import java.io.Serializable;

public interface RedPacketCallback extends Serializable {
    void onSuccess();

    void onFailed(int errno);

    void robRedPacket(RobRpEntity robRpEntity); //抢到红包时调用

    void openRedPacket(int status, String content);

    void redpacketEmpty();

    void allowForbidRedpacket();
}
