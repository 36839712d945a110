/*
 * Groups string event keys by feature in nested interfaces. Their fields are implicitly public
 * static final, so callers write, for example, EventKeys.TeamKeys.TEAM_QUIT_RECENT_ID.
 */
package com.evvetor.qingchat.ui.event;

/**
 * 事件的key
 */
public class EventKeys {

    public interface PersonalInfoKeys {
        String QINGCHAT_NUM_CHANGE = "personalinfo_change_qingchatnum";
    }

    public interface TeamKeys {
        String TEAM_QUIT_RECENT_ID = "key_team_quit_recentcontact_id";
        String TEAM_DRAFT_RECENT_ID = "key_team_draft_recentcontact_id";
    }

    public interface GroupNoticeKeys {
        String GROUP_NOTICE_AIT_ALL = "key_group_notice_ait_all";
    }

    public interface ContactKeys {
        String CONTACT_ID = "key_contact_id";
    }
}
