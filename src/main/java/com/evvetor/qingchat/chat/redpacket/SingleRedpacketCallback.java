/*
 * Implements every RedPacketCallback method with an empty body, so an instance ignores all events
 * and a subclass need override only the ones it uses.
 */
package com.evvetor.qingchat.chat.redpacket;

import com.evvetor.qingchat.chat.bean.RobRpEntity;

public class SingleRedpacketCallback implements RedPacketCallback {
    @Override
    public void allowForbidRedpacket() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed(int errno) {

    }

    @Override
    public void robRedPacket(RobRpEntity robRpEntity) {

    }

    @Override
    public void openRedPacket(int status, String content) {

    }

    @Override
    public void redpacketEmpty() {

    }
}
