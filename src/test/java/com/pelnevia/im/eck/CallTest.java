package com.pelnevia.im.eck;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.service.IMService;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.ui.voip.ECVoIPCallActivity;
import com.yuntongxun.serphone.Serphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice and video calls: the kit logs the stored user in to the SDK, which runs on the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Serphone.JNI, shadows = { Serphone.Native.class, Serphone.Voip.class })
public class CallTest {

	private MyApp app;
	private ServiceController<ECClientService> sdkService;
	private ServiceController<IMService> imService;

	@Before
	public void setUp() {
		AppDriver.SERVER.getHttpPort();
		app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
		// Robolectric leaves services to the test: as the system would on bindService, create the SDK's service.
		sdkService = Robolectric.buildService(ECClientService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ECClientService.class),
				sdkService.get().onBind(null));
		System.setProperty(ECDeviceKit.PROP_APPKEY, Serphone.APP_KEY);
		System.setProperty(ECDeviceKit.PROP_TOKEN, Serphone.APP_TOKEN);
		Serphone.calls.clear();
		User user = new User();
		user.setId(7);
		user.setNickname("小红");
		app.setUser(user);
		new DBInit(app).init();
	}

	@After
	public void tearDown() {
		if (imService != null)
			imService.destroy();
		AppDriver.idleUntil(() -> !ECDevice.isInitialized(), 3000);
		sdkService.destroy();
		System.clearProperty(ECDeviceKit.PROP_APPKEY);
		System.clearProperty(ECDeviceKit.PROP_TOKEN);
	}

	private SDKCoreHelper login() {
		imService = Robolectric.buildService(IMService.class).create();
		SDKCoreHelper helper = SDKCoreHelper.getInstance("7");
		AppDriver.idleUntil(() -> helper.getConnectState() != null
				&& helper.getConnectState() != ECConnectState.CONNECTING, 5000);
		return helper;
	}

	private Activity privateChat() {
		UserData.setFriendId(app, 9);
		Intent intent = new Intent(app, DlgPrivilegeActivity.class);
		intent.putExtra("name", "小明");
		intent.putExtra("avator", "");
		return AppDriver.launch(DlgPrivilegeActivity.class, intent);
	}

	@Test
	public void loginConnectsAndLeavingReleases() {
		SDKCoreHelper helper = login();
		assertEquals(ECConnectState.CONNECT_SUCCESS, helper.getConnectState());
		assertEquals("7", Serphone.account);
		assertEquals(ECDevice.ECDeviceState.ONLINE, ECDevice.getECDeviceOnlineState());

		imService.destroy();
		imService = null;
		assertTrue(AppDriver.idleUntil(() -> !ECDevice.isInitialized(), 3000));
		assertNull(helper.getConnectState());
		assertNull(Serphone.account);
	}

	@Test
	public void voiceButtonCallsTheFriendAndHangUpEndsIt() {
		login();
		Activity chat = privateChat();
		chat.findViewById(R.id.view_inputpicker_voice).performClick();
		assertEquals(1, Serphone.calls.size());
		Serphone.Call call = Serphone.calls.get(0);
		assertEquals("9", call.called);
		assertEquals(0, call.type);

		Activity screen = AppDriver.next(1000);
		assertTrue(screen instanceof ECVoIPCallActivity);
		assertEquals("小明", ((TextView) screen.findViewById(R.id.layout_call_name)).getText().toString());
		TextView status = (TextView) screen.findViewById(R.id.call_status);
		assertTrue(AppDriver.idleUntil(() -> "等待对方接听...".equals(status.getText().toString()), 3000));

		screen.findViewById(R.id.layout_call_release).performClick();
		assertTrue(AppDriver.idleUntil(screen::isFinishing, 3000));
		assertTrue(call.released);
		assertEquals("通话结束", status.getText().toString());
	}

	@Test
	public void videoButtonAsksForVideo() {
		login();
		privateChat().findViewById(R.id.view_inputpicker_vedio).performClick();
		assertEquals(1, Serphone.calls.size());
		assertEquals("9", Serphone.calls.get(0).called);
		assertEquals(1, Serphone.calls.get(0).type);
		assertTrue(AppDriver.next(1000) instanceof ECVoIPCallActivity);
	}

	@Test
	public void wrongTokenFailsAndNoCallIsPlaced() {
		System.setProperty(ECDeviceKit.PROP_TOKEN, "other");
		SDKCoreHelper helper = login();
		assertEquals(ECConnectState.CONNECT_FAILED, helper.getConnectState());
		privateChat().findViewById(R.id.view_inputpicker_voice).performClick();
		assertTrue(Serphone.calls.isEmpty());
		assertNull(AppDriver.next(500));
	}

	@Test
	public void withoutAppKeyLoginFails() {
		System.clearProperty(ECDeviceKit.PROP_APPKEY);
		assertEquals(ECConnectState.CONNECT_FAILED, login().getConnectState());
		assertFalse(Serphone.account != null);
	}
}
