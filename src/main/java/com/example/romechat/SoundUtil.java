/*
 * Records voice clips into a cache directory, files each finished recording under an index, and
 * plays recordings or a downloaded voice file through one shared MediaPlayer. startRecord and
 * stopRecord work as a pair: stopRecord measures the duration and adds the file to the table that
 * playLocal searches. A listener set through setEventListener hears when playback completes and
 * when a new play interrupts it. Missing files are reported to Unity as command 8.
 */
package com.example.romechat;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class SoundUtil{
	public static final String TAG = "SoundUtil";
	private static SoundUtil _instance;//实例赋值_instance
	/**
	 * Chosen once at class load, so the application context must exist before SoundUtil is first
	 * used. It is the external cache when storage is mounted, and the internal files directory
	 * otherwise.
	 */
	private static File cacheDir = isSdcardMounted() ? GetApplication.instance().GetContext().getExternalCacheDir():GetApplication.instance().GetContext().getFilesDir();//音频文件缓存的目录
	/**
	 * This stays null until clearCache or stopRecording runs; until then playLocal finds no file.
	 */
	private static Hashtable<String,String> soundPaths;
	
	/*同步*/
	public static SoundUtil instance() {
        synchronized (SoundUtil.class) {
            if (_instance == null) {
                _instance = new SoundUtil();
            }
        }
        return _instance;
    }
	
	public void startRecord(String record_name){//开始录音
		startRecording(record_name);
	}
	public void stopRecord(){//结束录音
		stopRecording();
	}
	public String getLocalPath(){
		return getLocalRecordedFilePath();
	}
	public long getRecordTime(){
		return getTimeInterval();
	}
	public String getNetPath(){
		return getDownFilePath();
	}
	public void playLocal(String play_tag){
		// Only the text before the first dot counts, so "a1.wav" and "a1" both play
		// <cacheDir>/rome_voice_a1.wav.
		String fileIndex = play_tag.split("\\.")[0];//分割 取前段
		if(soundPaths == null || !soundPaths.containsKey(fileIndex)){
			SendToUnity.instance().sendMessage(8,"0:文件不存在");
			return;
		}
		play(getFilePath(fileIndex));
	}
	public void play(String path){
		File file = new File(path);
		if (!file.exists()){
			SendToUnity.instance().sendMessage(8,"0:文件不存在");
			return;
		}
		play(file);
	}
	
	/**
	 * Deletes each file the table points to. A null table is only created empty, so later lookups
	 * find no entries.
	 */
	public void clearCache(){
		if(soundPaths != null){
			Enumeration<String> enums = soundPaths.elements();
			while(enums.hasMoreElements()){
				deleteFile(enums.nextElement());
			}
			soundPaths.clear();
		}else{
			soundPaths = new Hashtable<String,String>();
		}
	}

    private String mFileName = null;//文件名
	private String mFileIndex = null;//录音标记
    
    private MediaRecorder mRecorder = null;//录音对象
    private MediaPlayer player;//播放器对象
    private EventListener eventListener;//回调
	private boolean isRecording;//是否在录音中
	private long startTime;
	/**
	 * Milliseconds between setup and stop. getRecordTime returns it in whole seconds, e.g. 2999 ms
	 * gives 2.
	 */
	private long timeInterval;
    
    @SuppressLint("InlinedApi")
	private void startRecording(String record_name) {//手动设置标记
    	mFileIndex = record_name.split("\\.")[0];
        mFileName = getFilePath(mFileIndex);//生成文件路径
        if(mFileName == null)return;
        // A running recorder is released without stop() and replaced. Its file never enters the
        // table, because only stopRecording fills the table.
        if(isRecording){
        	mRecorder.release();//释放录音对象
        	mRecorder = null;//清空
        }
        mRecorder = new MediaRecorder();//创建录音对象
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频的源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置输出的内容类型
        mRecorder.setOutputFile(mFileName);//输出的文件名
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//使用的语音编码器
        startTime = System.currentTimeMillis();
        try {
            mRecorder.prepare();
            mRecorder.start();
            isRecording = true;
        } catch (Exception e) {
            Log.e(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
    	if(mFileName == null)return;
        // Taken before stop(), so a duration is recorded even if stopping fails.
        timeInterval = System.currentTimeMillis() - startTime;
    	try{
    		mRecorder.stop();//停止录音
    		mRecorder.release();//释放录音对象
    		mRecorder = null;
    		isRecording = false;
    		if(soundPaths == null)soundPaths  = new Hashtable<String,String>();
    		// Above 100 entries, every cached recording is deleted. The current one is taken out
    		// first and added afterwards, so it survives.
    		if(soundPaths.size() > 100){
    			soundPaths.remove(mFileIndex);
    			clearCache();//清理缓存
    		}
    		if(!soundPaths.containsKey(mFileIndex)){
    			soundPaths.put(mFileIndex, mFileName);
    		}
    	}
    	catch(Exception e){
    		Log.e(TAG, "release() failed");
    		if(mRecorder != null){
    			mRecorder.release();
    			mRecorder = null;
    		}
    		isRecording = false;
    	}

    }
    private String getLocalRecordedFilePath(){
    	return mFileName;//调用getLocalPath()时录音已经停止了，所以可以直接返回
    }
    private long getTimeInterval(){
    	return timeInterval / 1000;
    }

	private void play(File localFile) {
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			FileInputStream fis = new FileInputStream(localFile);
			play(fis);
			// Closing here is allowed because setDataSource(FileDescriptor) needs the descriptor
			// only until it returns.
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void play(FileInputStream fis) {
		try {
			// The current listener is told the earlier sound ended before reset() discards it.
			// reset() also lets a reused player accept a new data source.
			if (eventListener != null) {
				eventListener.onStop();
			}
			player.reset();
			player.setDataSource(fis.getFD());
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e(TAG, "play error:" + e);
		}
	}

	/**
	 * 停止事件的监听
	 */
	public void setEventListener(final EventListener eventListener) {
		// The player is created here if no play has made it yet, so the callback is always attached.
		if (player == null) {
			player = new MediaPlayer();
		}
		// The callback uses the listener passed in, and the field holds the same listener for the
		// interruption notice in play.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
				eventListener.onStop();
            }
        });
		this.eventListener = eventListener;
	}
	//sd卡判断
	private static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    //本地路径
	private String getFilePath(String fileIndex) {//根据录音标记生成文件路径
        // The same index always maps to the same file, so recording again under an index
        // overwrites it.
        return cacheDir.getAbsolutePath() + "/rome_voice_" + fileIndex + ".wav";
    }
    //下载路径
    private String getDownFilePath() {//固定的下载文件路径
        // One fixed name, so each download replaces the last.
        return cacheDir.getAbsolutePath() + "/rome_sound_download.wav";
    }
	//删除
	private boolean deleteFile(String sPath) {
		//是否已经存在
		File file = new File(sPath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.exists() && file.isFile()) {
			// clearCache ignores this result; the outcome is only printed to standard output.
			if (file.delete()) {
				System.out.println("删除单个文件" + sPath + "成功！");
				return true;
			} else {
				System.out.println("删除单个文件" + sPath + "失败！");
				return false;
			}
		} else {
			System.out.println("删除单个文件失败：" + sPath + "不存在！");
			return false;
		}
	}
    /**
	 * 录音完成或播放结束事件的监听类
	 *
	 */
	public interface EventListener {
		public void onStop();
	}
}
