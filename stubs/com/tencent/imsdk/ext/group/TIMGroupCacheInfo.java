// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A cached group, which only a real server's events carry.
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
