// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A request's outcome with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
