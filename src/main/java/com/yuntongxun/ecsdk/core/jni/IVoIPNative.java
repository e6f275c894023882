/*
 * Declares static native methods for a VoIP call's lifecycle and media: placing, accepting,
 * rejecting and releasing calls, switching media type, choosing cameras and video views, speaker,
 * mute, DTMF, codecs, audio settings and call statistics. No method has a Java body, so all
 * behavior lives in the native library. That library must be loaded first, or each call throws
 * UnsatisfiedLinkError.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.CameraInfo;

public class IVoIPNative {

	public native static String makeCall(int type, String caller);

	public native static String makeCallBack(String callSid, String caller,
			String called, String userdata, String callerDisplay, int type);
	
	public native static int setAudioContext(Object svcContext);

	public native static int requestSwitchCallMediaType(String callId,
			int request);

	public native static int responseSwitchCallMediaType(String callId,
			int request);

	public native static int acceptCall(String callId, int mediaMode);

	/**
	 * Takes plain Object parameters, so which view types are accepted is decided natively.
	 */
	public native static int setVideoView(Object localVideo,
			Object remoteVideo);

	public native static int releaseCall(String callId, int reason);

	public native static int selectCamera(int mode, int width, int height,
			int orientation, boolean mirror);

	/**
	 * The CameraInfo array is built on the native side.
	 */
	public native static CameraInfo[] getCameraInfo();

	public native static int rejectCall(String callId, int reason);

	public native static int enableLoudsSpeaker(boolean enabled);

	/**
	 * Sends a single tone character per call.
	 */
	public native static int sendDTMF(String callId, char toneChar);

	public native static String getUserData(int key);

	public native static int setUserData(int Key, String value);

	public native static int setMute(boolean muted);

	public native static void setVideoBitRates(int bitRates);

	public native static void setVoIPCallBackParams(Object callback,
			String account, String extra);

	public native static int setCodecEnabled(int codecid, boolean enable);

	public native static boolean getCodecEnabled(int codecid);

	public native static int enableRingBackTone(String path);

	/**
	 * Setting takes an enabled flag plus a value, while the getters below read the flag and the
	 * mode separately.
	 */
	public native static int setAudioConfigEnabled(int config,
			boolean enabled, int value);
	
	public native static boolean getAudioConfig(int config);

	public native static int getAudioConfigMode(int config);

	public native static int setDtxEnabled(boolean enable);

	public native static boolean getLoudsSpeakerStatus();

	public native static boolean getMuteStatus();

	public native static int setUserName(String username);

	public native static String getCallStatistics(String callId,
			boolean video);

	public native static String getNetworkStatistic(String callID);
	
}
