package com.evvetor.qingchat.contacts.bean;

/*
* 群聊
 */
public class TeamBean  {
    /**
     * Plain field holder with no behaviour. Every field defaults to null.
     */
    public String group_id;//群聊id
    public String group_name;//群聊名
    public String announcement;//群公告
    public String group_pic;//群头图
}
