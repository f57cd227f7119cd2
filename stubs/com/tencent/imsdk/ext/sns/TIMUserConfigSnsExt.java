// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Wraps a user config and adds the friendship settings; everything set before stays.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigSnsExt extends TIMUserConfig {
    public TIMUserConfigSnsExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigSnsExt enableFriendshipStorage(boolean enable) {
        friendshipStorage = enable;
        return this;
    }

    public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        friendshipProxyListener = listener;
        return this;
    }
}
