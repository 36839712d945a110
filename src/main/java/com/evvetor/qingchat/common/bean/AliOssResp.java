package com.evvetor.qingchat.common.bean;

import java.io.Serializable;

/**
 * The backend's answer to an OSS auth request: temporary (STS) credentials, where the bucket is
 * (region, bucket), the address files are read from afterwards (OSS_WEB_SITE, ending in "/") and
 * the folder uploads go to (media_directory, ending in "/"; empty means "web_media/").
 */
public class AliOssResp implements Serializable {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String region;
    public String bucket;
    public String OSS_WEB_SITE;
    public String media_directory;
}
