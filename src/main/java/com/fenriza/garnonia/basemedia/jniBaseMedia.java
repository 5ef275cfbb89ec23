/*
 * Binds Java to the native basemedia library and supplies the static methods that receive its
 * XML-headed callbacks. Calls into the library pass a parameter string with an int type code and
 * get back a long. The callback methods pull single elements out of the header with
 * xml_parse_element. They then log, forward a Message to the Handler given to SetMessageHandler,
 * feed audio to a lazily built player, or update the VideoPlayBin. All state is static and shared.
 * SetMessageHandler, SetVideoPlayBin and SetDisplaySize must run before PlayCallback or
 * DrawBitmap, because those methods use their values without null checks.
 */
package com.fenriza.garnonia.basemedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.fenriza.garnonia.avdemo.AudioBuffer;
import com.fenriza.garnonia.avdemo.AudioPlayer;
import com.fenriza.garnonia.avdemo.VideoPlayBin;
import com.fenriza.garnonia.avdemo.XmlReader;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class jniBaseMedia {
    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("basemedia");
    }
    public native static long Initialize(String inParam, int inParamType);
    public native static long Uninitialize();
    public native static String GetVersion();

    public native static long Login(String inParam, int inParamType);
    public native static long Logout(String inParam, int inParamType);
    public native static long RequireVideo(String inParam, int inParamType);
    public native static long Play(String inParam, int inParamType);
    public native static long PlayControl(String inParam, int inParamType);
    public native static long PublishControl(String inParam, int inParamType);
    public native static long Snapshot(String inParam, int inParamType, byte[] out, int outSize);
    public native static long VideoControl(String inParam, int inParamType);

    /**
     * None of the Java callback bodies below read their nUserData1 or nUserData2 arguments.
     */
    public native static long SetEventCallback(String inParam, int inParamType, int nUserData);
    public native static long SetRecordCallback(String inParam, int inParamType, int nUserData);
    public native static long SetPlayCallback(String inParam, int inParamType, int nUserData);
    public native static long SetSurface(String inParam, int inParamType, Surface srf);
    public native static long InitPAASProtocol(String inParam, int inParamType);
    public native static long SetAudioCallback(String inParam, int inParamType, int nUserData);
    
    public native static long SetLiveVideoStartCallback(String inParam, int inParamType, int nUserData);
    public native static long SetSnapshotCallback(String inParam, int inParamType, int nUserData);
    public native static long SetBitRateAndFpsCallback(String inParam, int inParamType, int nUserData);

    public native static long SetAVCEncoderMatchParam(String inParam, int inParamType);
    public native static long SetAVCDecoderMatchParam(String inParam, int inParamType);
    public native static long InputVideoData(String inParam, int inParamType, byte[] pBuffer, int nLen);
    public native static long InputAudioData(String inParam, int inParamType, byte[] pBuffer, int nLen);

    public native static long AudioMixing(String inParam, int inParamType);

    private static final String LOG_TAG = "NativeCaller";

    /**
     * A header with no event element gives an empty string here. Integer.parseInt then throws
     * NumberFormatException out of this method, and nothing is sent.
     */
    public static boolean EventCallback(String szHeader, int eHeaderType, String szParameter, int eType, int nUserData1, int nUserData2){
		Log.i(LOG_TAG, "EventCallback:szHeader:"+szHeader);
		String eventCode = xml_parse_element(szHeader, "event");
		int event_code = Integer.parseInt(eventCode);
    	Log.i(LOG_TAG, "EventCallback:event_code:"+event_code);
    	
    	// The code is forwarded raw. For example, a header holding 4098 produces Message.what
    	// 0x1002, the snapshot success code. If no handler has been set yet, the event is dropped
    	// silently.
    	if(MsgHandler != null){
    		MsgHandler.sendEmptyMessage(event_code);
    	}
    	
    	// The switch only logs. Codes it does not list still reach the handler above.
    	switch(event_code){
    	case E_Event_Code.E_Event_Code_Snapshot_Failure:
    		Log.i(LOG_TAG, "snapshot Failure");
    		break;    		
    	case E_Event_Code.E_Event_Code_Snapshot_Successd:
    		Log.i(LOG_TAG, "snapshot successd");
    		break;
    	case E_Event_Code.E_Event_Code_Record_Finished:
    		Log.i(LOG_TAG, "Record Finished");
    		break;
    	case E_Event_Code.E_Event_Code_Server_Connect_Failed:
    		Log.i(LOG_TAG, "publish failed");
    		break;
    	case E_Event_Code.E_Event_Code_Server_Connect_Succeed:
    		Log.i(LOG_TAG, "connect successed...");
    		break;
    	}
    	
    	return true;
    }
    
    public static void RecordCallback(String szHeader, int eDataType, int nUserData1, int nUserData2){
    	String timeString = xml_parse_element(szHeader, "time");
    	// The text is parsed as an int and then widened to long, so values above Integer.MAX_VALUE
    	// throw rather than parse.
    	long recordTime = Integer.parseInt(timeString);
    	Log.i(LOG_TAG, "therecordtime:"+recordTime);
    }
    
    /**
     * Walks the pull-parser events up to the first start tag named event and returns its text as
     * an int. If the element is absent, its text is not numeric or parsing throws, the exception
     * is caught and E_Event_Code_Null (0) is returned.
     */
    private static int xml_parse_event(String str_xml)
    {
    	XmlReader XR = new XmlReader();
    	int result = E_Event_Code.E_Event_Code_Null;
    	try
    	{
    		XR.setXML(str_xml);

    		int eventType = XR.getEventType();

    		while ( eventType != XmlPullParser.END_DOCUMENT )
    		{
    			if (eventType == XmlPullParser.START_TAG)
    			{
    				if ("event".equals(XR.getName()))
    				{
    					result = Integer.parseInt(XR.getNextText());
    					break;

    				}

    			}

    			eventType = XR.getNextEvent();

    		}

    	}catch(Exception e)
    	{
    		e.printStackTrace();

    	}
    	return result;
    }
    
    /**
     * Returns the text of the first element named nodeName. If there is no such element or any
     * exception occurs, it returns an empty string. Callers that pass this to Integer.parseInt
     * throw on that empty result.
     */
    private static String xml_parse_element(String str_xml, String nodeName)
    {
    	XmlReader XR = new XmlReader();
    	String result = "";
    	try
    	{
    		XR.setXML(str_xml);

    		int eventType = XR.getEventType();

    		while ( eventType != XmlPullParser.END_DOCUMENT )
    		{
    			if (eventType == XmlPullParser.START_TAG)
    			{
    				if (nodeName.equals(XR.getName()))
    				{
    					result = XR.getNextText();
    					// The break stops the walk at the first match, so later elements with the
    					// same name are ignored.
    					break;

    				}

    			}

    			eventType = XR.getNextEvent();

    		}

    	}catch(Exception e)
    	{
    		e.printStackTrace();

    	}
    	return result;
    }  
    
    public static void LiveVideoStartCallback(){
    	Log.i("mytest","videostart");
    }
    
    public static void AudioDataCallback(String szHeader, int eDataType, byte[] pBuffer, int nBufferLength, int nUserData1, int nUserData2)
    {
    	System.gc(); 
        // Zero-length buffers are skipped before any audio objects exist. The first non-empty
        // buffer makes OpenSound create and start the player. The whole pBuffer array is queued,
        // not just nBufferLength bytes of it.
        if(nBufferLength > 0)
        {
            OpenSound();
            if(audio_buffer != null)
            {
            	audio_buffer.addAudioData(pBuffer);
            }
        }

    }
    
    /**
     * Every snapshot is written to the same file, no3.jpg, in the external storage root, replacing
     * the previous one. The finally block closes the stream even if the write fails. IOException
     * from opening or writing is passed on to the caller.
     */
    public static void SnapshotCallback(String szHeader, int eDataType, byte[] pBuffer, int nBufferLength, int nUserData1, int nUserData2) throws IOException{

    	Log.i(LOG_TAG, "snapshot");
    	File sdDir = null;
		File myPicture = null;
		FileOutputStream fos = null;
    	sdDir = Environment.getExternalStorageDirectory();//取得sd卡文件路径
    	String fileName = "no3.jpg";
    	myPicture = new File(sdDir,fileName);
    	fos = new FileOutputStream(myPicture);
    	try {
    		fos.write(pBuffer);
    		fos.flush();
    	} finally {
    		fos.close();
    	}
    }
    
    /**
     * Must be set through SetVideoPlayBin before PlayCallback runs with the drag flag off.
     */
    private static VideoPlayBin m_video_play_bin;
    public static void SetVideoPlayBin(VideoPlayBin mVideoPlayBin){
    	m_video_play_bin = mVideoPlayBin;
    }
    public static void PlayCallback(String szHeader, int eDataType, int nUserData1, int nUserData2){
    	// While the drag flag is set, native position updates are ignored, so the shared play bin
    	// is left untouched.
    	if (!m_isdrag) {
    		String positionString = xml_parse_element(szHeader, "position");
        	int nPosition = Integer.parseInt(positionString);
        	m_video_play_bin.setPosition(nPosition);
        	String durationString = xml_parse_element(szHeader, "duration");
        	int duration = Integer.parseInt(durationString);
        	m_video_play_bin.setDuration(duration);
        	String timeplayString = xml_parse_element(szHeader, "playTime");
        	int playTime = Integer.parseInt(timeplayString);
        	m_video_play_bin.setPlayTime(playTime);
        	Log.i(LOG_TAG, "the position:"+m_video_play_bin.getPosition()+" time:"+m_video_play_bin.getPlayTime());
        	// what 330 tells the handler a play position has changed. arg1 duplicates the
        	// position, and obj is the shared bin itself, not a copy.
        	Message message = new Message();
    		message.what = 330;
    		message.arg1 = nPosition;
    		message.obj = m_video_play_bin;
    		
    		MsgHandler.sendMessage(message);
    	}
    }
        
    private static AudioPlayer audio_player = null;
    private static AudioBuffer audio_buffer = null;
    
    public static void OpenSound()
    {
        // Both objects are created only when both are null, so repeated calls are harmless. The
        // buffer must exist first because the player is built around it.
        if(audio_player==null && audio_buffer ==null) {

            audio_buffer = new AudioBuffer();
            audio_player = new AudioPlayer(audio_buffer);
            audio_buffer.ClearAudioAll();

            audio_player.AudioPlayStart();
        }
    }

    public static void CloseSound()
    {
        // Playback stops before the buffer is cleared. Both references are then set to null, so
        // the next OpenSound builds fresh objects.
        if(audio_player!=null && audio_buffer !=null) {

            audio_player.AudioPlayStop();
            audio_buffer.ClearAudioAll();
            audio_player = null;
            audio_buffer = null;
        }
    }
    
    public static void DrawBitmap(byte[] rgb,int image1Width,int image1Higth){
    	Bitmap bitmap11 = null;
    	// With RGB_565 each pixel takes 2 bytes, so a 640x480 frame needs 614400 bytes.
    	// copyPixelsFromBuffer throws if rgb is shorter than that.
    	ByteBuffer buffer = ByteBuffer.wrap(rgb);
    	Bitmap.Config config = Bitmap.Config.RGB_565;
		bitmap11 = Bitmap.createBitmap(image1Width, image1Higth, config);
		bitmap11.copyPixelsFromBuffer(buffer);
		// The target size comes from SetDisplaySize. While it is still 0 by 0, createScaledBitmap
		// throws IllegalArgumentException.
		bitmap11 = Bitmap.createScaledBitmap(bitmap11, bitMapWidth, bitMapHeight, true);
		Message message = new Message();
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	bundle.putParcelable("bitmap", bitmap11);
    	intent.putExtras(bundle);
    	// The handler gets what 110, with the scaled bitmap in the data Bundle under the key
    	// bitmap. The Intent is filled but never attached to the message.
    	message.what = 110;
    	message.setData(bundle);
		MsgHandler.sendMessage(message);
    }
    
    /**
     * EventCallback checks this for null, but PlayCallback and DrawBitmap use it directly.
     */
    private static Handler MsgHandler;
    public static void SetMessageHandler(Handler msg_handler) {
    	MsgHandler = msg_handler;
    }
    
    private static int bitMapWidth;
    private static int bitMapHeight;
    public static void SetDisplaySize(int width,int hight){
    	bitMapWidth = width;
		bitMapHeight = hight; 	
    }
    
    private static boolean m_isdrag = false;
    public static void setDragTag(boolean dragTag){
    	m_isdrag = dragTag;
    }
    
    /**
     * The values are only logged and never parsed. A missing element therefore logs as an empty
     * string instead of throwing.
     */
    public static void BitRateAndFpsCallback(String szHeader, int eDataType, int nUserData1, int nUserData2){
    	String realVideoBitRate = xml_parse_element(szHeader, "realVideoBitRate");
    	String realAudioBitRate = xml_parse_element(szHeader, "realAudioBitRate");
    	String realFps = xml_parse_element(szHeader, "realFps");
    	Log.i(LOG_TAG,"realVideoBitRate:"+realVideoBitRate+" realAudioBitRate:"+realAudioBitRate+"realFps"+realFps);
    }
}
