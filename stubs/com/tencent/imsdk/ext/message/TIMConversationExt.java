// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The message calls of the extension on a conversation, handed on to it.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        conversation.getLocalMessage(count, last, cb);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public void setReadMessage(TIMMessage last, TIMCallBack cb) {
        conversation.setReadMessage(last, cb);
    }
}
