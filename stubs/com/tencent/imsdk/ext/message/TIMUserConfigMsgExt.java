// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Wraps a user config and adds the message settings; everything set before stays.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt enableStorage(boolean enable) {
        storage = enable;
        return this;
    }

    public TIMUserConfigMsgExt enableRecentContact(boolean enable) {
        recentContact = enable;
        return this;
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        readReceipt = enable;
        return this;
    }

    public TIMUserConfigMsgExt setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }
}
