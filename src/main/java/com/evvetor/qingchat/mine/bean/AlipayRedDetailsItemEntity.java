package com.evvetor.qingchat.mine.bean;

/**
 * One receiver of an Alipay red packet.
 */
public class AlipayRedDetailsItemEntity {
    public String headpic;
    public String nickname;
    public String receive_time;
    public String amount;
}
