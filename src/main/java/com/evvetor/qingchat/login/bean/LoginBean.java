/*
 * Carries the account data returned for login, registration and user-info requests, which
 * LoginPresenter names as the payload type of its DataEntity replies; every field is a public
 * String and stays null until something assigns it.
 */
package com.evvetor.qingchat.login.bean;

public class LoginBean {
    public String phone;
    public String token;
    public String uid;
    public String nickname;
    public String headpic;
    public String sex;
    public String ctime;
    public String im_token;

    public String allow_qingtalk_search;
    public String qingtalk_num;
    public String allow_search;
    public String msg_notify;
    public String news_detail;
    public String set_pwd;
    public String added_friend_whether_validate;
    public String user_type;

    @Override
    public String toString() {
        // The text prints allow_qingtalk_search and qingtalk_num under the labels
        // allow_chuiniu_search and chuiniu_num and leaves user_type out, so search printed output
        // by those labels.
        return "LoginBean{" +
                "phone='" + phone + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headpic='" + headpic + '\'' +
                ", sex='" + sex + '\'' +
                ", ctime='" + ctime + '\'' +
                ", im_token ='" + im_token + '\'' +
                ", allow_search='" + allow_search + '\'' +
                ", msg_notify='" + msg_notify + '\'' +
                ", news_detail='" + news_detail + '\'' +
                ", set_pwd='" + set_pwd + '\'' +
                ", added_friend_whether_validate='" + added_friend_whether_validate + '\'' +
                ", allow_chuiniu_search='" + allow_qingtalk_search + '\'' +
                ", chuiniu_num='" + qingtalk_num + '\'' +
                '}';
    }
}
