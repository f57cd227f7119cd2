// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Groups on the server: joining one, listing the user's groups and a group's members.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    private static boolean isMember(List<TIMGroupMemberInfo> members, String user) {
        return members.stream().anyMatch(member -> member.getUser().equals(user));
    }

    // A group joined for the first time is created, named by its id, with the joiner as its owner.
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.offline(cb))
            return;
        if (groupId == null || groupId.isEmpty()) {
            cb.onError(TIMManager.ERR_INVALID, "empty group id");
            return;
        }
        List<TIMGroupMemberInfo> members = manager.groups.computeIfAbsent(groupId, k -> new ArrayList<>());
        if (!isMember(members, manager.user))
            members.add(new TIMGroupMemberInfo(manager.user, System.currentTimeMillis() / 1000,
                    members.isEmpty() ? TIMGroupMemberInfo.ROLE_OWNER : TIMGroupMemberInfo.ROLE_NORMAL));
        cb.onSuccess();
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.offline(cb))
            return;
        List<TIMGroupBaseInfo> result = new ArrayList<>();
        for (Map.Entry<String, List<TIMGroupMemberInfo>> group : manager.groups.entrySet())
            if (isMember(group.getValue(), manager.user))
                result.add(new TIMGroupBaseInfo(group.getKey(), group.getKey(), "Public"));
        cb.onSuccess(result);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.offline(cb))
            return;
        List<TIMGroupMemberInfo> members = manager.groups.get(groupId);
        if (members == null) {
            cb.onError(TIMManager.ERR_NO_GROUP, "no group " + groupId);
            return;
        }
        cb.onSuccess(new ArrayList<>(members));
    }
}
