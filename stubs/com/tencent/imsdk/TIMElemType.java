// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, GroupTips
}
