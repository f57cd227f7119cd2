// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Group tips events, which only a real server raises.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
