// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text;

    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    boolean isEmpty() {
        return text == null || text.isEmpty();
    }
}
