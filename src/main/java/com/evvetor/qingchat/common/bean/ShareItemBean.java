package com.evvetor.qingchat.common.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One share target (a P2P or team session) and what is sent there: the forwarded message or an
 * attachment, with the label the confirm dialog shows (shareType) and the message text
 * (messageDesc).
 */
public class ShareItemBean {
    public String sessionId;
    public String sessionName;
    public SessionTypeEnum sessionType;
    public String sessionPortrait;
    public IMMessage shareMessage;
    public MsgAttachment attachment;
    public String shareType;
    public String messageDesc;
}
