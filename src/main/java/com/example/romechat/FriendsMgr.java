/*
 * Singleton that updates the user profile and wires friend-list events for the chat SDK.
 * ChatManager.initSDK calls init, which adds friendship settings plus friendship storage with a
 * listener that only logs. setUserInfo writes the nickname and a packed face URL, and reports the
 * outcome to Unity under code 9.
 */
package com.example.romechat;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMFriendshipSettings;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.List;

public class FriendsMgr 
{
	private static final String tag = "Unity";
	
	static private FriendsMgr _instance = null;
	
	static public FriendsMgr instance()
	{
		// Created on first call and reused afterwards.
		if(_instance==null)
			_instance = new FriendsMgr();
		return _instance;
	}
	
	private FriendsMgr()
	{
		
	}
	
	/*设置用户信息*/
	public void setUserInfo(String name , String headid , String sign)
	{
		//头像URL字段里存放头像ID和签名的组合
		headid = headid + "u" +sign ;
		
		TIMFriendshipManager.ModifyUserProfileParam param    = new TIMFriendshipManager.ModifyUserProfileParam();
		param.setNickname(name);
		// The face URL field carries the packed value. For example, headid "12" with sign "a-b"
		// becomes "12ua-b".
		param.setFaceUrl(headid);
		
		TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
			
			public void onSuccess() {
				SendToUnity.instance().sendMessage(9, "1");
			}
			
			public void onError(int code, String desc) {
				// A failure is sent as "-1:code:desc".
				SendToUnity.instance().sendMessage(9, "-1"+":" + code + ":" + desc);
			}
		});
		
	}
	
	public TIMUserConfig init(TIMUserConfig config)
	{
	    // Settings go on the plain config before it is wrapped. The caller must use the wrapped
	    // config returned below.
	    config.setFriendshipSettings(new TIMFriendshipSettings()); //配置好友资料设定
	             //开启好友关系链存储缓存
	    config = new TIMUserConfigSnsExt(config).enableFriendshipStorage(true)
	    		//设置好友事件监听器
	            .setFriendshipProxyListener(new TIMFriendshipProxyListener() {
	        @Override
	        public void OnAddFriends(List<TIMUserProfile> users) {
	            Log.i(tag, "OnAddFriends");
	        }

	        @Override
	        public void OnDelFriends(List<String> identifiers) {
	            Log.i(tag, "OnDelFriends");
	        }

	        @Override
	        public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
	            Log.i(tag, "OnFriendProfileUpdate");
	        }

	        @Override
	        public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
	            Log.i(tag, "OnAddFriendReqs");
	        }
	    });
		return config;
	}
}
