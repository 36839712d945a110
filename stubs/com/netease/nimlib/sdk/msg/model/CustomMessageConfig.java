// Stand-in for the NetEase IM SDK: per-message switches (unread counting, push nick).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableUnreadCount = true;
    public boolean enablePushNick = true;
}
