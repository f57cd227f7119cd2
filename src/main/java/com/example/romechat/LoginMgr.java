/*
 * Singleton for the chat login state. init attaches user-status and connection listeners, which
 * report to Unity under code 4, each event with its own status prefix. login sends its result
 * under code 2. logout only logs the outcome.
 */
package com.example.romechat;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

public class LoginMgr 
{
	
	private static final String tag = "Unity";
	
	static private LoginMgr _instance = null;
	
	static public LoginMgr instance()
	{
		if(_instance == null)
			_instance = new LoginMgr();
		return _instance;
	}
	
	private LoginMgr()
	{
		
	}
	
	/**
	 * 注册用户状态和连接状态监听器
	 * @param config 用户配置
	 */
	public TIMUserConfig init(TIMUserConfig config)
	{
		// Under code 4, being forced offline is sent as "-2" and an expired signature as "-1".
		config.setUserStatusListener(new TIMUserStatusListener() {
	        @Override
	        public void onForceOffline() {
	        	
	            Log.i(tag, "被其他终端掉线");
	            SendToUnity.instance().sendMessage(4, "-2" + ":onForceOffline");
	        }

	        @Override
	        public void onUserSigExpired() {
	            //票据过期，需要重新登录
	        	Log.i(tag, "签名过期，重新登录");

	            SendToUnity.instance().sendMessage(4, "-1" + ":onUserSigExpired");
	            
	        }
	    });

		//连接状态变更通知
	    config.setConnectionListener(new TIMConnListener() {
	    
		@Override
	        public void onConnected() {
          Log.i(tag, "onConnected");
	            // A connection is reported as "1:success". A disconnect sends "-3" and a Wi-Fi
	            // auth prompt sends "-4", both under code 4.
	            SendToUnity.instance().sendMessage(4, "1" + ":success");
	        }

	        @Override
	        public void onDisconnected(int code, String desc) {
	            //连接断开
	            Log.i(tag, "onDisconnected");
	            SendToUnity.instance().sendMessage(4, "-3" + ":onDisconnected");
	        }

	        @Override
	        public void onWifiNeedAuth(String name) {
	            //连接需要wifi验证
	            Log.i(tag, "onWifiNeedAuth");
	            SendToUnity.instance().sendMessage(4, "-4" + ":onWifiNeedAuth");
	        }
	    });
		return config;
	}
	
	/**
	 * 腾讯云登录
	 * @param userid
	 * @param userSig
	 */
	public void login(String userid,String userSig)
	{
		// With a null id or signature the method returns without calling the SDK, so Unity gets no
		// code 2 reply.
		if(userid== null || userSig==null)
		{
			return;
		}
		//发起登录请求
		TIMManager.getInstance().login(
				userid,      // 用户帐号  
			    //用户帐号签名
				userSig,
			    new TIMCallBack() {  // 登录回调
			        @Override
			        public void onError(int code, String desc) {
			        	Log.d("loginMgr.login", "fail|"+code+"|"+desc);
			        	
			        	//登录失败
			        	SendToUnity.instance().sendMessage(2,"0"+":fail:" + code +":"+ desc);
			        }

			        @Override
			        public void onSuccess() {
			            Log.d(tag, "success");
			            
			            //发送登录成功消息
			            SendToUnity.instance().sendMessage(2, "1"+":success");
			        }
			    }
		);
	
	}
	
	public void logout()
	{
		// The result is only logged. ChatManager.logoutSDK clears MessageMgr before calling this.
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onSuccess() {
				Log.d(tag, "success");
			}

			@Override
			public void onError(int code, String desc) {
				Log.d(tag, "fail");
			}
		});
	}
}
