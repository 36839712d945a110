/*
 * Serializable profile of one group manager. Every field, including sex and phone, is kept as a
 * string.
 */
package com.evvetor.qingchat.chat.group.bean;

import java.io.Serializable;

public class GroupManagersItemResp implements Serializable {
    private static final long serialVersionUID = -1L;

    public String uid;
    public String nickname;// : 昵称
    public String headpic;// : 头像地址
    public String sex;// : 性别
    public String remarks;// : 备注
    public String phone;// : 电话
}
