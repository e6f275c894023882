/*
 * Call screen opened in one of two ways. makeCall's intent carries a nickname and no caller, while
 * the SDK's incoming-call PendingIntent carries the caller. Whether the caller extra is present
 * decides the title, the first status text and which buttons show. The screen registers with
 * VoipKitManager at the end of onCreate, receives call events in onCallEvents, and unregisters in
 * onDestroy. All three buttons share one listener that acts on the call through the SDK's call
 * manager.
 */
package com.yuntongxun.kitsdk.ui.voip;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.kitsdk.ECDeviceKit;

/**
 * 通话界面：对方名字、通话状态与挂断；来电时接听或拒绝，视频通话显示本地与对方画面
 */
public class ECVoIPCallActivity extends Activity {

	public static final String EXTRA_NICKNAME = "com.ccp.phone.nickname";

	/**
	 * Indexed by ECCallState ordinal, so the entries must follow the order in which that enum
	 * declares its states.
	 */
	private static final String[] STATES = { "正在呼叫...", "等待对方接听...", "通话中", "通话已保持", "对方已保持通话",
			"通话结束", "呼叫失败" };

	private String callId;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_call_interface);
		callId = getIntent().getStringExtra(ECDevice.CALLID);
		// 来电由 SDK 的 PendingIntent 打开，带来电者账号
		String caller = getIntent().getStringExtra(ECDevice.CALLER);
		((TextView) findViewById(R.id.layout_call_name)).setText(caller == null ? getIntent().getStringExtra(EXTRA_NICKNAME) : caller);
		status = (TextView) findViewById(R.id.call_status);
		status.setText(caller == null ? STATES[0] : "来电...");
		// Enum constants keep their identity through serialization, so == is enough. A missing
		// extra is null, which means no video.
		if (getIntent().getSerializableExtra(ECDevice.CALLTYPE) == CallType.VIDEO) {
			showVideo();
		}
		// 来电先显示接听与拒绝，接听后显示挂断
		showButtons(caller != null);
		View.OnClickListener buttons = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
				// Without the SDK's call manager, any button simply closes the screen.
				if (manager == null) {
					finish();
				} else if (v.getId() == R.id.layout_call_accept) {
					manager.acceptCall(callId);
					// After accepting, the accept and reject buttons give way to the hang-up
					// button.
					showButtons(false);
				} else if (v.getId() == R.id.layout_call_cancel) {
					manager.rejectCall(callId, SdkErrorCode.REMOTE_CALL_DECLINED);
				} else {
					// Only the hang-up button reaches this branch.
					manager.releaseCall(callId);
				}
			}
		};
		findViewById(R.id.layout_call_release).setOnClickListener(buttons);
		findViewById(R.id.layout_call_accept).setOnClickListener(buttons);
		findViewById(R.id.layout_call_cancel).setOnClickListener(buttons);
		// Done last, after status is set, because setCallScreen may replay an event straight into
		// onCallEvents, which writes to status.
		ECDeviceKit.getVoipKitManager().setCallScreen(this, callId);
	}

	private void showButtons(boolean ringing) {
		findViewById(R.id.layout_call_release).setVisibility(ringing ? View.GONE : View.VISIBLE);
		findViewById(R.id.layout_call_accept).setVisibility(ringing ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_call_cancel).setVisibility(ringing ? View.VISIBLE : View.GONE);
	}

	/**
	 * 视频通话：把本地与对方画面交给 SDK
	 */
	private void showVideo() {
		SurfaceView local = (SurfaceView) findViewById(R.id.localvideo_view);
		SurfaceView remote = (SurfaceView) findViewById(R.id.video_view);
		local.setVisibility(View.VISIBLE);
		remote.setVisibility(View.VISIBLE);
		ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
		if (setup != null) {
			setup.setVideoView(local, remote);
		}
	}

	/**
	 * 通话状态；通话结束或失败时关闭界面
	 */
	public void onCallEvents(VoIPCall call) {
		// The kit forwards every call's events here, so events for other calls are ignored.
		if (!call.callId.equals(callId)) {
			return;
		}
		status.setText(STATES[call.callState.ordinal()]);
		// The status text is updated before finish, so the last state is shown while the screen
		// closes.
		if (call.callState == ECCallState.ECCALL_RELEASED || call.callState == ECCallState.ECCALL_FAILED) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ECDeviceKit.getVoipKitManager().clearCallScreen(this);
		super.onDestroy();
	}
}
