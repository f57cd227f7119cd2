// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Changes the logged-in user's profile.
package com.tencent.imsdk;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.offline(cb))
            return;
        TIMUserProfile profile = manager.users.get(manager.user);
        if (param.nickname != null)
            profile.nickName = param.nickname;
        if (param.faceUrl != null)
            profile.faceUrl = param.faceUrl;
        cb.onSuccess();
    }

    public static class ModifyUserProfileParam {
        String nickname;
        String faceUrl;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }
}
