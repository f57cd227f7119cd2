// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Hears new messages for the logged-in user; returning true keeps them from later listeners.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
