/*
 * Singleton for group operations of the chat SDK. getUserGroupInfo sends the joined groups to
 * Unity under code 10, and reqAddGroup sends the join result under code 12. getGroupById only logs
 * member details. init attaches group settings, a tips listener and group storage with an
 * assistant listener. Among the assistant callbacks, only onGroupDelete forwards anything to
 * Unity, under code 11.
 */
package com.example.romechat;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;

import java.util.List;

public class GroupMgr 
{
	/**
	 * 腾讯云群组管理
	 */
	static private GroupMgr _instance = null;
	
	private static final String tag = "Unity";
	/**
	 *群管理类实例 
	 */
	static public GroupMgr instance()
	{
		if(_instance == null)
			_instance = new GroupMgr();
		return _instance;
	}
	
	private GroupMgr()
	{
		
	}
	
	/**
	 * 获取已加入的群组列表
	 */
	public void getUserGroupInfo()
	{
		Log.d(tag, "注册请求回调--GetUserGroupInfo;");
		TIMValueCallBack<List<TIMGroupBaseInfo>> cb = new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
			@Override
			public void onError(int errCode, String errMsg) {
				// The failure message carries the SDK code and text after a "-1:getGroupInfoBack"
				// prefix.
				Log.e(tag, "get gruop list failed: " + errCode + " desc");
				//获取群列表失败
				SendToUnity.instance().sendMessage(10, "-1:getGroupInfoBack:code:" + errCode + "desc:" + errMsg);
			}

			@Override
			public void onSuccess(List<TIMGroupBaseInfo> result) {
				Log.d(tag, "get gruop list succ");
				
				String groupinfo = "";
				for (TIMGroupBaseInfo groupBaseInfo : result) 
				{
					// Each group adds "id,name,type:". Two groups give
					// "id1,name1,type1:id2,name2,type2:" with a trailing colon, and an empty list
					// sends just "1:".
					groupinfo += groupBaseInfo.getGroupId() + "," + groupBaseInfo.getGroupName() + "," + groupBaseInfo.getGroupType() +":";
					Log.d(tag,"----"+groupBaseInfo.getGroupId());
				}
				
				Log.d(tag, "group="+groupinfo);
				SendToUnity.instance().sendMessage(10, "1"+":" + groupinfo);
			}
		};
		
		//发送请求
		Log.d(tag,"请求群组列表");
		TIMGroupManagerExt.getInstance().getGroupList(cb);
	}
	
	public void getGroupById(String id)
	{
		// The member list is only logged here. Nothing goes to Unity on success or error.
		TIMValueCallBack<List<TIMGroupMemberInfo>> timValueCallBack = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
		    @Override
		    public void onError(int code, String desc) {
		        Log.d(tag,code + "," + desc);
		        //错误码code和错误描述desc，可用于定位请求失败原因
		    }

		    @Override
		    public void onSuccess(List<TIMGroupMemberInfo> result) {
		        for (TIMGroupMemberInfo member : result) {
		        	Log.d(tag,"user: " + member.getUser() + "join time: " + member.getJoinTime() + "role: " + member.getRole());
		        }
		    }
		};
		TIMGroupManagerExt.getInstance().getGroupMembers(id, timValueCallBack);
	}
	
	public void reqAddGroup(String groupid)
	{
		// The join request always carries the fixed reason text "is world channel".
		TIMGroupManager.getInstance().applyJoinGroup(groupid, "is world channel", new TIMCallBack() {
			
			@Override
			public void onSuccess() {Log.d(tag,"群组加入成功");
				SendToUnity.instance().sendMessage(12, "1");
			}
			
			@Override
			public void onError(int code, String desc) {
				Log.e(tag,"加入失败：code="+code+"|desc"+desc);
				SendToUnity.instance().sendMessage(12, "-1"+":" + code + ":" + desc);
				
			}
		});
	}
	
    /* 
     * 初始化群事件监听器
     */
    public TIMUserConfig init(TIMUserConfig config)
    {
    	// Group settings and the tips listener go on the plain config before it is wrapped.
    	config.setGroupSettings(new TIMGroupSettings());    
    	//群事件监听器
    	config.setGroupEventListener(new TIMGroupEventListener() {
    		@Override
    		public void onGroupTipsEvent(TIMGroupTipsElem elem) {
    			Log.i(tag, "onGroupTipsEvent, type: " + elem.getTipsType());
    		}
    	});
	    //开启群关系链存储缓存
	    config = new TIMUserConfigGroupExt(config).enableGroupStorage(true)
	    //设置群辅助关系链监听器，用于通知群关系链数据变更
	            .setGroupAssistantListener(new TIMGroupAssistantListener() {
    		/**
             * 状态变更通知
             * @param group  群基础信息
             */
	        @Override
	        public void onGroupUpdate(TIMGroupCacheInfo group) {
	            Log.i(tag, "onGroupUpdate");
	        }

	        /**
             * 群新增通知
             * @param group  群基础信息
             */
	        @Override
	        public void onGroupAdd(TIMGroupCacheInfo group) {
	            Log.i(tag, "onGroupAdd");
	        }

	        /**
             * 群删除回调
             * @param groupId  群id
             */
	        @Override
	        public void onGroupDelete(String groupId) {
	            Log.i(tag, "onGroupDelete");
	            // Unity receives "groupdelete:" followed by the id, for example "groupdelete:g1".
	            SendToUnity.instance().sendMessage(11, "groupdelete:"+groupId
	            		);
	        }

	        /**
             * 群成员变更通知
             * @param groupId 群ID
             * @param members 被修改的成员列表
             */
	        @Override
	        public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> members) {
	            Log.i(tag, "onMemberUpdate");
	        }

	        /**
             * 群成员加入通知
             * @param groupId 群ID
             * @param members 加入的成员列表
             */
	        @Override
	        public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> members) {
	            Log.i(tag, "onMemberJoin");
	        }

	        /**
             * 群成员移除通知
             * @param groupId 群ID
             * @param members 移除的成员列表
             */
	        @Override
	        public void onMemberQuit(String groupId, List<String> members) {
	            Log.i(tag, "onMemberQuit");
	        }
	    });
	    return config;
    }
}
