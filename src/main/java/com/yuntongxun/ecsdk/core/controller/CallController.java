/*
 * Drives voice and video calls through the native engine and turns the engine's callbacks into
 * listener calls on the UI thread. Requests go out through makeCall, acceptCall, rejectCall and
 * releaseCall. The engine answers through onCallEvent, which parses the JSON, handles incoming
 * calls and state changes itself, then hands the event to post. One active call is tracked in
 * currentCall and callType, and that record decides whether new outgoing or incoming calls are
 * allowed. Rings and tones go through the MediaManager, gated by the shared MediaController's
 * sound flags.
 */
package com.yuntongxun.ecsdk.core.controller;

import org.json.JSONObject;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallBackEntity;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallDirect;
import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState;
import com.yuntongxun.ecsdk.ECVoIPCallManager.OnMakeCallBackListener;
import com.yuntongxun.ecsdk.ECVoIPCallManager.OnVoIPListener;
import com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.Rotate;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.RetValueResult;
import com.yuntongxun.ecsdk.core.g.ConnectParams;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.media.engine.MediaManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 音视频呼叫：请求交给引擎，引擎经 onCallEvent 回报通话事件。
 * 事件号 0-6 为 ECCallState 序号，7 来电，8 DTMF，9/10 切换媒体请求/应答，11 视频分辨率，12 回拨结果；
 * json 带 callId、caller、called、callType 等。
 */
public class CallController {

	/**
	 * Numbers below the ECCallState count are state events; these values sit just past that range,
	 * and post compares against them to pick the listener method.
	 */
	static final int EVENT_INCOMING = 7, EVENT_DTMF = 8, EVENT_SWITCH_REQUEST = 9, EVENT_SWITCH_RESPONSE = 10,
			EVENT_VIDEO_RATIO = 11, EVENT_CALLBACK = 12;
	private static final String TAG = LogUtil.getLogTag(CallController.class);
	private static CallController instance;
	/**
	 * Static and shared by every instance; while it is null no ring, ringback or disconnect tone
	 * plays.
	 */
	private static MediaController mediaController;
	private final Context context;
	private ConnectParams connectParams;
	private PendingIntent callPendingIntent;
	private MediaManager mediaManager;
	private OnVoIPListener listener;
	private OnMakeCallBackListener callBackListener;
	/**
	 * Call id of the one active call, or null when idle. makeCall and onIncoming set it; onState
	 * clears it when that call is released or fails, and release() clears it too.
	 */
	private String currentCall;
	private CallType callType;

	private CallController(Context context) {
		this.context = context;
		// The engine looks up onCallEvent by this name and the JNI signature (int, String, int,
		// int) returning void, so renaming that method or changing its parameters stops every call
		// event.
		IVoIPNative.setVoIPCallBackParams(this, "onCallEvent", "(ILjava/lang/String;II)V");
	}

	/**
	 * Only the first caller's context is kept; later calls return the same instance until
	 * release() clears it.
	 */
	public static synchronized CallController getInstance(Context context) {
		if (instance == null) {
			instance = new CallController(context);
		}
		return instance;
	}

	public static void setMediaController(MediaController controller) {
		mediaController = controller;
	}

	public void setConnectParams(ConnectParams params) {
		connectParams = params;
	}

	public void setCallPendingIntent(PendingIntent intent) {
		callPendingIntent = intent;
	}

	public void setMediaManager(MediaManager manager) {
		mediaManager = manager;
	}

	public void setOnVoIPListener(OnVoIPListener l) {
		listener = l;
	}

