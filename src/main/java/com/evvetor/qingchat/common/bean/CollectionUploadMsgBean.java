/*
 * Serializable carrier of message fields, all held as strings, that a CNOSSFileBean carries
 * alongside its file through an upload.
 */
package com.evvetor.qingchat.common.bean;

import java.io.Serializable;

public class CollectionUploadMsgBean implements Serializable {

    private static final long serialVersionUID = -1L;

    public String fromId;
    public String content;
    public String messageId;
    public String type;
    public String create_time;
    public String extra;
    public String from_nickname;
    public String from_uid;
    public String collection_id;
}
