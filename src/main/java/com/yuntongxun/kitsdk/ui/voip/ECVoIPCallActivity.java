package com.yuntongxun.kitsdk.ui.voip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.ECCallState;
import com.yuntongxun.ecsdk.ECVoIPCallManager.VoIPCall;
import com.yuntongxun.kitsdk.ECDeviceKit;

/**
 * 通话界面：对方名字、通话状态与挂断
 */
public class ECVoIPCallActivity extends Activity {

	public static final String EXTRA_NICKNAME = "com.ccp.phone.nickname";

	private static final String[] STATES = { "正在呼叫...", "等待对方接听...", "通话中", "通话已保持", "对方已保持通话",
			"通话结束", "呼叫失败" };

	private String callId;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_call_interface);
		callId = getIntent().getStringExtra(ECDevice.CALLID);
		((TextView) findViewById(R.id.layout_call_name)).setText(getIntent().getStringExtra(EXTRA_NICKNAME));
		status = (TextView) findViewById(R.id.call_status);
		status.setText(STATES[0]);
		findViewById(R.id.layout_call_release).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
				if (manager == null) {
					finish();
				} else {
					manager.releaseCall(callId);
				}
			}
		});
		ECDeviceKit.getVoipKitManager().setCallScreen(this, callId);
	}

	/**
	 * 通话状态；通话结束或失败时关闭界面
	 */
	public void onCallEvents(VoIPCall call) {
		if (!call.callId.equals(callId)) {
			return;
		}
		status.setText(STATES[call.callState.ordinal()]);
		if (call.callState == ECCallState.ECCALL_RELEASED || call.callState == ECCallState.ECCALL_FAILED) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ECDeviceKit.getVoipKitManager().setCallScreen(null, null);
		super.onDestroy();
	}
}
