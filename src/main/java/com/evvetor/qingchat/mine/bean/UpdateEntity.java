package com.evvetor.qingchat.mine.bean;

import java.io.Serializable;

/** The update check's answer: update_status "1" = a newer version exists, "0" = up to date. */
public class UpdateEntity implements Serializable {
    public String update_status;
    public String version;
    public String vername;
    public String content;
    public String upgradetype;
    public String url;
}
