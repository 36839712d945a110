/*
 * Names the group member table and its columns and builds its CREATE statement, one row per member
 * of a group, tied together by groupid and uid.
 */
package com.evvetor.qingchat.chat.dao;

public class GroupMemberTable {
  public static final String TABLE_NAME = "qcgroupmemberinfo";

  public static final String ID = "_id";

  public static final String GROUP_ID = "groupid";//群id
  public static final String NICKNAME = "nickname";//昵称
  public static final String GROUP_NICKNAME = "groupnickname";//群昵称
  public static final String HEADPIC = "headpic";//头像
  public static final String UID = "uid";
  public static final String SEX = "sex";//性别
  public static final String ROLE = "role";//角色
  public static final String REMARKS = "remarks";//群成员备注
  public static final String QINGTALK_NUM = "qingtalk_num";
  public static final String STRJSON = "strjson";//群成员json
  public static final String TIME = "time";

  /**
   * Neither groupid nor uid is unique, so the table itself does not stop the same member from
   * appearing twice in a group; sex and role are INTEGER here, while the user info table keeps sex
   * as TEXT.
   */
  public static String createTableSql() {
    return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
        + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + GROUP_ID + " TEXT NOT NULL,"
        + NICKNAME + " TEXT,"
        + GROUP_NICKNAME + " TEXT,"
        + HEADPIC + " TEXT,"
        + UID + " TEXT NOT NULL,"
        + SEX + " INTEGER,"
        + ROLE + " INTEGER,"
        + REMARKS + " TEXT,"
        + QINGTALK_NUM + " TEXT,"
        + STRJSON + " TEXT,"
        + TIME + " INTEGER, "
        + "field1 TEXT, field2 TEXT, field3 TEXT, field4 TEXT, field5 TEXT)";
  }

}
