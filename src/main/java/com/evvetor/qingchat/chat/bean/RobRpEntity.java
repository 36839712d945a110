package com.evvetor.qingchat.chat.bean;

/**
 * The result of grabbing a red packet: status "3" is expired, number the packets left,
 * whether_receive "1" if this user already received one.
 */
public class RobRpEntity {
    public String status;
    public int number;
    public String whether_receive;
}
