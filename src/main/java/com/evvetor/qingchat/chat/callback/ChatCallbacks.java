/*
 * Groups four single-method listener interfaces. Each reports whether a request succeeded,
 * together with its result object: a friend, group info, group member info or a draft.
 */
package com.evvetor.qingchat.chat.callback;

import com.evvetor.qingchat.chat.bean.Draft;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.contacts.bean.Friend;

public class ChatCallbacks {

    public interface FriendCallback {

        void onReqComplete(boolean success, Friend friend);
    }

    public interface GroupInfoCallback {

        void onReqCompleteGroup(boolean success, GroupInfo groupInfo);
    }

    public interface GroupMemberCallback {

        void onReqGroupMember(boolean success, GroupMemberInfo groupMemberInfo);
    }

    public interface GroupDraftCallback {

        void onReqGroupDraft(boolean success, Draft draft);
    }
}
