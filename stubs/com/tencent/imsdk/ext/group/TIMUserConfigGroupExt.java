// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Wraps a user config and adds the group settings; everything set before stays.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigGroupExt extends TIMUserConfig {
    public TIMUserConfigGroupExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
        groupStorage = enable;
        return this;
    }

    public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
        groupAssistantListener = listener;
        return this;
    }
}
