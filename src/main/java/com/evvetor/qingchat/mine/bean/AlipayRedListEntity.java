package com.evvetor.qingchat.mine.bean;

import java.io.Serializable;

/**
 * One page of Alipay red packet records.
 */
public class AlipayRedListEntity {
    /**
     * One record. signature, redpacket_id and sessionType identify the packet for its detail page.
     */
    public static class ListBean implements Serializable {
        public String nickname;
        public String amount;
        public String create_time;
        public String receive_time;
        public String signature;
        public String redpacket_id;
        public String sessionType;
    }
}
