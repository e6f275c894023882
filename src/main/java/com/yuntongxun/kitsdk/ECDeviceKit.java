/*
 * Static facade over the SDK. init stores the user and listener, initializes the SDK once while
 * guarding against a second start, installs the call listener and logs in. unInitial clears the
 * user, logs out, and only then uninitializes. The app's single listener object is tested with
 * instanceof, so the same object can receive init, logout and call callbacks as well as connection
 * ones. VoipKitManager starts outgoing calls and relays call events to whichever call screen is
 * registered.
 */
package com.yuntongxun.kitsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPCallManager.OnVoIPListener;
import com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.kitsdk.core.CCPAppManager;
import com.yuntongxun.kitsdk.ui.voip.ECVoIPCallActivity;
import com.yuntongxun.kitsdk.utils.LogUtil;
import com.yuntongxun.kitsdk.utils.ToastUtil;

/**
 * SDK 的入口：初始化后以用户账号登录，拨打音视频电话，退出时注销并释放
 */
public class ECDeviceKit {

	/**
	 * 应用的 AppKey 与 Token 不在代码里，由这两个系统属性给出
	 */
	public static final String PROP_APPKEY = "ecsdk.appkey";
	public static final String PROP_TOKEN = "ecsdk.token";

	private static String userId;
	private static ECDevice.OnECDeviceConnectListener listener;
	/**
	 * True only between ECDevice.initial and its callback. A second init in that window just
	 * replaces userId and listener, which the pending callback then uses.
	 */
	private static boolean initializing;
	private static final VoipKitManager voipKitManager = new VoipKitManager();

	public static void init(String id, Context ctx, ECDevice.OnECDeviceConnectListener l) {
		userId = id;
		listener = l;
		CCPAppManager.setContext(ctx);
		// Already initialized: log in straight away with the new user. The call listener is not
		// set again on this path.
		if (ECDevice.isInitialized()) {
			login();
			return;
		}
		if (initializing) {
			return;
		}
		initializing = true;
		ECDevice.initial(ctx, new ECDevice.InitListener() {
			@Override
			public void onInitialized() {
				initializing = false;
				// 初始化期间已退出
				if (userId == null) {
					ECDevice.unInitial();
					return;
				}
				ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
				if (manager != null) {
					manager.setOnVoIPCallListener(voipKitManager);
				}
				if (listener instanceof ECDevice.InitListener) {
					((ECDevice.InitListener) listener).onInitialized();
				}
				login();
			}

			@Override
			public void onError(Exception e) {
				initializing = false;
				LogUtil.e("[init] " + e);
				if (listener instanceof ECDevice.InitListener) {
					((ECDevice.InitListener) listener).onError(e);
				}
			}
		});
	}

	private static void login() {
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(userId);
		// If the system properties are absent, the key and token are null.
		params.setAppKey(System.getProperty(PROP_APPKEY));
		params.setToken(System.getProperty(PROP_TOKEN));
		params.setOnDeviceConnectListener(listener);
		// 来电时 SDK 以这个 PendingIntent 打开通话界面
		Context ctx = CCPAppManager.getContext();
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras instead of creating another.
		params.setPendingIntent(PendingIntent.getActivity(ctx, 0, new Intent(ctx, ECVoIPCallActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT));
		ECDevice.login(params);
	}

	/**
	 * 注销，注销完成后释放 SDK
	 */
	public static void unInitial() {
		// Cleared first so that an init callback still pending sees null and uninitializes instead
		// of logging in.
		userId = null;
		ECDevice.logout(new ECDevice.OnLogoutListener() {
			@Override
			public void onLogout() {
				if (listener instanceof ECDevice.OnLogoutListener) {
					((ECDevice.OnLogoutListener) listener).onLogout();
				}
				// Runs only once logout completes, so the SDK is never released while still logged
				// in.
				ECDevice.unInitial();
			}
		});
	}

	public static VoipKitManager getVoipKitManager() {
		return voipKitManager;
	}

	/**
	 * 拨打电话并显示通话界面；通话状态交给界面，也转给应用的监听
	 */
	public static class VoipKitManager implements OnVoIPListener {

		private VoIPCall lastCall;
		private ECVoIPCallActivity callScreen;

		public String makeVoiceCall(String nickname, String account) {
			return makeCall(CallType.VOICE, nickname, account);
		}

		public String makeVideoCall(String nickname, String account) {
			return makeCall(CallType.VIDEO, nickname, account);
		}

		private String makeCall(CallType type, String nickname, String account) {
			ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
			// A missing manager (SDK not ready) and a null id from makeCall both count as failure;
			// the toast text tells the two apart.
			String callId = manager == null ? null : manager.makeCall(type, account);
			Context ctx = CCPAppManager.getContext();
			if (callId == null) {
				LogUtil.w("[makeCall] failed, SDK ready: " + (manager != null));
				if (ctx != null) {
					ToastUtil.showMessage(manager == null ? "通话服务未就绪，请稍后再试" : "呼叫失败");
				}
				return null;
			}
			Intent intent = new Intent(ctx, ECVoIPCallActivity.class);
			intent.putExtra(ECDevice.CALLID, callId);
			intent.putExtra(ECDevice.CALLTYPE, type);
			intent.putExtra(ECDevice.REMOTE, account);
			intent.putExtra(ECVoIPCallActivity.EXTRA_NICKNAME, nickname);
			// ctx is not necessarily an Activity, and starting an activity from a non-Activity
			// context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
			return callId;
		}

		/**
		 * 通话界面登记自己，并立即收到该通话已报告的状态
		 */
		public void setCallScreen(ECVoIPCallActivity screen, String callId) {
			callScreen = screen;
			// Replays only when the stored event belongs to this callId, so a screen never shows a
			// state left over from an earlier call.
			if (screen != null && lastCall != null && lastCall.callId.equals(callId)) {
				screen.onCallEvents(lastCall);
			}
		}

		/**
		 * 通话界面销毁时注销；新的通话界面已登记时保留它
		 */
		public void clearCallScreen(ECVoIPCallActivity screen) {
			// Compared by identity: if a new screen registered before the old one's onDestroy,
			// clearing the old one leaves the new registration in place.
			if (callScreen == screen) {
				callScreen = null;
			}
		}

		@Override
		public void onCallEvents(VoIPCall call) {
			// Stored before forwarding, so a screen that registers later can replay it through
			// setCallScreen.
			lastCall = call;
			if (callScreen != null) {
				callScreen.onCallEvents(call);
			}
			// The app's listener receives every call event, whether or not a screen is showing.
			if (listener instanceof OnVoIPListener) {
				((OnVoIPListener) listener).onCallEvents(call);
			}
		}

		// 简单通话界面不处理 DTMF、媒体切换与视频分辨率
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
}
