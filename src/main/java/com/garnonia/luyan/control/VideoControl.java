/*
 * Wraps the native media library behind one lazily created shared instance. Every method asks
 * XmlManager to build an XML request string, passes it with the constant 2 to the matching
 * jniBaseMedia call, and returns that call's long result unchanged. api_initialize sets up the
 * native layer, encoder matching parameters and event callback, and the other calls depend on that
 * setup. Publishing and recording commands go through PublishControl. Seek, track mode, pause,
 * resume and stop go through PlayControl, with the XML content telling them apart.
 */
package com.garnonia.luyan.control;

import com.norbenia.projectframe.util.LogUtils;
import com.garnonia.luyan.bean.URLs;
import com.fenriza.garnonia.avdemo.XmlManager;
import com.fenriza.garnonia.basemedia.jniBaseMedia;

public class VideoControl{
	private VideoControl(){}
	private static final String SERVER = "toB";
	private static final int Queue = 1;
	/**
	 * Static field that getInstance fills on its first call; every later call returns this same
	 * object.
	 */
	private static VideoControl videoControl;
	public static VideoControl getInstance(){
		if(videoControl == null){
			videoControl = new VideoControl();
		}
		return videoControl;
	}
	/**
	 * Runs Initialize first, then the encoder match parameters, then the event callback
	 * registration. Only Initialize's result is returned; the results of the other two calls are
	 * discarded.
	 */
	public long api_initialize(){
		String xmlStr;
        long result;
        xmlStr = XmlManager.initialize();
        result = jniBaseMedia.Initialize(xmlStr, 2);
        xmlStr = XmlManager.MatchVideoEncoderParam();
        jniBaseMedia.SetAVCEncoderMatchParam(xmlStr,2);
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);
        return result;
	}
	public void api_uninitialize(){
		 jniBaseMedia.Uninitialize();
	}
	/**
	 * Stores the user id in XmlManager, then builds a PAAS init request aimed at the heartbeat
	 * domain and port from URLs. Returns InitPAASProtocol's result.
	 */
	public long passHeart_initialize(String userid){
		XmlManager.SetUserId(userid,1);
		String xmlStr =XmlManager.PAASInit(15000, URLs.HEART_DOMAIN, URLs.HEART_PORT, 2, 2);
		long result = jniBaseMedia.InitPAASProtocol(xmlStr, 2);
		return result;
	}
	public long media_server_login(String userid,String push_url){
		String xmlStr;
        long result;
        // The user id is set in XmlManager before login builds its request, in the same way as the
        // heartbeat setup.
        XmlManager.SetUserId(userid,1);
        xmlStr=XmlManager.login(SERVER, push_url);
        result=jniBaseMedia.Login(xmlStr, 2);
        return result;
	}
    public long media_server_logout(){
    	String xmlStr;
    	long result;
    	xmlStr =XmlManager.logout();
    	result=jniBaseMedia.Logout(xmlStr,2);
    	return result;
    }
    public long pushOnOff(boolean bOpen,String cameraID){
    	String xmlStr;
        long result;
        // Opening and closing the publish stream share one call, chosen by bOpen for the given
        // camera.
        xmlStr = XmlManager.pushOnOff(bOpen, cameraID);
        LogUtils.info("xml文件"+xmlStr);
        result = jniBaseMedia.PublishControl(xmlStr, 2);  
        return result;
    }
    /**
     * Called per frame. Bit rate and camera direction go into the XML, while the buffer and its
     * length go to the native call as separate arguments.
     */
    public long pushVideoData(byte[] pYUVBuffer,int nYUVBufferLength,int bit_rate ,int m_nCameraDirection){
    	String xmlStr;
        long result;
        xmlStr = XmlManager.videoData(bit_rate, m_nCameraDirection);
        result = jniBaseMedia.InputVideoData(xmlStr, 2, pYUVBuffer, nYUVBufferLength);
        return result;
    }
    
    public long pushAudioData(byte[] pYUVBuffer,int nYUVBufferLength){
    	String xmlStr;
        long result;
        xmlStr = XmlManager.audioData();
        result = jniBaseMedia.InputAudioData(xmlStr, 2, pYUVBuffer, nYUVBufferLength);
        return result;
    }
    public long captureJpeg(final String user_id,String filename,byte[] data){
    	String xmlStr;
        long result;
        xmlStr = XmlManager.CaptureJpeg(filename);
        // The length comes from data.length, so a null data array throws NullPointerException
        // before any native call.
        result = jniBaseMedia.Snapshot(xmlStr, 2, data, data.length);
        return result;
    }
    /**
     * Starts playback through Play. Every later playback control uses PlayControl instead.
     */
    public long play_video_start(String url, int playerid, String cameraid, int type){
    	String xmlStr;
        long result;
        xmlStr = XmlManager.play(url, playerid, cameraid, type);
        result = jniBaseMedia.Play(xmlStr, 2);
        return result;
    }
    public long ChangePlayPosition(int position){
    	String xmlStr;
        long result;
        xmlStr = XmlManager.ChangePlayPosition(position);
        result = jniBaseMedia.PlayControl(xmlStr, 2);
        return result;
    }

    public long trackPlayModel(int trackMode){
    	String xmlStr;
       long result;
   	   xmlStr =XmlManager.trackPlayModel(trackMode);	 
   	   result=jniBaseMedia.PlayControl(xmlStr, 2);
   	   return result;
       }
    public long play_video_pause(){
    	String xmlStr;
        long result;
        xmlStr =XmlManager.playPause();
        result = jniBaseMedia.PlayControl(xmlStr, 2);
        return result;
    }
    public long ContinuePlay(){
    	String xmlStr;
        long result;
        xmlStr =XmlManager.ContinuePlay();
        result = jniBaseMedia.PlayControl(xmlStr, 2);
        return result;
    }
    /**
     * Stop goes through PlayControl like pause and resume. It carries the player id, camera and
     * type that were given to play_video_start.
     */
    public long play_video_stop(int iPlayerID, String cameraID, int type){
    	String xmlStr;
        long result;
        xmlStr =XmlManager.playStop(iPlayerID, cameraID, type);
        result = jniBaseMedia.PlayControl(xmlStr, 2);
        return result;
    }
    public long recordOnOff(boolean record,String path){
    	String xmlStr;
        long result;
        // Recording uses PublishControl, the same native entry point as pushOnOff.
        xmlStr = XmlManager.recordOnOff(record, path);
        result = jniBaseMedia.PublishControl(xmlStr, 2);
        return result;
    }
    public long recordPause(boolean is_pause){
    	String xmlStr;
        long result;
        xmlStr = XmlManager.recordPause(is_pause);
        result = jniBaseMedia.PublishControl(xmlStr, 2);
        return result;
    }
}
