package com.evvetor.qingchat.mine.bean;

/**
 * Update check reply. update_status "1" means a newer version exists; upgradetype "1" is optional,
 * "2" forced.
 */
public class UpdateEntity {
    public String update_status;
    public String version;
    public String vername;
    public String content;
    public String upgradetype;
    public String url;
}
