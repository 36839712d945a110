/*
 * Both getters return null, so neither an app key nor a server address list is supplied from this
 * class.
 */
package com.evvetor.qingchat.third;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * 云信服务器配置：应用不使用私有化服务器，也不另设 appKey，SDK 使用它自己的配置。
 */
class ServerConfig {

    static String getAppKey() {
        return null;
    }

    static ServerAddresses getServerAddresses() {
        return null;
    }
}
