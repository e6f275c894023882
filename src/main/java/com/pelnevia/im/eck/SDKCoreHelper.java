/*
 * Receives callbacks from the ECDevice SDK for initialization, connection changes, logout and VoIP
 * calls, and logs them under the tag "out". One instance is kept per user id. Only connectState is
 * tracked: onConnectState sets it, onLogout clears it, and getConnectState reads it. The other
 * callbacks only log or do nothing.
 */
package com.pelnevia.im.eck;

import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * @Title 融联云 SDK 的监听：初始化、连接状态、注销与通话状态，每个用户一个
 */
public class SDKCoreHelper implements ECDevice.OnECDeviceConnectListener, ECDevice.InitListener,
		ECDevice.OnLogoutListener, ECVoIPCallManager.OnVoIPListener {

	/**
	 * Shared across callers; only the synchronized getInstance replaces it.
	 */
	private static SDKCoreHelper instance;

	private final String id;
	/**
	 * 最后报告的连接状态；未登录或已注销时为 null
	 */
	private ECConnectState connectState;

	private SDKCoreHelper(String id) {
		this.id = id;
	}

	public static synchronized SDKCoreHelper getInstance(String id) {
		// A request with a different id drops the old instance and its connectState, and the new
		// instance starts with connectState null.
		if (instance == null || !instance.id.equals(id)) {
			instance = new SDKCoreHelper(id);
		}
		return instance;
	}

	public ECConnectState getConnectState() {
		return connectState;
	}

	@Override
	public void onInitialized() {
		Log.d("out", "融联云初始化完成: " + id);
	}

	@Override
	public void onError(Exception e) {
		Log.e("out", "融联云初始化失败: " + e);
	}

	/**
	 * 连接状态只看这里；onDisconnect 连接中也会回调
	 */
	@Override
	public void onConnectState(ECConnectState state, ECError error) {
		connectState = state;
		Log.d("out", "融联云连接状态: " + state + (error == null ? "" : " " + error));
	}

	@Override
	public void onConnect() {
	}

	@Override
	public void onDisconnect(ECError error) {
	}

	@Override
	public void onLogout() {
		connectState = null;
		Log.d("out", "融联云已注销: " + id);
	}

	@Override
	public void onCallEvents(VoIPCall call) {
		// Only logs the call id and state; nothing is kept.
		Log.d("out", "通话 " + call.callId + ": " + call.callState);
	}

	@Override
	public void onDtmfReceived(String callId, char dtmf) {
	}

	@Override
	public void onSwitchCallMediaTypeRequest(String callId, CallType type) {
	}

	@Override
	public void onSwitchCallMediaTypeResponse(String callId, CallType type) {
	}

	@Override
	public void onVideoRatioChanged(VideoRatio ratio) {
	}
}
