// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A chat with one user or with a group.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group
}
