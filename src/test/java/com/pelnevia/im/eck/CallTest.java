package com.pelnevia.im.eck;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.service.IMService;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.user.RegSuccActivity;
import com.pelnevia.im.ui.user.RegisterActivity;
import com.pelnevia.im.utils.IntentUtil;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice and video calls: new users register, open the app, and the message service logs them in to the SDK,
 * which runs on the engine stand-in; the private chat's picker calls the friend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Serphone.JNI, shadows = { Serphone.Native.class, Serphone.Voip.class })
public class CallTest {

	private static int phones;

	private MyApp app;
	private ServiceController<ECClientService> sdkService;
	private ServiceController<IMService> imService;

	@Before
	public void setUp() {
		AppDriver.SERVER.getHttpPort();
		app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
		// Robolectric leaves services to the test: create the SDK's service, as the system does on its bind.
		sdkService = Robolectric.buildService(ECClientService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ECClientService.class),
				sdkService.get().onBind(null));
		System.setProperty(ECDeviceKit.PROP_APPKEY, Serphone.APP_KEY);
		System.setProperty(ECDeviceKit.PROP_TOKEN, Serphone.APP_TOKEN);
		Serphone.calls.clear();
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

	/** Registers a new user through the register screen; the app stores it. Returns its id. */
	private int register(String nickname) {
		String phone = String.format("1380000%04d", ++phones);
		Activity reg = AppDriver.launch(RegisterActivity.class);
		((EditText) reg.findViewById(R.id.register_et_phone)).setText(phone);
		reg.findViewById(R.id.register_btn_code).performClick();
		assertTrue(AppDriver.idleUntil(() -> AppDriver.SERVER.getCode(phone) != null, 5000));
		((EditText) reg.findViewById(R.id.register_et_code)).setText(AppDriver.SERVER.getCode(phone));
		((EditText) reg.findViewById(R.id.register_et_password)).setText("123456");
		((EditText) reg.findViewById(R.id.register_et_nickname)).setText(nickname);
		((RadioGroup) reg.findViewById(R.id.register_sex)).check(R.id.register_female);
		reg.findViewById(R.id.register_btn).performClick();
		assertTrue(AppDriver.next(5000) instanceof RegSuccActivity);
		return app.getUser_2().getId();
	}

	/** Opens the app from its launcher; the main screen starts the message service, which the host creates. */
	private Activity openApp() {
		Activity screen = AppDriver.launch(MainActivity.class);
		while (screen != null && !(screen instanceof MyTabActivity))
			screen = AppDriver.next(5000);
		assertNotNull(screen);
		Intent started;
		do
			started = shadowOf(app).getNextStartedService();
		while (started != null && !started.getComponent().getClassName().equals(IMService.class.getName()));
		assertNotNull(started);
		imService = Robolectric.buildService(IMService.class, started).create();
		return screen;
	}

	private ECConnectState connectState(int id) {
		SDKCoreHelper helper = SDKCoreHelper.getInstance("" + id);
		AppDriver.idleUntil(() -> helper.getConnectState() != null
				&& helper.getConnectState() != ECConnectState.CONNECTING, 5000);
		return helper.getConnectState();
	}

	/** The private chat with the friend, opened as the friend list does. */
	private Activity privateChat(Activity main, int friend) {
		IntentUtil.toPrivilege(main, friend, "小明", "");
		Activity chat = AppDriver.next(3000);
		assertTrue(chat instanceof DlgPrivilegeActivity);
		return chat;
	}

	@Test
	public void loginConnectsAndLeavingReleases() {
		int me = register("小红");
		openApp();
		assertEquals(ECConnectState.CONNECT_SUCCESS, connectState(me));
		assertEquals("" + me, Serphone.account);
		assertEquals(ECDevice.ECDeviceState.ONLINE, ECDevice.getECDeviceOnlineState());

		imService.destroy();
		imService = null;
		assertTrue(AppDriver.idleUntil(() -> !ECDevice.isInitialized(), 3000));
		assertNull(SDKCoreHelper.getInstance("" + me).getConnectState());
		assertNull(Serphone.account);
	}

	/** Taps the picker entry in the chat; the call screen comes up for the engine's call, hang up ends it. */
	private Serphone.Call callAndHangUp(Activity chat, int picker) {
		int placed = Serphone.calls.size();
		chat.findViewById(picker).performClick();
		assertEquals(placed + 1, Serphone.calls.size());
		Serphone.Call call = Serphone.calls.get(placed);

		Activity screen = AppDriver.next(1000);
		assertTrue(screen instanceof ECVoIPCallActivity);
		assertEquals("小明", ((TextView) screen.findViewById(R.id.layout_call_name)).getText().toString());
		TextView status = (TextView) screen.findViewById(R.id.call_status);
		assertTrue(AppDriver.idleUntil(() -> "等待对方接听...".equals(status.getText().toString()), 3000));

		screen.findViewById(R.id.layout_call_release).performClick();
		assertTrue(AppDriver.idleUntil(screen::isFinishing, 3000));
		assertTrue(call.released);
		assertEquals("通话结束", status.getText().toString());
		return call;
	}

	@Test
	public void voiceAndVideoButtonsCallTheFriend() {
		int friend = register("小明");
		int me = register("小红");
		Activity main = openApp();
		assertEquals(ECConnectState.CONNECT_SUCCESS, connectState(me));
		Activity chat = privateChat(main, friend);

		Serphone.Call voice = callAndHangUp(chat, R.id.view_inputpicker_voice);
		assertEquals("" + friend, voice.called);
		assertEquals(0, voice.type);
		Serphone.Call video = callAndHangUp(chat, R.id.view_inputpicker_vedio);
		assertEquals("" + friend, video.called);
		assertEquals(1, video.type);
	}

	@Test
	public void wrongTokenFailsAndNoCallIsPlaced() {
		System.setProperty(ECDeviceKit.PROP_TOKEN, "other");
		int friend = register("小明");
		int me = register("小红");
		Activity main = openApp();
		assertEquals(ECConnectState.CONNECT_FAILED, connectState(me));
		assertNull(Serphone.account);
		privateChat(main, friend).findViewById(R.id.view_inputpicker_voice).performClick();
		assertTrue(Serphone.calls.isEmpty());
		assertNull(AppDriver.next(500));
		assertEquals("呼叫失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAppKeyLoginFails() {
		System.clearProperty(ECDeviceKit.PROP_APPKEY);
		int me = register("小红");
		openApp();
		assertEquals(ECConnectState.CONNECT_FAILED, connectState(me));
		assertNull(Serphone.account);
	}
}
