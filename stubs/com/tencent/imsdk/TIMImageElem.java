// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// An image element; the stand-in keeps one level of the image, the original (0).
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public int getLevel() {
        return 0;
    }
}
