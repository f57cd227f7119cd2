// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// The group calls of the extension, handed on to TIMGroupManager.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        TIMGroupManager.getInstance().getGroupList(cb);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMGroupManager.getInstance().getGroupMembers(groupId, cb);
    }
}
