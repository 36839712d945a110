/*
 * Generic wrapper for a server response: the status string decides success, content carries the
 * message shown to the user, and data holds the typed payload, such as the friend or team lists
 * the presenter requests.
 */
package com.evvetor.qingchat.common.entity;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class DataEntity<D> implements Serializable {
    public int result;
    public D data=null;
    public String tag="";
    public String status="";
    public String content="";
    public String objectKey = "";
    public String localPath = "";
    public IMMessage message = null;

    public DataEntity(){

    }


    public String getContent() {
        // Null or empty content falls back to a fixed retry prompt, so callers always get some
        // text to display.
        return TextUtils.isEmpty(content)? "请求出错，请重试！":content;
    }

    public boolean isSuccess(){
        // Only the exact lowercase "ok" counts as success, so the default empty status reads as
        // failure.
        if("ok".equals(status)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public String toString() {
        return "DataEntity{" +
                ", data=" + data +
                ", tag='" + tag + '\'' +
                ", status='" + status + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
