/*
 * Drives the app under Robolectric to check that logging in connects the SDK and that voice and
 * video calls go out, come in and end through the call screen. setUp creates the SDK's service,
 * registers it as the target of binds, sets the app key and token as system properties and empties
 * Serphone.calls. Each test registers users through the register screen and opens the app, so that
 * mainScreen creates the message service from its start intent. It then waits in connectState for
 * the login to settle. Assertions read Serphone's static fields: calls, account, uploads and the
 * video views. tearDown destroys the message service, waits for the SDK to go uninitialized, then
 * destroys the SDK's service and clears both properties.
 */
package com.pelnevia.im.eck;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;

import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.service.IMService;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.common.SettingActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.user.LoginActivity;
import com.pelnevia.im.ui.user.RegSuccActivity;
import com.pelnevia.im.ui.user.RegisterActivity;
import com.pelnevia.im.utils.IntentUtil;
import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice and video calls: new users register, open the app, and the message service logs them in to the SDK,
 * which runs on the engine stand-in; the private chat's picker calls the friend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Serphone.JNI, shadows = { Serphone.Native.class, Serphone.Voip.class })
public class CallTest {

	// Static, so the count carries across every test in the class and no two registrations share a
	// phone number; e.g. the third registration formats 3 into 13800000003.
	private static int phones;

	private MyApp app;
	private ServiceController<ECClientService> sdkService;
	private ServiceController<IMService> imService;

	@Before
	public void setUp() {
		// Only the call matters here; the port it returns is dropped.
		AppDriver.SERVER.getHttpPort();
		app = (MyApp) RuntimeEnvironment.getApplication();
		// Granted up front so the app's checks for network and microphone access pass without a
		// prompt.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
		// Runs before any screen opens, so a bind to the SDK's service always finds the binder
		// registered there.
		sdkService();
		// Read from system properties so a test can replace the token or clear the key after setUp
		// and before the app logs in, as the wrong-token and no-app-key tests do.
		System.setProperty(ECDeviceKit.PROP_APPKEY, Serphone.APP_KEY);
		System.setProperty(ECDeviceKit.PROP_TOKEN, Serphone.APP_TOKEN);
		// The list is static; tests index new calls from 0 and one test asserts it stays empty, so
		// entries left by an earlier test must go.
		Serphone.calls.clear();
	}

