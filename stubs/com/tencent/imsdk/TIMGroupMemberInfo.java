// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// A group member: who, when they joined (seconds), and their role.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    static final int ROLE_NORMAL = 200, ROLE_OWNER = 400;
    private final String user;
    private final long joinTime;
    private final int role;

    TIMGroupMemberInfo(String user, long joinTime, int role) {
        this.user = user;
        this.joinTime = joinTime;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public int getRole() {
        return role;
    }
}
