// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Friends' changes, which only a real server raises.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface TIMFriendshipProxyListener {
    void OnAddFriends(List<TIMUserProfile> users);

    void OnDelFriends(List<String> identifiers);

    void OnFriendProfileUpdate(List<TIMUserProfile> profiles);

    void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs);
}
