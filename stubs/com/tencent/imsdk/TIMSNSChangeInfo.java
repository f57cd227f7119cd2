// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A friend request, which only a real server delivers.
package com.tencent.imsdk;

public class TIMSNSChangeInfo {
}
