// Stand-in for the NetEase IM SDK: whether a team's messages are notified.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Manager, Mute
}
