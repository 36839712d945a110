/*
 * Group management settings kept as strings (number, examine, red-packet and protection flags,
 * role, creator uid), plus an admin count and a list of pending invitation entries.
 */
package com.evvetor.qingchat.chat.group.bean;

import java.util.List;

public class GroupManagerEntity {

    public String group_number;
    public String examine;
    public String is_allow_receive_redpacket;
    public String is_protect_groupuser;
    public String role;
    public String create_uid;
    public int admin_num;
    public List<InvitedEntity> apply_list;

    public static class InvitedEntity{
        public String request_id;
        public String the_inviter_nickname;
        public String inviter_nickname;
        public String status;
        public String headpic;
    }


}
