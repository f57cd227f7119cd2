// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The SDK's entry point and the server's state: users, groups and chats, kept in memory in this
// process; callbacks run at once on the calling thread. Login is a plain sign-in stand-in: any
// non-empty identifier and signature pass once init has run.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    static final int ERR_FILE = 6004, ERR_NOT_INITIALIZED = 6013, ERR_NOT_LOGGED_IN = 6014, ERR_INVALID = 6017,
            ERR_NO_GROUP = 10010;
    private static final TIMManager instance = new TIMManager();

    final Map<String, TIMUserProfile> users = new HashMap<>();
    final Map<String, List<TIMGroupMemberInfo>> groups = new LinkedHashMap<>();
    final Map<String, List<TIMMessage>> chats = new HashMap<>();
    private final Map<String, Set<String>> conversations = new HashMap<>();

    final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private boolean initialized;
    String user;

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        initialized = context != null;
        return initialized;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (!initialized) {
            cb.onError(ERR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            cb.onError(ERR_INVALID, "empty identifier or userSig");
            return;
        }
        user = identifier;
        users.computeIfAbsent(identifier, TIMUserProfile::new);
        cb.onSuccess();
        if (userConfig.connListener != null)
            userConfig.connListener.onConnected();
    }

    public void logout(TIMCallBack cb) {
        if (offline(cb))
            return;
        user = null;
        cb.onSuccess();
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = new TIMConversation(type, peer);
        if (user != null)
            conversations.computeIfAbsent(user, k -> new HashSet<>()).add(conversation.key());
        return conversation;
    }

    // Drops the chat from the user's list; its messages stay on the server.
    public boolean deleteConversation(TIMConversationType type, String peer) {
        Set<String> mine = conversations.get(user);
        return mine != null && mine.remove(new TIMConversation(type, peer).key());
    }

    boolean offline(TIMCallBack cb) {
        if (user == null)
            cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
        return user == null;
    }

    boolean offline(TIMValueCallBack<?> cb) {
        if (user == null)
            cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
        return user == null;
    }
}
