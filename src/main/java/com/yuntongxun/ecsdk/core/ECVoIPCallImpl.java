/*
 * Exposes the VoIP call and call-setup interfaces through one process-wide instance. That instance
 * forwards each request to a CallController or a MediaController, both taken from a
 * CoreControlManager. getInstance binds the current manager through setSession, which refreshes
 * both controller references, so the shared object always forwards to the controllers of the most
 * recently bound manager. Call flow, camera and video views go to the call controller. Audio,
 * codec, sound, statistics, DTMF and media-type switching go to the media controller. Whenever the
 * needed controller is null, a method does nothing or returns a fixed fallback (-1, false, null or
 * an empty array) instead of throwing.
 */
package com.yuntongxun.ecsdk.core;

import android.view.SurfaceView;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.controller.CallController;
import com.yuntongxun.ecsdk.core.controller.MediaController;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/***
 * VoIP 音视频接口以及配置管理接口的实现类
 */
public class ECVoIPCallImpl extends ComponentBase implements
		ECVoIPCallManager ,ECVoIPSetupManager {
	
	/**VoIP Call组件对象句柄*/
	private static ECVoIPCallImpl instance = new ECVoIPCallImpl() ;
	
	/**VoIP Call Controller组件*/
	protected CallController callController;
	
	/**
	 * Taken from the manager's getMediaController() and cleared by release().
	 */
	private MediaController mediaController ;
	/**日志组件备注*/
	private static final  String TAG = LogUtil.getLogTag(ECVoIPCallImpl.class) ;
	
	/**私有构造方法*/
	private ECVoIPCallImpl () {
	}
	
	/**
	 * Throws on a null manager before touching the instance. It rebuilds the singleton if
	 * release() has cleared it, then rebinds the session on every call, so calling it with a
	 * different manager switches the controllers that the shared instance forwards to.
	 */
	protected static ECVoIPCallImpl getInstance(CoreControlManager coreManager) {
		if(coreManager == null) {
			throw new IllegalArgumentException("create VoIP Call interface error , mCoreManager null");
		}
		
		// The static field starts non-null, so this branch only runs after release() has set it to
		// null; the class lock keeps two threads from both creating a replacement.
		if(instance == null) {
			synchronized (ECVoIPCallImpl.class) {
				if(instance == null) {
					instance = new ECVoIPCallImpl() ;
				}
			}
		}
		instance.setSession(coreManager);
		return instance ;
	}

	/**
	 * 释放VoIP 接口{@link ECVoIPCallManager} 与 
	 * VoIP Setup 接口{@link com.yuntongxun.ecsdk.ECVoIPSetupManager}对象句柄
	 */
	public static void release() {
		LogUtil.d(TAG, "[release] ECVoIPCallImpl instance destroy.") ;
		if(instance != null) {
			// The inherited reset() runs first, then the media controller and the static reference
			// are dropped, so the next getInstance builds a fresh object and binds it again.
			instance.reset();
			instance.mediaController = null ;
			instance = null;
		}
	}

	@Override
	public final void setSession(CoreControlManager coreManager) {
		super.setSession(coreManager);
		// A null manager still reaches the superclass, but the controller fields then keep
		// whatever they held before.
		if(coreManager != null) {
			callController = coreManager.getCallController() ;
			mediaController = coreManager.getMediaController() ;
		}
	}

	@Override
	public void acceptCall(String callId) {
		if(callController != null) {
			callController.acceptCall(callId);
		}
	}

	@Override
	public int enableLoudSpeaker(boolean openLoudSpeaker) {
		// With no media controller the result is -1; setMute and setAudioConfigEnabled use the
		// same fallback.
		return mediaController != null ? mediaController.enableLoudSpeaker(openLoudSpeaker) : -1;
	}

	@Override
	public boolean getAudioConfig(AudioType audioType) {
		if(audioType == null || mediaController == null) {
			return false ;
		}
		return mediaController.getAudioConfig(audioType);
	}

	@Override
	public AudioMode getAudioConfigMode(AudioType audioType) {
		// Answers null both for a null type and for a missing controller, so callers must
		// null-check the returned mode.
		if(audioType == null || mediaController == null) {
			return null ;
		}
		return mediaController.getAudioConfigMode(audioType);
	}

	@Override
	public CallStatisticsInfo getCallStatistics(String callId,
			boolean generateMargin) {
		// An empty callId is logged and yields null even when a media controller is bound.
		if(StringUtils.isEmpty(callId)) {
			LogUtil.d(TAG, "get call statistics fail , callId null") ;
			return null ;
		}
		return mediaController != null ? mediaController.getCallStatistics(callId , generateMargin) : null;
	}

	@Override
	public CallType getCallType(String callId) {
		// Only the call that the controller reports as current has a type. For example, if the
		// current call is "a1", asking for "b2" returns null, and so does a null callId.
		if(callController == null || callId == null || !callId.equals(callController.getCurrentCall())) {
			return null ;
		}
		return callController.getCallType();
	}

	@Override
	public CameraInfo[] getCameraInfos() {
		// Without a call controller this returns an empty array rather than null, so callers can
		// iterate the result directly.
		return callController != null ? callController.getCameraInfos() : new CameraInfo[0];
	}

	@Override
	public boolean getCodecEnabled(Codec codec) {
		if(codec == null || mediaController == null) {
			return false ;
		}
		return mediaController.getCodecEnabled(codec);
	}

	@Override
	public String getCurrentCall() {
		return callController != null ? callController.getCurrentCall() : null;
	}

	@Override
	public boolean getLoudSpeakerStatus() {
		return mediaController != null ? mediaController.getLoudSpeakerStatus() : false ;
	}

	@Override
	public boolean getMuteStatus() {
		return mediaController != null ? mediaController.getMuteStatus() : false ;
	}

	@Override
	public NetworkStatistic getNetworkStatistic(String callId) {
		if(StringUtils.isEmpty(callId)) {
			LogUtil.d(TAG, "get network statistics fail , callId null") ;
			return null ;
		}
		return mediaController != null ? mediaController.getNetworkStatistic(callId) : null;
	}

	@Override
	public boolean isDisconnectSoundEnabled() {
		return mediaController != null ? mediaController.isDisconnectSoundEnabled() : false ;
	}

	@Override
	public boolean isIncomingSoundEnabled() {
		return mediaController != null ? mediaController.isIncomingSoundEnabled() : false ;
	}

	@Override
	public boolean isOutgoingSoundEnabled() {
		return mediaController != null ? mediaController.isOutgoingSoundEnabled() : false ;
	}

	@Override
	public String makeCall(CallType callType, String remoteNumber) {
		// Returns null when no call controller is bound, so no call is started and there is no
		// call id to track.
		return callController != null ? callController.makeCall(callType, remoteNumber) : null;
	}
	
	

	@Override
	public void makeCallBack(CallBackEntity callBack,
			OnMakeCallBackListener listener) {
		// With no call controller the request is dropped and the listener is never invoked.
		if(callController != null) {
			callController.makeCallBack(callBack, listener) ;
		}
	}

	@Override
	public void rejectCall(String callId, int reason) {
		if(callController != null) {
			callController.rejectCall(callId,reason);
		}
	}

	@Override
	public void releaseCall(String callId) {
		if(callController != null) {
			callController.releaseCall(callId);
		}
	}

	@Override
	public void requestSwitchCallMediaType(String callId, CallType callType) {
		if(mediaController != null) {
			mediaController.requestSwitchCallMediaType(callId , callType);
		}
	}

	@Override
	public void responseSwitchCallMediaType(String callId,
			SwitchMediaTypeAction action) {
		if(mediaController != null) {
			mediaController.responseSwitchCallMediaType(callId, action) ;
		}
	}

	@Override
	public void selectCamera(int index, int width, int height,Rotate rotate ,boolean autofocus) {
		// Camera selection goes to the call controller, not the media controller, as do the video
		// views set below.
		if(callController != null) {
			callController.selectCamera(index, width, height, rotate, autofocus);
		}
	}

	@Override
	public void sendDTMF(String number, char dtmf) {
		if(mediaController != null) {
			mediaController.sendDTMF(number, dtmf);
		}
	}

	@Override
	public int setAudioConfigEnabled(AudioType type, boolean enabled , AudioMode mode) {
		return mediaController != null ? mediaController.setAudioConfigEnabled(type, enabled, mode) : -1;
	}

	@Override
	public void setCodecEnabled(Codec codec, boolean enabled) {
		// Unlike the other setters, a null codec is logged as an error and ignored even when a
		// media controller is bound.
		if(codec == null) {
			LogUtil.e(TAG, "set codec enable fail codec null") ;
			return ;
		}
		if(mediaController != null) {
			mediaController.setCodecEnabled(codec, enabled);
		}
	}

	@Override
	public void setDisconnectSoundEnabled(boolean disconnectSoundEnabled) {
		if(mediaController != null) {
			mediaController.setDisconnectSoundEnabled(disconnectSoundEnabled) ;
		}
	}

	@Override
	public void setIncomingSoundEnabled(boolean incomingSoundEnabled) {
		if(mediaController != null) {
			mediaController.setIncomingSoundEnabled(incomingSoundEnabled) ;
		}
	}

	@Override
	public int setMute(boolean mute) {
		return mediaController != null ? mediaController.setMute(mute) : -1;
	}

	@Override
	public void setOnVoIPCallListener(OnVoIPListener listener) {
		// A listener set while no call controller is bound is dropped, not stored for later, so it
		// must be set again after a session with a controller is bound.
		if(callController != null) {
			callController.setOnVoIPListener(listener);
		}
	}

	@Override
	public void setOutgoingSoundEnabled(boolean outgoingSoundEnabled) {
		if(mediaController != null) {
			mediaController.setOutgoingSoundEnabled(outgoingSoundEnabled) ;
		}
	}

	@Override
	public int setSrtpEnabled(boolean enabled, SrtpMode mode, int cryptoSuite,
			String srcKey) {
		return mediaController != null ? mediaController.setSrtpEnabled() : 0;
	}

	@Override
	public void setVideoBitRates(int targetBitRates) {
		if(mediaController != null) {
			mediaController.setVideoBitRates(targetBitRates);
		}
	}

	@Override
	public void setVideoView(SurfaceView localView, SurfaceView remoteView) {
		if(callController != null) {
			callController.setVideoView(localView , remoteView);
		}
	}

	@Override
	public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
		if(callController != null) {
			callController.setVoIPCallUserInfo(info);
		}
	}
}
