/*
 * Forwards in-call media settings to the native engine, mostly as enum ordinals: speaker, mute,
 * audio processing, codecs, DTMF, media switching and bit rate. It also reads call statistics
 * back. The incoming, outgoing and disconnect sound flags live only in this object, and
 * CallController reads them through its static MediaController before playing a ring or tone.
 */
package com.yuntongxun.ecsdk.core.controller;

import org.json.JSONObject;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPCallManager.SwitchMediaTypeAction;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.AudioMode;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.AudioType;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.Codec;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.log.LogUtil;

/**
 * 通话中的媒体设置交给引擎；提示音开关由 SDK 自己保存
 */
public class MediaController {

	private static final String TAG = LogUtil.getLogTag(MediaController.class);
	/**
	 * All three sounds stay on until the app turns them off.
	 */
	private boolean incomingSound = true;
	private boolean outgoingSound = true;
	private boolean disconnectSound = true;

	public int enableLoudSpeaker(boolean enable) {
		return IVoIPNative.enableLoudsSpeaker(enable);
	}

	public boolean getLoudSpeakerStatus() {
		return IVoIPNative.getLoudsSpeakerStatus();
	}

	public int setMute(boolean mute) {
		return IVoIPNative.setMute(mute);
	}

	public boolean getMuteStatus() {
		return IVoIPNative.getMuteStatus();
	}

	public boolean getAudioConfig(AudioType type) {
		return IVoIPNative.getAudioConfig(type.ordinal());
	}

	/**
	 * AudioMode 按类型前缀（AGC_、EC_、NS_）分组，引擎用组内序号
	 */
	public AudioMode getAudioConfigMode(AudioType type) {
		// The engine's index is counted down over this type's group of modes only. For a type
		// named AUDIO_AGC and an engine value of 1, the first AGC_ mode brings the index to 0 and
		// the second AGC_ mode is returned. An index below zero or past the group returns null.
		int index = IVoIPNative.getAudioConfigMode(type.ordinal());
		for (AudioMode mode : AudioMode.values()) {
			if (mode.name().startsWith(prefix(type)) && index-- == 0) {
				return mode;
			}
		}
		return null;
	}

	public int setAudioConfigEnabled(AudioType type, boolean enabled, AudioMode mode) {
		// Counts the modes of this type's group that come before mode. The result is the same
		// in-group index that getAudioConfigMode maps back to a mode; modes of other groups are
		// not counted.
		int index = 0;
		for (AudioMode m : AudioMode.values()) {
			if (m == mode) {
				break;
			}
			if (m.name().startsWith(prefix(type))) {
				index++;
			}
		}
		return IVoIPNative.setAudioConfigEnabled(type.ordinal(), enabled, index);
	}

	private static String prefix(AudioType type) {
		// Strips the leading AUDIO_ and adds an underscore, so a type named AUDIO_NS gives NS_.
		return type.name().substring("AUDIO_".length()) + "_";
	}

	public boolean getCodecEnabled(Codec codec) {
		return IVoIPNative.getCodecEnabled(codec.ordinal());
	}

	public void setCodecEnabled(Codec codec, boolean enabled) {
		IVoIPNative.setCodecEnabled(codec.ordinal(), enabled);
	}

	public CallStatisticsInfo getCallStatistics(String callId, boolean video) {
		String statistics = IVoIPNative.getCallStatistics(callId, video);
		// A null string from the engine gives null rather than an empty info object.
		return statistics == null ? null : new CallStatisticsInfo(statistics);
	}

	/**
	 * 引擎以 json 给出各项流量与时长
	 */
	public NetworkStatistic getNetworkStatistic(String callId) {
		try {
			// Any failure to get or parse the JSON is logged and returns null; absent keys read as
			// 0 through optLong.
			JSONObject doc = new JSONObject(IVoIPNative.getNetworkStatistic(callId));
			NetworkStatistic statistic = new NetworkStatistic();
			statistic.setDuration(doc.optLong("duration"));
			statistic.setMobileTxBytes(doc.optLong("mobileTxBytes"));
			statistic.setMobileRxBytes(doc.optLong("mobileRxBytes"));
			statistic.setWifiTxBytes(doc.optLong("wifiTxBytes"));
			statistic.setWifiRxBytes(doc.optLong("wifiRxBytes"));
			return statistic;
		} catch (Exception e) {
			LogUtil.e(TAG, e, "[getNetworkStatistic] " + callId);
			return null;
		}
	}

	public void requestSwitchCallMediaType(String callId, CallType type) {
		IVoIPNative.requestSwitchCallMediaType(callId, type.ordinal());
	}

	public void responseSwitchCallMediaType(String callId, SwitchMediaTypeAction action) {
		IVoIPNative.responseSwitchCallMediaType(callId, action.ordinal());
	}

	public void sendDTMF(String callId, char dtmf) {
		IVoIPNative.sendDTMF(callId, dtmf);
	}

	public void setVideoBitRates(int bitRates) {
		IVoIPNative.setVideoBitRates(bitRates);
	}

	/**
	 * 引擎没有 SRTP 接口：返回 -1 表示不支持
	 */
	public int setSrtpEnabled() {
		return -1;
	}

	public boolean isIncomingSoundEnabled() {
		return incomingSound;
	}

	public void setIncomingSoundEnabled(boolean enabled) {
		incomingSound = enabled;
	}

	public boolean isOutgoingSoundEnabled() {
		return outgoingSound;
	}

	public void setOutgoingSoundEnabled(boolean enabled) {
		outgoingSound = enabled;
	}

	public boolean isDisconnectSoundEnabled() {
		return disconnectSound;
	}

	public void setDisconnectSoundEnabled(boolean enabled) {
		disconnectSound = enabled;
	}
}
