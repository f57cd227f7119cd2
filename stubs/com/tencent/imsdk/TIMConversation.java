// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The logged-in user's chat with a peer or a group, and its messages on the server.
package com.tencent.imsdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    // Both sides of a private chat share one key, so both see its messages.
    String key() {
        if (type == TIMConversationType.Group)
            return "group:" + peer;
        String me = TIMManager.getInstance().user;
        return me.compareTo(peer) < 0 ? "c2c:" + me + "|" + peer : "c2c:" + peer + "|" + me;
    }

    private List<TIMMessage> messages() {
        return TIMManager.getInstance().chats.computeIfAbsent(key(), k -> new ArrayList<>());
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.offline(cb))
            return;
        try {
            for (TIMElem elem : msg.elems)
                elem.upload();
        } catch (IOException e) {
            cb.onError(TIMManager.ERR_FILE, "upload failed: " + e);
            return;
        }
        msg.sender = manager.user;
        msg.type = type;
        msg.peer = peer;
        messages().add(msg);
        cb.onSuccess(msg);
        // Only recipients hear a new message. The listeners here are the sender's own, so only a
        // private message to oneself reaches them.
        if (type == TIMConversationType.C2C && peer.equals(manager.user))
            for (TIMMessageListener listener : new ArrayList<>(manager.messageListeners))
                if (listener.onNewMessages(new ArrayList<>(List.of(msg))))
                    break;
    }

    // Up to count latest messages, newest first; last is always null here (from the latest).
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        if (TIMManager.getInstance().offline(cb))
            return;
        List<TIMMessage> all = messages();
        List<TIMMessage> latest = new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
        Collections.reverse(latest);
        cb.onSuccess(latest);
    }

    public long getUnreadMessageNum() {
        String me = TIMManager.getInstance().user;
        return me == null ? 0 : messages().stream().filter(m -> m.unreadBy(me)).count();
    }

    // Marks every message from others read; last is always null here.
    public void setReadMessage(TIMMessage last, TIMCallBack cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.offline(cb))
            return;
        for (TIMMessage msg : messages())
            msg.readBy.add(manager.user);
        cb.onSuccess();
    }
}
