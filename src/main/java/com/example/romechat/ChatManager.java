/*
 * Static entry points that Unity calls to drive the TIM chat SDK. Each call forwards to a
 * singleton (LoginMgr, MessageMgr, FriendsMgr, GroupMgr, SoundUtil), and results come back later
 * through SendToUnity tagged with a numeric code. initSDK must run first: it initialises
 * TIMManager, passes one TIMUserConfig through each manager's init to attach listeners, installs
 * it, and reports "1" or "-1" under code 1.
 */
package com.example.romechat;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;

public class ChatManager 
{
	private static final String tag = "Unity";
	
	public static void initSDK(int sdkAppId)
	{
		Log.d(tag, "IsCall: Init Chat SDK");
		TIMSdkConfig config = new TIMSdkConfig(sdkAppId);
		config.enableCrashReport(false);	
		config.setLogLevel(TIMLogLevel.OFF);
		
		Context appcontext = GetApplication.instance().GetContext();
		
		// The user config is built only after init succeeds. Each step must keep the returned
		// config, because the friend and group inits wrap it and return a different object.
		if(TIMManager.getInstance().init(appcontext, config))
		{
			Log.d(tag,"ChatAndroidSDK初始化成功:"+sdkAppId);
			TIMUserConfig userConfig = new TIMUserConfig();
			userConfig = LoginMgr.instance().init(userConfig);
			userConfig = MessageMgr.instance().init(userConfig);
			userConfig = FriendsMgr.instance().init(userConfig);
			userConfig = GroupMgr.instance().init(userConfig);
		
			TIMManager.getInstance().setUserConfig(userConfig);			
			SendToUnity.instance().sendMessage(1, "1");
		}
		else 
		{
			Log.d(tag,"ChatAndroidSDK初始化失败:"+sdkAppId+"|appcontext== null"+(appcontext == null? "true":"false") );
			SendToUnity.instance().sendMessage(1, "-1");
		}
	}
	
	public static void loginSDK(String identifier,String usersig)
	{
		Log.d(tag,"ChatAndroidSDK-登录 identify="+identifier+"|useSig="+(usersig == null ? "null" : "***"));
		LoginMgr.instance().login(identifier, usersig);
	}
	
	public static void logoutSDK()
	{
		Log.d(tag, "log out");
		MessageMgr.instance().clear();
		LoginMgr.instance().logout();
	}
	
	public static void setUserInfo(String nickname,String headid,String sign,String signInfo)
	{
		
		Log.d(tag, "ChatAndroidSDK-设置用户信息:" + nickname + "," + headid + "," + sign + "," + signInfo);
				
		//用短横线连接签名和签名信息
		String combinedSign = sign + "-" + signInfo;
		
		Log.d(tag,"SetUserInfo:nickName="+nickname+"|headId="+headid+"|signinfo="+signInfo);
		FriendsMgr.instance().setUserInfo(nickname,headid,combinedSign);		
	}


	public static void getUserGroup()
	{
		Log.d(tag, "ChatAndroidSDK-获取已加入的群组");
		GroupMgr.instance().getUserGroupInfo();
	}
	
	public static void getGroupById(String groupid)
	{
		Log.d(tag, "ChatAndroidSDK-获取群组根据群ID");
		GroupMgr.instance().getGroupById(groupid);
	}
	
	public static void addGroup(String groupId)
	{
		Log.d(tag, "ChatAndroidSDK-加入群组"+groupId);
		GroupMgr.instance().reqAddGroup(groupId);
	}
	
	public static void initC2CConversation(String peerId,String isOnline)
	{
		// Any number above zero means online, so "1" gives true and "0" gives false. A non-numeric
		// string throws NumberFormatException.
		Boolean bOnline = Integer.parseInt(isOnline) > 0;
		Log.d(tag,"ChatAndroidSDK=初始化私聊会话，="+peerId+"|isonline="+isOnline + "|boolonline" +bOnline);
		MessageMgr.instance().initC2CConversation(peerId, bOnline);
	}
	
	public static void initGroupConversation(String groupId,String isOnline)
	{
		Boolean bOnline = Integer.parseInt(isOnline) > 0;
		Log.d(tag,"ChatAndroidSDK=初始化群组会话："+"="+groupId+"|isonline="+isOnline + "|boolonline" +bOnline);
		MessageMgr.instance().initGroupConversation(groupId, bOnline);
	}
	
	public static void sendMessage(String content)
	{
		MessageMgr.instance().sendTextMessage(content);
	}
	
	public static void startSendVoice(String identify)
	{
		SoundUtil.instance().startRecord(identify);
	}
	
	public static void endSendVoice()
	{
		SoundUtil.instance().stopRecord();
		long timeLen = SoundUtil.instance().getRecordTime();	
		String path = SoundUtil.instance().getLocalPath();
		// A recording length below 1 or above 60 is not sent. Unity gets an error string under
		// code 5 instead. The path is read either way.
		if (timeLen < 1)
		{
			SendToUnity.instance().sendMessage(5, "-1:sound:time_1");
		}
		else if(timeLen > 60)
		{
			SendToUnity.instance().sendMessage(5, "-2:sound:time_60");
		}
		else
		{
			MessageMgr.instance().sendSoundMessage(path, timeLen);
		}
	}

	public static void playVoice(String identify)
	{
		Log.d(tag, "paySound");
		MessageMgr.instance().playAudio(identify);
	}
	
	public static void playVoiceTemp(String identify){
		Log.d(tag, "payLocalSound");
		MessageMgr.instance().playLocalSound(identify);
	}

	public static void getNoReadMessage(String identify){
		MessageMgr.instance().getNoRead(identify);
	}
}
