// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The SDK's log level; the stand-in logs nothing.
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF
}
