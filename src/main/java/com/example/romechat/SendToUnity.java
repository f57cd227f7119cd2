/*
 * Singleton that wraps each command number and payload as "SDKCtrl_Chat|command|payload" and
 * passes it to the Call method of the Unity object SDKListener, logging every command except 7.
 */
package com.example.romechat;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SendToUnity
{
	private static SendToUnity _instance;

	private SendToUnity()
	{
		
	}

	public static SendToUnity instance()
	{
		if(_instance==null)
		{
			_instance = new SendToUnity();
		}
		return _instance;
	}

	public void sendMessage(int command, String msg)
	{
		if (command != 7)
			Log.d("Unity","ChatAndroidSDK commandID:" + command + ", args:"+msg);

		String res =  "SDKCtrl_Chat|" + command + "|" + msg;
		UnityPlayer.UnitySendMessage( "SDKListener", "Call", res);
	}

}
