/*
 * Bridges the IM SDK and Unity for one open chat at a time. init configures storage and registers
 * the message listener, and it must run before initC2CConversation or initGroupConversation, which
 * pick the conversation that the send methods post to. Loaded history and live messages both pass
 * through messageAnalysis, which turns each message into a colon-separated line and sends it to
 * Unity as command 7. messageAnalysis also caches sound messages by UUID in static maps, so
 * playAudio can later download and play them through SoundUtil. Send results go out as command 6
 * and playback events as command 8.
 */
package com.example.romechat;

import android.os.Environment;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class MessageMgr
{
	/**
	 * Reset to null by clear(), so the next instance() call returns a new object that needs init
	 * again.
	 */
	private static MessageMgr _instance;
	private TIMMessageListener messageListener;
	private TIMRefreshListener refreshListener;
	/**
	 * Static map from a sound element's UUID to its whole message. It is created on the first
	 * cached voice and dropped by clear(), and playAudio looks up messages here.
	 */
	private static Hashtable<String,TIMMessage> voices;
	private static List<String> voicesUUIDs;
	/**
	 * IDs whose local history was already loaded, so reopening a chat does not replay that history
	 * to Unity. It is null until init runs and again after clear().
	 */
	private List<String> idStrings = null;
	private static final String tag = "Unity";
    TIMConversation timConversation = null;//当前聊天的会话
	
	private MessageMgr(){}
	public static MessageMgr instance()
	{
		if (_instance == null)
			_instance = new MessageMgr();
			
		return _instance;
	}
	
	
	/*
	* 初始化消息
	*/
	public TIMUserConfig init(TIMUserConfig config){
        // initMessageListener also registers the listener with TIMManager, so live messages start
        // arriving from this point. The refresh listener takes effect only through the returned
        // config.
        messageListener = initMessageListener();
        refreshListener = initRefreshListener();
        idStrings = new ArrayList<>();
        TIMUserConfigMsgExt msgExt = new TIMUserConfigMsgExt(config);
        //设置消息存储
        msgExt.enableStorage(true);
        //关闭最近联系人
        msgExt.enableRecentContact(false);
        //关闭消息已读回执
        msgExt.enableReadReceipt(false);
        //设置刷新监听
        msgExt.setRefreshListener(refreshListener);
        return msgExt;
	}

	/**
	 * Tears down in order: it removes the listener, empties the voice cache and the loaded-ID
	 * list, deletes the current conversation, deletes SoundUtil's cached recordings, and then
	 * drops the singleton.
	 */
	public void clear(){
        if(null != messageListener) TIMManager.getInstance().removeMessageListener(messageListener);//移除消息监听
        messageListener = null;
	    refreshListener = null;
	    if(null != voices){
	        voicesUUIDs.clear();
	        voicesUUIDs = null;
	        voices.clear();
	        voices = null;
        }
	    if(null != idStrings){
	        idStrings.clear();
	        idStrings = null;
        }
	    delConversation();
        SoundUtil.instance().clearCache();
	    _instance = null;
    }
    //C2C
	public void initC2CConversation(String id_str,Boolean needLate) {
	    // The previous conversation is deleted through the SDK before switching, so only one
	    // conversation is held at a time.
	    if(null != timConversation){
	        TIMManagerExt.getInstance().deleteConversation(timConversation.getType(),timConversation.getPeer());
	        timConversation = null;
        }
		timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id_str);
        //索引<0 加入列表并载入最新消息
		if(idStrings.indexOf(id_str) < 0){
            // false selects the C2C type in getLocalMessage. The ID is recorded right after, so
            // history is requested once per ID for each instance.
            getLocalMessage(id_str,false);
            idStrings.add(id_str);
        }
	}
    //Group
	public void initGroupConversation(String id_str,Boolean needLate) {
	    if(null != timConversation){
            TIMManagerExt.getInstance().deleteConversation(timConversation.getType(),timConversation.getPeer());
            timConversation = null;
        }
        timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, id_str);
        //索引<0 加入列表并载入最新消息
        if(idStrings.indexOf(id_str) < 0){
            // A C2C chat and a group with the same ID string share one idStrings entry, so
            // whichever of them opens second skips loading its history.
            getLocalMessage(id_str,true);
            idStrings.add(id_str);
        }
    }

    /**
     * Uses its own conversation object, so loading history never changes the chat that sends go
     * to.
     */
    public void getLocalMessage(String id_str,Boolean isGroup){
        TIMConversation conversation;
	    if(isGroup){
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,    //会话类型：群聊
                    id_str);    //群组ID
        }else{
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.C2C,    //会话类型：单聊
                    id_str);    //会话对方用户帐号
        }
        //拉取本地消息
        TIMConversationExt conExt = new  TIMConversationExt(conversation);
        conExt.getLocalMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {//获取此会话最近10条消息
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d(tag,"get local message failed. code: " + code + " errmsg: " + desc);
            }
            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // Each message then takes the same path as a live one, so Unity gets no marker
                // that it is history.
                Collections.reverse(msgs);//倒序
                for(TIMMessage m : msgs){
                    messageAnalysis(m);
                }
            }
        });
    }
    //删除对话
    public boolean delConversation(){
	    // timConversation stays set after the delete.
	    if(null == timConversation) return false;
        TIMConversationType type = timConversation.getType();
        String peer = timConversation.getPeer();
	    return TIMManagerExt.getInstance().deleteConversation(type,peer);
    }
	/*
	* 发送消息 || 发送语音文本 || 发送图片消息
	*/
	public void sendTextMessage(String txt)
	{
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(txt);
        Log.d(tag,"-----then send this text---------" + elem.getText()) ;
		// A nonzero return means the element was rejected. The failure goes to Unity as command 6
		// and nothing is sent.
		if(msg.addElement(elem)!=0){
			Log.d(tag,"addElement failed" + txt);
			SendToUnity.instance().sendMessage(6,"-1|fail|addElementFail");
			return;
		}
        sendMsg(msg);
	}
	//发送图片
    public void sendImageMessage(String path)
    {
        //构造一条消息
        TIMMessage msg = new TIMMessage();
        //path为图片路径
        TIMImageElem elem = new TIMImageElem();
        // The path is appended straight to the storage root, so it needs a leading separator, e.g.
        // "/pics/a.jpg".
        elem.setPath(Environment.getExternalStorageDirectory() + path);
        if(msg.addElement(elem)!=0){
            Log.d(tag,"addElement failed");
			SendToUnity.instance().sendMessage(6,"-1|fail|addElementFail");
            return;
        }
        sendMsg(msg);
    }

    // 发送语音
    public void sendSoundMessage(String path,long time)
    {
        Log.d(tag,"path="+path + "time=" + time);
        TIMMessage msg = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(time);
        if(msg.addElement(elem)!=0){
            Log.d(tag,"addElement failed");
            // A failed sound element is reported as command 5 with colon-separated fields, unlike
            // text and images.
            SendToUnity.instance().sendMessage(5,"-3:fail:addElementFail");
            return;
        }
        sendMsg(msg);
    }
    /*
    * 发送消息
    */
    private void sendMsg(TIMMessage msg){
    	Log.d(tag,"发送消息给SDK:" + msg);
        // Needs a conversation opened by initC2CConversation or initGroupConversation. The outcome
        // arrives asynchronously as command 6, either "1:OK" or "0:fail:code:desc".
        timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                Log.d(tag, "send message failed. code: " + code + " errmsg: " + desc);
                SendToUnity.instance().sendMessage(6,"0:fail:" + code + ":" +desc);
            }
            @Override
            public void onSuccess(TIMMessage msg) {
                Log.d(tag, "SendMsg ok");
                SendToUnity.instance().sendMessage(6,"1:OK");
            }
        });
	}

	/*
	* 初始化刷新监听
	*/
    private TIMRefreshListener initRefreshListener() {
        return new TIMRefreshListener() {
            public void onRefreshConversation(List<TIMConversation> list) {
                //会话刷新列表
                Log.d(tag, "ChatAndroidSDK =onRefreshConversation");
            }

            public void onRefresh() {
                //消息刷新
                Log.d(tag, "ChatAndroidSDK = onRefresh");
            }
        };
    }

    /*
	* 初始化消息侦听
	*/
	private TIMMessageListener initMessageListener() {
		TIMMessageListener msgListener = new TIMMessageListener() {
			public boolean onNewMessages(List<TIMMessage> msgs) {
				for(TIMMessage msg : msgs){
                    messageAnalysis(msg);
				}
				return false;
			}
		};
		// The listener is registered here, so building it also subscribes it; clear() removes it.
		TIMManager.getInstance().addMessageListener(msgListener);
		return msgListener;
	}

	/*
     * 消息解析
     */
	private void messageAnalysis(TIMMessage msg){
        // Builds "msgType:source:sender:data". For example, a text "hi" received in a C2C chat
        // with p1, from profile ID p1 with nickname N and face URL "12u1-0-0-0", yields
        // "1:0&1&0&p1:p1&N&12&1-0-0-0:hi".
        String msgType = "";
        // Used when the message has no profile or no identifier, so the sender field still has
        // four &-separated parts.
        String fromId="0&0&0&0";
        String data="";
        // This local hides the field: it is the conversation the message belongs to, not the chat
        // currently open.
        TIMConversation timConversation = msg.getConversation();
        String conversationSource;
        if(timConversation.getType() == TIMConversationType.C2C){//单聊
            conversationSource =	"0&" + timConversation.getPeer();
        }else{
            conversationSource =	"1&" + timConversation.getPeer();
        }
        TIMUserProfile pro = msg.getSenderProfile();//获取消息发送方资料
        if(null != pro && pro.getIdentifier() != null ){
            String imgs = "1";
            String flags = "0-0-0-0";
            // 头像字段以"u"分隔：图片编号u标记
            if(!pro.getFaceUrl().isEmpty() && pro.getFaceUrl().indexOf("u") != -1){
                // "[u]" is a regex that matches each u. Text after a second u is dropped, and
                // without any u the defaults "1" and "0-0-0-0" stay.
                String[] faceParts = pro.getFaceUrl().split("[u]");
                if(faceParts.length > 0) imgs = faceParts[0];
                if(faceParts.length > 1) flags = faceParts[1];
            }
            fromId = pro.getIdentifier() + "&" + pro.getNickName() + "&" + imgs + "&" + flags;
        }

        // Other element types are skipped. A message with none of the three types leaves data
        // empty and is not forwarded.
        for(int i = 0; i < msg.getElementCount(); ++i){
            TIMElem elem = msg.getElement(i);
            //获取当前元素的类型
            TIMElemType elemType = elem.getType();
            if (elemType == TIMElemType.Text){
                //处理文本消息
                TIMTextElem text_elem =  (TIMTextElem) elem;
                msgType = "1";//文字
                // The self flag and the text/sound kind are prepended here. Image elements leave
                // conversationSource as "type&peer". With several elements, the last matching
                // element sets msgType and data.
                conversationSource = (msg.isSelf()?"1":"0") + "&1&" + conversationSource;
                data = text_elem.getText();
            }else if (elemType == TIMElemType.Image){
                //处理图片消息
                TIMImageElem img_Elem = (TIMImageElem)elem;

                msgType = "2";//图片
                data = img_Elem.getPath() + "&" + img_Elem.getLevel();

            }else if (elemType == TIMElemType.Sound){
                //处理语音消息
                TIMSoundElem sound_elem = (TIMSoundElem)elem;
                msgType = "3";//语音
                conversationSource = (msg.isSelf()?"1":"0") + "&0&" + conversationSource;
                // The UUID is what Unity passes back to playAudio, and cacheVoice stores the
                // message under it.
                data = sound_elem.getDuration() + "&" + sound_elem.getUuid();
                this.cacheVoice(msg,sound_elem);
            }
        }
        if(data != ""){
            //传出数据：消息类型 : (是否是自己的消息&文字消息&会话类型&会话ID) : (发送ID&昵称&图片编号&标记) : 数据
            SendToUnity.instance().sendMessage(7, msgType + ":" + conversationSource + ":" + fromId + ":" + data);
        }
    }
    /*
	* 按语音消息的UUID缓存消息，播放时根据UUID下载
	*/
	private void cacheVoice(TIMMessage msg,TIMSoundElem elem){
        // A repeated UUID overwrites its map entry but is added to the list again.
        if(null == voices){
			voices = new Hashtable<String,TIMMessage>();
            voicesUUIDs = new ArrayList<String>();
        }
        voices.put(elem.getUuid(),msg);
        voicesUUIDs.add(elem.getUuid());
	}
	
	/*
	* 播放语音
	*/
	public void playAudio(String uuid)
	{
		// Only UUIDs seen by messageAnalysis since the last clear() can be played. Any other UUID
		// is reported as command 8 and nothing is downloaded.
		if(voices != null && voices.containsKey(uuid)){
			playAudio(voices.get(uuid));
		}else{
			SendToUnity.instance().sendMessage(8,"-1|downloadFail|uuid:" + uuid + "desc:file not exit");
		}
	}
	public void playAudio(TIMMessage msg){
		//播放声音
		final TIMSoundElem elem = (TIMSoundElem) msg.getElement(0);
		// Every download goes to this one fixed file and replaces the previous one.
		String path = SoundUtil.instance().getNetPath();
		Log.d(tag,"声音路径：" + path);
		elem.getSoundToFile(path,new TIMCallBack() {
			@Override
			public void onError(int code, String desc){
				//错误码code和错误描述desc，可用于定位请求失败原因
				//错误码code列表请参见错误码表
				SendToUnity.instance().sendMessage(8, "-1:uuid:" + elem.getUuid() + "desc:" + code + "," + desc);
			}
			@Override
			public void onSuccess() {
                try
                {
                    // Unity gets "2:uuid" as playback starts and "1:uuid" when it completes. An
                    // exception is reported as "0:uuid...".
                    SendToUnity.instance().sendMessage(8,"2" + ":" + elem.getUuid());// 开始播放
                    SoundUtil.instance().play(SoundUtil.instance().getNetPath());
                    // The listener is set after play() starts. The onStop that play() fires on
                    // entry therefore reaches the previous listener, which reports the sound it
                    // interrupted as finished.
                    SoundUtil.instance().setEventListener(new SoundUtil.EventListener() {
                        @Override
                        public void onStop() {
                            SendToUnity.instance().sendMessage(8,"1" + ":" + elem.getUuid());// 播放结束
                        }
                    });
                }
                catch (final Exception e)
                {
                    SendToUnity.instance().sendMessage(8, "0:" + elem.getUuid() + "desc:" + e);
                }
			}
		});
	}
	
	/*
	* 播放本地默认声音
	*/
	public void playLocalSound(final String soundName){
        // Completion is reported as command 8 with the sound name appended.
        try
        {
            SoundUtil.instance().playLocal(soundName);
            SoundUtil.instance().setEventListener(new SoundUtil.EventListener() {
                @Override
                public void onStop() {
                    SendToUnity.instance().sendMessage(8,"1" + ":payOver:tempPlayFinish" + soundName);// 播放结束
                }
            });
        }
        catch(final Exception e)
        {
            SendToUnity.instance().sendMessage(8,"0:tempSoundplayFaild" + "desc:" + e);
        }
	}
    //获取本地未读消息
	public void getNoRead(String id_str){
        // A separate C2C object leaves the open chat alone. The unread count is only logged and
        // never sent to Unity.
        TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id_str);
        TIMConversationExt conExt = new TIMConversationExt(timConversation);
        Log.d(tag,"unread msg num: " + conExt.getUnreadMessageNum());
        //清除未读消息
        conExt.setReadMessage(null,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        //错误码code列表请参见错误码表
                        Log.e(tag,"setReadMessage failed, code: " + code + "|desc: " + desc);
                    }
                    @Override
                    public void onSuccess() {
                        Log.d(tag,"setReadMessage succ");
                    }
        });
    }
}
