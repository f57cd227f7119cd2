// Part of the in-memory stand-in for the IM SDK and its chat server (see README): not in the plug-in.
// Friendship settings with the defaults, kept in the user config.
package com.tencent.imsdk;

public class TIMFriendshipSettings {
}
