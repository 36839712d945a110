/*
 * Serializable bundle of group or conversation details. All fields are strings and stay null until
 * assigned, including target id, type, examine and friends.
 */
package com.evvetor.qingchat.chat.group.bean;

import java.io.Serializable;

public class QrEntity implements Serializable{

    public String type = null;
    public String groupPic = null;
    public String targetId = null;
    public String conversationType = null;
    public String examine = null;
    public String groupName = null;
    public String friends = null;

}
