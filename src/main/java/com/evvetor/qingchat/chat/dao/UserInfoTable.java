/*
 * Names the user info table and its columns and builds its CREATE statement; FriendRepository
 * reads and writes friend profiles in it, matching rows by uid.
 */
package com.evvetor.qingchat.chat.dao;

public class UserInfoTable {
    public static final String TABLE_NAME = "qcuserinfo";

    public static final String ID = "_id";

    /**
     * UNIQUE in the table, so each uid has at most one row; this is why FriendRepository looks for
     * a stored row before inserting.
     */
    public static final String UID = "uid";
    public static final String NICKNAME = "nickname";// 昵称
    public static final String REMARKS = "remarks";//备注
    public static final String HEADPIC = "headpic";//头像
    public static final String SEX = "sex";//性别
    public static final String WHETHER_FRIEND = "whether_friend";//是否加为好友
    public static final String WHETHER_BLACK = "whether_black";//是否拉黑
    public static final String BURN = "burn";//阅后即焚
    public static final String SCREENSHOT_NOTIFY = "screenshot_notify";//是否提示别人截屏
    public static final String MESSAGE_MUTE = "message_mute";//消息免打扰.
    public static final String STRJSON = "strjson";//json
    public static final String TIME = "time";

    /**
     * Flags such as whether_friend and burn are stored as TEXT, and FriendRepository reads them
     * back as strings; strjson and field1 to field5 are not read there.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UID + " TEXT NOT NULL UNIQUE,"
                + NICKNAME + " TEXT,"
                + REMARKS + " TEXT,"
                + HEADPIC + " TEXT,"
                + SEX + " TEXT,"
                + WHETHER_FRIEND + " TEXT,"
                + WHETHER_BLACK + " TEXT,"
                + BURN + " TEXT,"
                + SCREENSHOT_NOTIFY + " TEXT,"
                + MESSAGE_MUTE + " TEXT,"
                + STRJSON + " TEXT,"
                + TIME + " INTEGER, "
                + "field1 TEXT, field2 TEXT, field3 TEXT, field4 TEXT, field5 TEXT)";
    }
}
