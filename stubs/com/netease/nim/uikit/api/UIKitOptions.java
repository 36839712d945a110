// Stand-in for the NetEase IM UIKit (not served): UIKit options the app reads.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public boolean enableTeamManagerRevokeMsg = true;
}
