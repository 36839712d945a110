// Stand-in for the NetEase IM SDK: private server addresses (the stand-in has no servers to address).
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
