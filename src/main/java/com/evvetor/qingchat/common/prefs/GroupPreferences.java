/*
 * Adds no behaviour to PreferenceStore, only key-name constants that callers pass to its inherited
 * getters and setters; the backing file name comes from whoever constructs it, such as
 * PreferenceHub.
 */
package com.evvetor.qingchat.common.prefs;

import android.content.Context;

/**
 * 群组属性
 * conversationBanner conversation消息横幅
 * memberCount 多少人转换显示
 * groupOwner 群主信息（不一定是自己）
 */
public class GroupPreferences extends PreferenceStore {

    public GroupPreferences(Context context, String fileName) {
        super(context, fileName);
    }
    public final static String memberCountKey = "member_count"; // 成员大于多少人时转换信息
    public final static String groupOwnerKey = "group_owner"; // 群主信息（不一定是自己）
    public final static String conversationBannerKey = "conversation_banner"; // 是否显示会话界面横幅对应key
    public final static String longTimeRedPackageKey = "long_time_red_package";//长时间未领取红包
}
