package com.evvetor.qingchat.mine.bean;

/**
 * WeChat binding of the account. status: 0 unbound, 1 bound.
 */
public class WXLoginEntity {
    public int status;
    public String openid;
    public String wx_nickname;
    public String phone;
}
