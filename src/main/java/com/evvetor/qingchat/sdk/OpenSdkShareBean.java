/*
 * Serializable holder for content shared in through the open SDK: app credentials and identity,
 * card title, description, thumbnail, target url, a type code and an optional image file.
 * CreateNewChatActivity reads it from the "share" intent extra and passes it unchanged to
 * OpenSdkShareHandler and to the team-list screen.
 */
package com.evvetor.qingchat.sdk;

import java.io.File;
import java.io.Serializable;

/** 分享sdk过来的参数 */
public class OpenSdkShareBean implements Serializable {

    private static final long serialVersionUID = -1L;

    public String appid;

    public String appsecret;

    /**
     * 自己的packageName*/
    public String packageName;

    /**卡片标题*/
    public String cntitle;

    /**详细说明描述*/
    public String cncontent;

    public String cnExtra1;

    /**缩略图数据*/
    public String cnthumbData;

    /**缩略图url*/
    public String cnthumb;

    /**点击卡片跳转的Url*/
    public String url;

    public String backinfo;

    /**分享的类型*/
    public int type;

    /**分享的图片的文件*/
    public File imgFile;

    public boolean isUrlShare;

    /**
     * 应用logo
     */
    public String appLogo;

    /**
     * 应用名称
     */
    public String appName;
}
