// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The app's SDK settings.
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int sdkAppId;
    boolean crashReport = true;
    TIMLogLevel logLevel;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        crashReport = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }
}
