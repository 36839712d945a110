/*
 * Three fixed integer application identifiers, compiled into each class that reads them.
 */
package com.evvetor.qingchat.common.constants;

public interface AppIds {

    int appId1 = 100003;
    int appId2 = 107801;
    int appId3 = 103002;

}
