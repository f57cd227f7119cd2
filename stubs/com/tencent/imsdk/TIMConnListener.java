// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Connection events; only a real server disconnects or asks for Wi-Fi sign-in.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