	/** Robolectric leaves services to the test: create the SDK's service, as the system does on its bind. */
	private void sdkService() {
		// Only created here; without the next step a bind would get no binder.
		sdkService = Robolectric.buildService(ECClientService.class).create();
		// The binder from onBind(null) becomes what any bindService to this component receives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ECClientService.class),
				sdkService.get().onBind(null));
	}

	@After
	public void tearDown() {
		// Null when the test already destroyed the service itself, which avoids a second destroy.
		if (imService != null)
			imService.destroy();
		// The wait must come before the SDK's service is destroyed; the result is not asserted, so
		// cleanup still runs after a 3 second timeout.
		AppDriver.idleUntil(() -> !ECDevice.isInitialized(), 3000);
		sdkService.destroy();
		System.clearProperty(ECDeviceKit.PROP_APPKEY);
		System.clearProperty(ECDeviceKit.PROP_TOKEN);
	}

	/** Registers a new user through the register screen; the app stores it. Returns its id. */
	private int register(String nickname) {
		// Builds a unique phone from the counter, e.g. 1 gives 13800000001.
		String phone = String.format("1380000%04d", ++phones);
		Activity reg = AppDriver.launch(RegisterActivity.class);
		((EditText) reg.findViewById(R.id.register_et_phone)).setText(phone);
		// Asking for a code makes the server hold one for this phone; the next line polls up to 5
		// seconds until it is readable, then the code is typed back.
		reg.findViewById(R.id.register_btn_code).performClick();
		assertTrue(AppDriver.idleUntil(() -> AppDriver.SERVER.getCode(phone) != null, 5000));
		((EditText) reg.findViewById(R.id.register_et_code)).setText(AppDriver.SERVER.getCode(phone));
		((EditText) reg.findViewById(R.id.register_et_password)).setText("123456");
		((EditText) reg.findViewById(R.id.register_et_nickname)).setText(nickname);
		((RadioGroup) reg.findViewById(R.id.register_sex)).check(R.id.register_female);
		reg.findViewById(R.id.register_btn).performClick();
		// Registration succeeded only if the success screen is the next one started.
		assertTrue(AppDriver.next(5000) instanceof RegSuccActivity);
		// The id comes from the user the app stored after registering, not from the server's
		// reply.
		return app.getUser_2().getId();
	}

	/** Opens the app from its launcher; the main screen starts the message service, which the host creates. */
	private Activity openApp() {
		return mainScreen(AppDriver.launch(MainActivity.class));
	}

	// Skips launched screens until the tab screen, then finds the message service among started
	// services and creates it, keeping it in imService for tearDown and the tests.
	private Activity mainScreen(Activity screen) {
		while (screen != null && !(screen instanceof MyTabActivity))
			screen = AppDriver.next(5000);
		assertNotNull(screen);
		Intent started;
		// Drains start intents in order, skipping other services; null means the list ran out,
		// which the assert below fails.
		do
			started = shadowOf(app).getNextStartedService();
		while (started != null && !started.getComponent().getClassName().equals(IMService.class.getName()));
		assertNotNull(started);
		imService = Robolectric.buildService(IMService.class, started).create();
		return screen;
	}

	private ECConnectState connectState(int id) {
		// The helper is looked up by the account id as a string, the same key the tests compare
		// against Serphone.account.
		SDKCoreHelper helper = SDKCoreHelper.getInstance("" + id);
		// Waits up to 5 seconds for a state other than null or CONNECTING; on timeout the state
		// returned may still be one of those, and the caller's assertEquals then fails.
		AppDriver.idleUntil(() -> helper.getConnectState() != null
				&& helper.getConnectState() != ECConnectState.CONNECTING, 5000);
		return helper.getConnectState();
	}

	/** The private chat with the friend, opened as the friend list does. */
	private Activity privateChat(Activity main, int friend) {
		// The fixed nickname passed here is the name callAndHangUp expects on the call screen.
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

		// Leaving the app is modelled by destroying the message service, which must uninitialize
		// the SDK, clear the helper's state and log the account out.
		imService.destroy();
		// Cleared so tearDown does not destroy it again.
		imService = null;
		assertTrue(AppDriver.idleUntil(() -> !ECDevice.isInitialized(), 3000));
		assertNull(SDKCoreHelper.getInstance("" + me).getConnectState());
		assertNull(Serphone.account);
	}

	/** Taps the picker entry in the chat; the call screen comes up for the engine's call, hang up ends it. */
	private Serphone.Call callAndHangUp(Activity chat, int picker) {
		// Index the new call will take; e.g. after the voice call the list holds 1, so the video
		// tap must bring it to 2 and its call sits at index 1.
		int placed = Serphone.calls.size();
		chat.findViewById(picker).performClick();
		assertEquals(placed + 1, Serphone.calls.size());
		Serphone.Call call = Serphone.calls.get(placed);

		Activity screen = AppDriver.next(1000);
		assertTrue(screen instanceof ECVoIPCallActivity);
		assertEquals("小明", ((TextView) screen.findViewById(R.id.layout_call_name)).getText().toString());
		TextView status = (TextView) screen.findViewById(R.id.call_status);
		// The status text only appears after the call screen has processed the outgoing call, so
		// it is polled rather than read at once.
		assertTrue(AppDriver.idleUntil(() -> "等待对方接听...".equals(status.getText().toString()), 3000));

		screen.findViewById(R.id.layout_call_release).performClick();
		// Hang-up must both finish the screen and mark the recorded call released, after which the
		// status shows the call-ended text.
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
		// Voice calls are recorded with type 0, video calls with type 1.
		assertEquals(0, voice.type);
		Serphone.Call video = callAndHangUp(chat, R.id.view_inputpicker_vedio);
		assertEquals("" + friend, video.called);
		assertEquals(1, video.type);
	}

	@Test
	public void switchingAccountLogsTheSdkInAsTheNewUser() {
		int friend = register("小明");
		// Rebuilt from the counter before the next register increments it, so it is the friend's
		// phone.
		String friendPhone = String.format("1380000%04d", phones);
		int me = register("小红");
		openApp();
		assertEquals(ECConnectState.CONNECT_SUCCESS, connectState(me));

		AppDriver.launch(SettingActivity.class).findViewById(R.id.setting_exit).performClick();
		// The exit button opens a choice; picking the switch-account item stops the message
		// service and returns to login.
		AppDriver.pick("切换账号");
		// the host destroys the stopped message service, then the SDK's unbound one
		Intent stopped;
		// Drains stopped-service intents until the message service's; null means it was never
		// stopped and fails the assert.
		do
			stopped = shadowOf(app).getNextStoppedService();
		while (stopped != null && !stopped.getComponent().getClassName().equals(IMService.class.getName()));
		assertNotNull(stopped);
		// Robolectric does not destroy a stopped service, so the test does it, which triggers the
		// SDK's logout.
		imService.destroy();
		imService = null;
		assertTrue(AppDriver.idleUntil(() -> !ECDevice.isInitialized(), 3000));
		sdkService.destroy();
		// A fresh SDK service is built and registered so the second login binds to a new instance.
		sdkService();

		LoginActivity login = (LoginActivity) AppDriver.next(1000);
		((EditText) login.findViewById(R.id.login_phone)).setText(friendPhone);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// The login screen leads to the tab screen, where the message service starts again and
		// logs the SDK in as the friend.
		mainScreen(AppDriver.next(5000));
		assertEquals(ECConnectState.CONNECT_SUCCESS, connectState(friend));
		assertEquals("" + friend, Serphone.account);
	}

	/** Another account rings this one; the SDK's pending intent opens the call screen with the caller. */
	private ECVoIPCallActivity ring(int type) {
		// Serphone.ring records an incoming call; the screen opened for it must carry that call's
		// id under ECDevice.CALLID.
		Serphone.Call call = Serphone.ring("10086", type);
		Activity screen = AppDriver.next(3000);
		assertTrue(screen instanceof ECVoIPCallActivity);
		assertEquals(call.id, screen.getIntent().getStringExtra(ECDevice.CALLID));
		assertEquals("10086", ((TextView) screen.findViewById(R.id.layout_call_name)).getText().toString());
		return (ECVoIPCallActivity) screen;
	}

	@Test
	public void incomingCallIsAnsweredOrRejected() throws Exception {
		int me = register("小红");
		openApp();
		assertEquals(ECConnectState.CONNECT_SUCCESS, connectState(me));

		ECVoIPCallActivity screen = ring(0);
		// calls was emptied in setUp, so the incoming voice call is at index 0.
		Serphone.Call voice = Serphone.calls.get(0);
		TextView status = (TextView) screen.findViewById(R.id.call_status);
		screen.findViewById(R.id.layout_call_accept).performClick();
		assertTrue(voice.answered);
		// Answering marks the call at once, but the in-call status text arrives later and is
		// polled.
		assertTrue(AppDriver.idleUntil(() -> "通话中".equals(status.getText().toString()), 3000));
		screen.findViewById(R.id.layout_call_release).performClick();
		assertTrue(AppDriver.idleUntil(screen::isFinishing, 3000));
		assertTrue(voice.released);

		// a video call hands the engine its local and remote views
		ECVoIPCallActivity video = ring(1);
		// the first screen is destroyed only after the second came up; the second keeps its events
		Method destroy = ECVoIPCallActivity.class.getDeclaredMethod("onDestroy");
		// onDestroy is protected on Activity, so it is opened up through reflection.
		destroy.setAccessible(true);
		destroy.invoke(screen);
		// The video screen's own views must be the ones handed to the engine, even after the first
		// screen's onDestroy ran.
		assertSame(video.findViewById(R.id.localvideo_view), Serphone.localView);
		assertSame(video.findViewById(R.id.video_view), Serphone.remoteView);
		video.findViewById(R.id.layout_call_cancel).performClick();
		assertTrue(AppDriver.idleUntil(video::isFinishing, 3000));
		// Cancelling the ringing video call, at index 1, rejects it with the declined code.
		assertEquals(SdkErrorCode.REMOTE_CALL_DECLINED, Serphone.calls.get(1).rejected);
	}

	@Test
	public void imageMessageUploadsItsFile() throws Exception {
		int me = register("小红");
		openApp();
		assertEquals(ECConnectState.CONNECT_SUCCESS, connectState(me));
		// An empty temporary file is enough; only its path is compared.
		File file = File.createTempFile("photo", ".jpg");
		ECImageMessageBody body = new ECImageMessageBody();
		body.setLocalUrl(file.getPath());
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
		msg.setTo("10086");
		msg.setBody(body);
		assertNotNull(ECDevice.getECChatManager().sendMessage(msg, null));
		// The send must pass the body's local path to the upload, which is the last entry
		// recorded.
		assertEquals(file.getPath(), Serphone.uploads.get(Serphone.uploads.size() - 1));
	}

	@Test
	public void wrongTokenFailsAndNoCallIsPlaced() {
		// Set after setUp and before login, so the SDK logs in with a token that does not match.
		System.setProperty(ECDeviceKit.PROP_TOKEN, "other");
		int friend = register("小明");
		int me = register("小红");
		Activity main = openApp();
		assertEquals(ECConnectState.CONNECT_FAILED, connectState(me));
		assertNull(Serphone.account);
		privateChat(main, friend).findViewById(R.id.view_inputpicker_voice).performClick();
		// With the SDK not connected, the tap records no call, opens no screen within 500 ms and
		// shows the call-failed toast.
		assertTrue(Serphone.calls.isEmpty());
		assertNull(AppDriver.next(500));
		assertEquals("呼叫失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAppKeyLoginFails() {
		// Cleared after setUp so the SDK starts with no key.
		System.clearProperty(ECDeviceKit.PROP_APPKEY);
		int me = register("小红");
		openApp();
		assertEquals(ECConnectState.CONNECT_FAILED, connectState(me));
		assertNull(Serphone.account);
	}
}
