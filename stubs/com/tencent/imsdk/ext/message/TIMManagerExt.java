// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The conversation calls of the extension, handed on to TIMManager.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return TIMManager.getInstance().deleteConversation(type, peer);
    }
}
