// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The user's settings and listeners. The Ext configs wrap one: everything set before stays.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;

public class TIMUserConfig {
    protected TIMUserStatusListener userStatusListener;
    protected TIMConnListener connListener;
    protected TIMGroupEventListener groupEventListener;
    protected TIMRefreshListener refreshListener;
    protected TIMFriendshipProxyListener friendshipProxyListener;
    protected TIMGroupAssistantListener groupAssistantListener;
    protected TIMFriendshipSettings friendshipSettings;
    protected TIMGroupSettings groupSettings;
    protected boolean storage, recentContact, readReceipt, friendshipStorage, groupStorage;

    public TIMUserConfig() {
    }

    protected TIMUserConfig(TIMUserConfig config) {
        userStatusListener = config.userStatusListener;
        connListener = config.connListener;
        groupEventListener = config.groupEventListener;
        refreshListener = config.refreshListener;
        friendshipProxyListener = config.friendshipProxyListener;
        groupAssistantListener = config.groupAssistantListener;
        friendshipSettings = config.friendshipSettings;
        groupSettings = config.groupSettings;
        storage = config.storage;
        recentContact = config.recentContact;
        readReceipt = config.readReceipt;
        friendshipStorage = config.friendshipStorage;
        groupStorage = config.groupStorage;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
    }

    public void setFriendshipSettings(TIMFriendshipSettings settings) {
        friendshipSettings = settings;
    }

    public void setGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
    }
}
