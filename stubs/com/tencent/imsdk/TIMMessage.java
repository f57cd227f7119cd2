// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A message. Sending it stores it on the server with the logged-in user as its sender.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    final Set<String> readBy = new HashSet<>();
    String sender;
    TIMConversationType type;
    String peer;

    public int addElement(TIMElem elem) {
        if (elem == null || elem.isEmpty())
            return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().user);
    }

    // The chat as the logged-in user sees it: a private chat's peer is the other side.
    public TIMConversation getConversation() {
        return new TIMConversation(type, type == TIMConversationType.C2C && !isSelf() ? sender : peer);
    }

    public TIMUserProfile getSenderProfile() {
        return TIMManager.getInstance().users.get(sender);
    }

    boolean unreadBy(String user) {
        return !user.equals(sender) && !readBy.contains(user);
    }
}
