// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// User status events, which only a real server raises.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
