/*
 * Names the group info table and its columns and builds its CREATE statement, with one row per
 * group keyed by a unique group_id. Most columns, counts and flags such as group_member_num and
 * burn included, are stored as TEXT; only time is INTEGER.
 */
package com.evvetor.qingchat.chat.dao;

public class GroupInfoTable {
  public static final String TABLE_NAME = "qcgroupinfo";

  /**
   * AUTOINCREMENT row id; the group's own key is GROUP_ID.
   */
  public static final String ID = "_id";

  public static final String GROUP_ID = "group_id";//群id
  public static final String GROUP_NAME = "group_name";//群名称
  public static final String GROUP_PIC = "group_pic";//群头像
  public static final String CREATE_UID = "create_uid";//群主 创建者
  public static final String ANNOUNCEMENT = "announcement";//群公告
  public static final String AM_UPDATE_TIME = "am_update_time";//最近修改公告时间
  public static final String BURN = "burn";//阅读后是否阅后即焚
  public static final String CONTACTS = "contacts";
  public static final String SCREENSHOT_NOTIFY = "screenshot_notify";//是否提示别人截屏
  public static final String STATUS = "status";//群状态
  public static final String GROUP_MEMBER_NUM = "group_member_num";//群人数
  public static final String WITHIN_GROUP = "within_group";//我是否属于该群聊
  public static final String GROUP_TYPE = "group_type";//群类型
  public static final String EXAMINE = "examine";//是否是审核群聊

  public static final String MESSAGE_MUTE = "message_mute";//群 消息免打扰.
  public static final String REMARKS = "remarks";//群备注
  public static final String BANNER_TITLE = "banner_title";//群通告标题
  public static final String BANNER_URL = "banner_url";//群通告URL
  public static final String BANNER_ID = "banner_id";//当前最新横幅广告
  public static final String CLOSE_BANNER_ID = "close_banner_id";//最新关闭广告ID
  public static final String STRJSON = "strjson";
  public static final String TIME = "time";

  /**
   * IF NOT EXISTS leaves a table that already exists, and its rows, untouched, so columns added
   * here do not reach a database that already has the table. The column order in this statement
   * differs from the order of the constants, which matters only to reads by position; field1 to
   * field5 have no constants.
   */
  public static String createTableSql() {
    return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
        + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + GROUP_ID + " TEXT NOT NULL UNIQUE,"
        + GROUP_NAME + " TEXT,"
        + GROUP_PIC + " TEXT,"
        + CREATE_UID + " TEXT,"
        + ANNOUNCEMENT + " TEXT,"
        + AM_UPDATE_TIME + " TEXT,"
        + BURN + " TEXT,"
        + CONTACTS + " TEXT,"
        + SCREENSHOT_NOTIFY + " TEXT,"
        + STATUS + " TEXT,"
        + GROUP_MEMBER_NUM + " TEXT,"
        + WITHIN_GROUP + " TEXT,"
        + GROUP_TYPE + " TEXT,"
        + EXAMINE + " TEXT,"
        + MESSAGE_MUTE + " TEXT,"
        + STRJSON + " TEXT,"
        + BANNER_TITLE + " TEXT,"
        + BANNER_URL + " TEXT,"
        + BANNER_ID + " TEXT,"
        + CLOSE_BANNER_ID + " TEXT,"
        + REMARKS + " TEXT,"
        + TIME + " INTEGER, "
        + "field1 TEXT, field2 TEXT, field3 TEXT, field4 TEXT, field5 TEXT)";
  }

}
