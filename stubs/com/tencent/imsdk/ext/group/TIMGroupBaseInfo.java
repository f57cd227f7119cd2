// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A group's id, name and type.
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;

    public TIMGroupBaseInfo(String groupId, String groupName, String groupType) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }
}
