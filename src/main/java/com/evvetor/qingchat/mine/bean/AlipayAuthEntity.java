package com.evvetor.qingchat.mine.bean;

/**
 * Alipay authorization parameters sent by the server: partner id, app id and the signing value.
 */
public class AlipayAuthEntity {
    public String pid;
    public String appid;
    public String rsa_private_key;
}
