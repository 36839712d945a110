/*
 * Attachment for the "WebpageShareNtf" type, holding fifteen public string fields that parseData
 * and packData map one-to-one onto top-level JSON keys. The no-argument constructor serves the
 * parser, which fills the fields through parseData afterwards. Senders build an instance with
 * obtain or the thirteen-argument constructor instead.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

public class QcSdkShareAttachment extends CustomAttachment {
    public String type;
    public String title;
    public String descr;
    public String thumImageUrl;
    public String thumImgBase64Data;
    public String urlIntent;
    public String appid;
    public String appsecret;
    public String appName;
    public String appLogo;
    public String backinfo;
    /**
     * Serialised under the key "packageName", not the field's name, so renaming either side breaks
     * round trips.
     */
    public String package_name;
    public String qcextra;
    public String extra;
    public String localPath;

    /**
     * CustomAttachParser creates the instance empty and fills it later through fromJson.
     */
    public QcSdkShareAttachment() {
        super("WebpageShareNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        this.title = data.getString("title");
        this.descr = data.getString("descr");
        this.thumImageUrl = data.getString("thumImageUrl");
        this.urlIntent = data.getString("urlIntent");
        this.appid = data.getString("appid");
        this.appName = data.getString("appName");
        this.appLogo = data.getString("appLogo");
        this.qcextra = data.getString("qcextra");
        this.backinfo = data.getString("backinfo");
        this.package_name = data.getString("packageName");
        this.appsecret = data.getString("appsecret");
        this.type = data.getString("type");
        this.thumImgBase64Data = data.getString("thumImgBase64Data");
        this.localPath = data.getString("localPath");
        this.extra = data.getString("extra");
    }

    /**
     * Writes the same fifteen keys that parseData reads, so a parsed instance repacks with its
     * values unchanged.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("descr", descr);
        data.put("thumImageUrl", thumImageUrl);
        data.put("urlIntent", urlIntent);
        data.put("appid", appid);
        data.put("appName", appName);
        data.put("appLogo", appLogo);
        data.put("qcextra", qcextra);
        data.put("backinfo", backinfo);
        data.put("packageName", package_name);
        data.put("appsecret", appsecret);
        data.put("type",type);
        data.put("thumImgBase64Data",thumImgBase64Data);
        data.put("localPath",localPath);
        data.put("extra", extra);
        return data;
    }

    /**
     * Thin factory over the full constructor; its argument order matches exactly, with type first
     * and qcextra last.
     */
    public static QcSdkShareAttachment obtain(String type,String title, String descr, String thumImageUrl, String thumImgBase64Data, String urlIntent, String appid, String appsecret, String appName, String appLogo, String backinfo, String packageName, String qcextra) {
        return new QcSdkShareAttachment(type,title, descr, thumImageUrl, thumImgBase64Data, urlIntent, appid, appsecret, appName, appLogo, backinfo, packageName, qcextra);
    }

    /**
     * Sets thirteen of the fifteen fields; extra and localPath stay null until parseData runs or a
     * caller assigns them directly, since both are public.
     */
    public QcSdkShareAttachment(String type,String title, String descr, String thumImageUrl,
                                String thumImgBase64Data, String urlIntent, String appid,
                                String appsecret, String appName, String appLogo, String backinfo,
                                String package_name, String qcextra) {
        super("WebpageShareNtf");
        this.type = type;
        this.title = title;
        this.descr = descr;
        this.thumImageUrl = thumImageUrl;
        this.thumImgBase64Data = thumImgBase64Data;
        this.urlIntent = urlIntent;
        this.appid = appid;
        this.appsecret = appsecret;
        this.appName = appName;
        this.appLogo = appLogo;
        this.backinfo = backinfo;
        this.package_name = package_name;
        this.qcextra = qcextra;
    }
}
