/*
 * Turns the JSON body of a custom message into a typed attachment. The objectName key picks a
 * CustomAttachment subclass, which then fills its own fields from the same object. packData does
 * the reverse: CustomAttachment.toJson uses it to stamp the type key back onto a subclass's packed
 * fields, so the parser can pick the same subclass again.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_OBJECTNAME = "objectName";
    private static final String KEY_DATA = "data";

    /**
     * Any exception is printed and swallowed. The result is null when the text fails to parse
     * before a subclass is chosen, or a partly filled attachment when fromJson throws midway.
     */
    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            String type = object.getString(KEY_OBJECTNAME);
            // Type names are matched exactly and case-sensitively, so "cardntf" falls through to
            // DefaultCustomAttachment.
            if ("CardNtf".equals(type)) {
                attachment = new QcCardAttachment();
            } else if ("VideoNtf".equals(type)) {
                attachment = new QcVideoAttachment();
            } else if ("ExpressionNtf".equals(type)) {
                attachment = new QcExpressionAttachment();
            } else if ("GeneralNtf".equals(type)) {
                attachment = new QcSystemAttachment();
            } else if ("RedPacketNtf".equals(type)) {
                attachment = new QcAlipayRpAttachment();
            } else if ("ContactNtf".equals(type)) {
                attachment = new QcContactAttachment();
            } else if ("ContactAddedNtf".equals(type)) {
                attachment = new QcContactNoticeAttachment();
            } else if ("RedPacketRecordNtf".equals(type)) {
                attachment = new QcRpNoticeAttachment();
            } else if ("GrpAuditNtf".equals(type)) {
                attachment = new QcTeamAuditAttachment();
            } else if ("GrpNtf".equals(type)) {
                attachment = new QcTeamOptionAttachment();
            } else if ("AssistantNtf".equals(type)) {
                attachment = new QcAssistantAttachment();
            } else if ("WebLoginNtf".equals(type)) {
                attachment = new QcMultiportAttachment();
            } else if ("WebpageShareNtf".equals(type)) {
                attachment = new QcSdkShareAttachment();
            } else if ("RedPacketRefundNtf".equals(type)) {
                attachment = new QcRpRefundAttachment();
            } else {
                attachment = new DefaultCustomAttachment();
            }
            if (attachment != null) {
                // The whole top-level object is passed on, objectName included, so subclasses read
                // their keys at the top level.
                attachment.fromJson(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Adds the type key to the caller's own object, replacing any existing objectName entry, then
     * serialises it; a null object throws.
     */
    public static String packData(String type, JSONObject object) {
        object.put(KEY_OBJECTNAME, type);
        return object.toJSONString();
    }
}
