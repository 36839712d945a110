// Stand-in for the NetEase IM SDK: a notification (not a message) pushed to the client.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * Unlike the SDK class, which has a no-argument constructor and is filled through setters, this
 * stub fixes all four fields at construction.
 */
public class CustomNotification implements Serializable {
    private final String fromAccount;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String content;

    public CustomNotification(String fromAccount, String sessionId, SessionTypeEnum sessionType, String content) {
        this.fromAccount = fromAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }
}
