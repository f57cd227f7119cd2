// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Group relation events, which only a real server raises.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.List;

public interface TIMGroupAssistantListener {
    void onGroupUpdate(TIMGroupCacheInfo group);

    void onGroupAdd(TIMGroupCacheInfo group);

    void onGroupDelete(String groupId);

    void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> members);

    void onMemberJoin(String groupId, List<TIMGroupMemberInfo> members);

    void onMemberQuit(String groupId, List<String> members);
}
