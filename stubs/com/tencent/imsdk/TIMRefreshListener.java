// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Refresh events, which only a real server raises.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
