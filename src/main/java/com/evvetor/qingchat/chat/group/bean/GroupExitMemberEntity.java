/*
 * Plain record of a member leaving a group: who left (uid, nickname, headpic), who acted on it
 * (operator uid, name and role), an integer type and quit time, and a source string. toString
 * prints every field and quotes the string ones.
 */
package com.evvetor.qingchat.chat.group.bean;

public class GroupExitMemberEntity {

    public String uid;
    public String nickname;
    public String headpic;
    public String operator_uid;
    public String operator_name;
    public int type;
    public int operator_role;
    public int quit_time;
    public String source;


    @Override
    public String toString() {
        return "GroupExitMemberEntity{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headpic='" + headpic + '\'' +
                ", operator_uid='" + operator_uid + '\'' +
                ", operator_name='" + operator_name + '\'' +
                ", type=" + type +
                ", operator_role=" + operator_role +
                ", quit_time=" + quit_time +
                ", source='" + source + '\'' +
                '}';
    }
}
