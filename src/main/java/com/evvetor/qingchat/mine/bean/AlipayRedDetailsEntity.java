package com.evvetor.qingchat.mine.bean;

/**
 * An Alipay red packet with its sender, totals and the list of receivers.
 */
public class AlipayRedDetailsEntity {
    public String headpic;
    public String nickname;
    public String greetings;
    public String sessionType;
    public String amount;
    public String self_amount;
    public String myaliuser;
    public String received_num;
    public String num;
    public String create_uid;
    public String received_amount;
}