	/**
	 * A null info is ignored; a null nickname goes through nullAsNil before it reaches the engine.
	 */
	public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
		if (info != null) {
			IVoIPNative.setUserName(StringUtils.nullAsNil(info.getNickName()));
		}
	}

	public String getCurrentCall() {
		return currentCall;
	}

	public CallType getCallType() {
		return callType;
	}

	public CameraInfo[] getCameraInfos() {
		CameraInfo[] infos = IVoIPNative.getCameraInfo();
		// Returns an empty array instead of null, so callers can loop over the result without a
		// check.
		return infos == null ? new CameraInfo[0] : infos;
	}

	/**
	 * 呼出，返回引擎给的 callId；忙或失败时为 null
	 */
	public String makeCall(CallType type, String called) {
		// Only one call at a time. While currentCall is set, or with no callee or type, the engine
		// is never called; a second makeCall during an active call returns null and leaves the
		// first call untouched.
		if (currentCall != null || StringUtils.isEmpty(called) || type == null) {
			LogUtil.e(TAG, "[makeCall] busy or no callee, current %s", currentCall);
			return null;
		}
		String callId = IVoIPNative.makeCall(type.ordinal(), called);
		// An empty id from the engine counts as failure: state stays as it was and the method
		// returns null.
		if (!StringUtils.isEmpty(callId)) {
			currentCall = callId;
			callType = type;
		}
		return StringUtils.isEmpty(callId) ? null : callId;
	}

	public void makeCallBack(CallBackEntity entity, OnMakeCallBackListener l) {
		// With no caller given, the logged-in user id is used if connect params are set.
		String caller = StringUtils.isEmpty(entity.caller) && connectParams != null ? connectParams.getUserId() : entity.caller;
		RetValueResult ret = RetValueResult.parse(IVoIPNative.makeCallBack("", StringUtils.nullAsNil(caller),
				StringUtils.nullAsNil(entity.called), "", StringUtils.nullAsNil(entity.callerSerNum), 0));
		// Stored before the failure post below, because post reads callBackListener at the moment
		// it is called. The engine's later event 12 also goes to this listener.
		callBackListener = l;
		if (!ret.isSuccess() && l != null) {
			// A local failure has no event JSON, so the listener gets a null call id and a null
			// temporary number.
			post(EVENT_CALLBACK, null, null, ret.getRetValue());
		}
	}

	public void acceptCall(String callId) {
		stopRing();
		// Uses the type recorded by onIncoming; with none recorded, ordinal 0 is sent.
		IVoIPNative.acceptCall(callId, callType == null ? 0 : callType.ordinal());
	}

	public void rejectCall(String callId, int reason) {
		stopRing();
		IVoIPNative.rejectCall(callId, reason);
	}

	public void releaseCall(String callId) {
		stopRing();
		IVoIPNative.releaseCall(callId, 0);
	}

	public void selectCamera(int index, int width, int height, Rotate rotate, boolean frontCamera) {
		IVoIPNative.selectCamera(index, width, height, rotate == null ? 0 : rotate.ordinal(), frontCamera);
	}

	public void setVideoView(SurfaceView localView, SurfaceView remoteView) {
		IVoIPNative.setVideoView(localView, remoteView);
	}

	/**
	 * Ends any active call in the engine and drops the listeners. It also clears the singleton, so
	 * the next getInstance builds a new controller and registers the callback again.
	 */
	public void release() {
		if (currentCall != null) {
			IVoIPNative.releaseCall(currentCall, 0);
		}
		stopRing();
		currentCall = null;
		listener = null;
		callBackListener = null;
		synchronized (CallController.class) {
			instance = null;
		}
	}

	private void stopRing() {
		if (mediaManager != null) {
			mediaManager.stopRing();
		}
	}

	/**
	 * 引擎回调，名字与签名在构造时登记
	 */
	public void onCallEvent(int event, String json, int reason, int serial) {
		LogUtil.d(TAG, "[onCallEvent] event %d, reason %d, %s", event, reason, json);
		VoIPCall call = new VoIPCall();
		JSONObject doc;
		try {
			// Empty input parses as an empty object, so every field below falls back to its
			// default. Malformed JSON drops the event without notifying anyone.
			doc = new JSONObject(StringUtils.isEmpty(json) ? "{}" : json);
		} catch (Exception e) {
			LogUtil.e(TAG, e, "[onCallEvent] bad json");
			return;
		}
		// Missing fields fall back to the active call's id and type, so events that carry only
		// some fields still point at the current call.
		call.callId = doc.optString("callId", currentCall);
		call.caller = doc.optString("caller");
		call.called = doc.optString("called");
		int type = doc.optInt("callType", callType == null ? 0 : callType.ordinal());
		// The engine's type goes through clampIndex with the enum's size before it indexes
		// CallType.
		call.callType = CallType.values()[StringUtils.clampIndex(CallType.values().length, type)];
		call.reason = reason;
		// Incoming calls are handled here and never posted, so onIncoming alone decides whether
		// the app learns of them.
		if (event == EVENT_INCOMING) {
			onIncoming(call);
			return;
		}
		if (event >= 0 && event < ECCallState.values().length) {
			call.callState = ECCallState.values()[event];
			// Outgoing only when the caller equals the logged-in user id. Without connect params,
			// or with no caller field (optString gives an empty string), the call reads as
			// incoming.
			call.direct = call.caller.equals(connectParams == null ? null : connectParams.getUserId())
					? ECCallDirect.EC_OUTGOING : ECCallDirect.EC_INCOMING;
			onState(call);
		}
		// State events reach here after onState, so sounds and currentCall are already updated
		// when the listener hears of them.
		post(event, call, doc, reason);
	}

	private void onIncoming(VoIPCall call) {
		// A second incoming call while one is active is rejected as busy, and the app is not told
		// of it.
		if (currentCall != null) {
			IVoIPNative.rejectCall(call.callId, SdkErrorCode.REMOTE_CALL_BUSY);
			return;
		}
		currentCall = call.callId;
		callType = call.callType;
		if (mediaManager != null && mediaController != null && mediaController.isIncomingSoundEnabled()) {
			mediaManager.startRing();
		}
		// The app's pending intent is started with the call id, type and caller as extras; a
		// cancelled intent is only logged.
		if (callPendingIntent != null) {
			Intent extras = new Intent();
			extras.putExtra(ECDevice.CALLID, call.callId);
			extras.putExtra(ECDevice.CALLTYPE, call.callType);
			extras.putExtra(ECDevice.CALLER, call.caller);
			extras.putExtra(ECDevice.REMOTE, call.caller);
			extras.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				callPendingIntent.send(context, 0, extras);
			} catch (PendingIntent.CanceledException e) {
				LogUtil.e(TAG, e, "[onIncoming] pending intent canceled");
			}
		}
	}

	private void onState(VoIPCall call) {
		switch (call.callState) {
		case ECCALL_ALERTING:
			if (call.direct == ECCallDirect.EC_OUTGOING && mediaManager != null && mediaController != null
					&& mediaController.isOutgoingSoundEnabled()) {
				// A duration of -1 makes ToneGenerator play until stopped. The ringback therefore
				// lasts until an answer, release or failure calls stopRing.
				mediaManager.startTone(ToneGenerator.TONE_SUP_RINGTONE, -1);
			}
			break;
		case ECCALL_ANSWERED:
			stopRing();
			break;
		case ECCALL_RELEASED:
		case ECCALL_FAILED:
			stopRing();
			if (mediaManager != null && mediaController != null && mediaController.isDisconnectSoundEnabled()) {
				// Plays a 300 ms tone once the call has ended.
				mediaManager.startTone(ToneGenerator.TONE_PROP_ACK, 300);
			}
			// The active call is cleared only when this event belongs to it. A late release of a
			// call rejected as busy therefore leaves the current call in place.
			if (call.callId != null && call.callId.equals(currentCall)) {
				currentCall = null;
			}
			break;
		default:
			break;
		}
	}

	private void post(final int event, final VoIPCall call, final JSONObject doc, final int reason) {
		// Listeners are read now, on the engine's thread. A release() after this point does not
		// stop an event that is already queued.
		final OnVoIPListener l = listener;
		final OnMakeCallBackListener cb = callBackListener;
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				// Call-back results go only to the call-back listener. The error is built from
				// reason, and the call id and temporary number are read from the event JSON.
				if (event == EVENT_CALLBACK) {
					if (cb != null) {
						cb.onMakeCallback(StringUtils.buildError(reason), doc == null ? null : doc.optString("callId"),
								doc == null ? null : doc.optString("tmpPhone"));
					}
					return;
				}
				if (l == null) {
					return;
				}
				if (event < ECCallState.values().length) {
					l.onCallEvents(call);
				} else if (event == EVENT_DTMF) {
					String dtmf = doc.optString("dtmf");
					// The first character of the dtmf field is passed on; an empty field becomes a
					// space.
					l.onDtmfReceived(call.callId, dtmf.length() > 0 ? dtmf.charAt(0) : ' ');
				} else if (event == EVENT_SWITCH_REQUEST) {
					l.onSwitchCallMediaTypeRequest(call.callId, call.callType);
				} else if (event == EVENT_SWITCH_RESPONSE) {
					l.onSwitchCallMediaTypeResponse(call.callId, call.callType);
				} else if (event == EVENT_VIDEO_RATIO) {
					VideoRatio ratio = new VideoRatio();
					ratio.setCallId(call.callId);
					ratio.setWidth(doc.optInt("width"));
					ratio.setHeight(doc.optInt("height"));
					l.onVideoRatioChanged(ratio);
				}
			}
		});
	}
}
