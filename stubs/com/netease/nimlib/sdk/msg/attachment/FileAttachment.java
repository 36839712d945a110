// Stand-in for the NetEase IM SDK: an attachment backed by a file (local path, thumbnail, url: the sender's
// file until the send stores it on the server, then the stored object's).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment, Cloneable {
    protected String path;
    protected String displayName;
    protected long size;
    protected String url;

    public FileAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.displayName = displayName != null ? displayName : file.getName();
        this.url = file.toURI().toString();
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Stand-in internal: the attachment as another client receives it: its url, no local file yet. */
    public FileAttachment received() {
        try {
            FileAttachment copy = (FileAttachment) clone();
            copy.path = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("name", displayName);
        json.put("size", size);
        json.put("url", url);
        if (!send) {
            json.put("path", path);
        }
        return json.toJSONString();
    }
}
