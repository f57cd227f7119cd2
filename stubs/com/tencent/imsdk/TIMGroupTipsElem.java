// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A group tips element, which only a real server sends.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    int tipsType;

    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public int getTipsType() {
        return tipsType;
    }
}
