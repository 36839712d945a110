/*
 * Payload of LoginPresenter's WeChat login and bind replies, as three strings.
 */
package com.evvetor.qingchat.login.bean;

public class WxBindBean {

    public String is_registered_phone;
    public String headpic;
    public String nickname;
}
