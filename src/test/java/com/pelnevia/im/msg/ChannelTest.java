/*
 * Robolectric tests that sign a user in, push chat messages through the server's "msg" calls via
 * AppDriver, and check that they reach that user's screens over the channel Client keeps open. The
 * send helper builds the message JSON and returns the server's reply. start signs in and waits for
 * a heartbeat. spec, sessions and title read the main screen's tabs, and rows turns the session
 * list into a compact string the tests compare. The channel is shared by the process, so
 * closeChannel runs before every test; start must come before sessions because the tab pages come
 * from the screen it returns.
 */
package com.pelnevia.im.msg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.mina.Client;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.service.IMService;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.common.SessionActivity;
import com.pelnevia.im.ui.msg.DlgRoomActivity;
import com.pelnevia.im.ui.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTabHost;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/** The channel is one per process: a link left by an earlier test belongs to that test's app. */
	@Before
	public void closeChannel() {
		Client.close();
	}

	private MyApp app() {
		return MyApp.getApp(RuntimeEnvironment.getApplication());
	}

	private JSONObject send(User from, User to, String id, String text) {
		return send("privilege", from, to.getId(), 0, id, text);
	}

	/**
	 * Builds one message in the form the server's "msg" call expects and posts it; the reply's
	 * "result" is "success" when accepted. Private messages pass groupId 0, and room messages pass
	 * accepter 0 and groupId 0.
	 */
	private JSONObject send(String kind, User from, int to, int groupId, String id, String text) {
		JSONObject m = new JSONObject();
		m.put("groupId", groupId);
		m.put("id", id);
		m.put("sender", from.getId());
		m.put("senderName", from.getNickname());
		m.put("accepter", to);
		m.put("content", text);
		m.put("type", 0);
		// Only "checkMessage" carries a tag, and it is the same text as the content; the group
		// test passes "reqJoinGroup" and then "agreeJoinGroup" here.
		m.put("tag", kind.equals("checkMessage") ? text : "");
		m.put("date", System.currentTimeMillis());
		m.put("groupName", "老友");
		return AppDriver.call("msg", kind, "msg", m.toJSONString());
	}

	/** Starts signed in as user and returns the main screen once the channel answered a heartbeat. */
	private MyTabActivity start(User user) {
		AppDriver.signIn(user);
		// Cleared before launch, so the wait below only passes once the new channel has answered a
		// heartbeat, not on a flag left set earlier.
		app().setActive(false);
		// The launcher picks its screen from the stored user; with a signed-in user, the screen
		// reached within 3000 ms must be the tab screen.
		Activity screen = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		assertTrue(screen instanceof MyTabActivity);
		assertTrue(AppDriver.idleUntil(() -> app().isActive(), 5000));
		return (MyTabActivity) screen;
	}

	/** Robolectric's TabHost keeps the specs without starting their pages: the page is started from its spec. */
	private ShadowTabHost.ShadowTabSpec spec(MyTabActivity tab, String tag) {
		// Shadow.extract gives Robolectric's shadow of the TabHost, which keeps the tab specs by
		// tag.
		ShadowTabHost host = Shadow.extract(tab.getTabHost());
		return Shadow.extract(host.getSpecByTag(tag));
	}

	private SessionActivity sessions(MyTabActivity tab) {
		// Launches the messages page with the intent its spec holds, which gives a live
		// SessionActivity to inspect.
		return AppDriver.launch(SessionActivity.class, spec(tab, "消息").getContentAsIntent());
	}

	private String title(MyTabActivity tab) {
		// The indicator text carries the unread total, for instance "消息(1)" after one unread
		// message.
		return ((TextView) spec(tab, "消息").getIndicatorAsView()).getText().toString();
	}

	private String rows(SessionActivity s) {
		ListView list = (ListView) s.findViewById(R.id.session_listview);
		StringBuilder b = new StringBuilder();
		// Each row is built afresh with getView(i, null, list), so the string reflects the
		// adapter's current data rather than recycled views.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			b.append(((TextView) row.findViewById(R.id.item_session_title)).getText()).append(':');
			// The count is written only while its badge is VISIBLE: a row with one unread message
			// gives "title:1;", and a row with none gives "title:;".
			if (row.findViewById(R.id.item_session_unreadparent).getVisibility() == View.VISIBLE)
				b.append(((TextView) row.findViewById(R.id.item_session_unread)).getText());
			b.append(';');
		}
		return b.toString();
	}

	@Test
	public void privateMessageArrivesOverChannelAndShowsUnread() {
		User a = AppDriver.account("13940400001", "阿明"), b = AppDriver.account("13940400002", "小红");
		MyTabActivity tab = start(b);
		String pages = "";
		// The five tabs by tag, joined with a trailing space, pin down which page each tag starts.
		for (String t : new String[] { "消息", "我的", "动态", "发现", "钱包" })
			pages += spec(tab, t).getContentAsIntent().getComponent().getShortClassName() + " ";
		assertEquals(".ui.common.SessionActivity .ui.common.ContactsActivity .ui.tweet.TweetActivity .ui.common.CommunityActivity .ui.money.WolletActivity ", pages);
		SessionActivity s = sessions(tab);
		// A fresh id per run; the second send reuses it to check that a redelivered message is
		// neither stored nor counted twice.
		String id = UUID.randomUUID().toString();
		assertEquals("success", send(a, b, id, "你好").getString("result"));
		assertTrue(AppDriver.idleUntil(() -> rows(s).contains("阿明:1;"), 5000));
		// The community room row comes first, with no badge, ahead of the sender's row.
		assertEquals("社区聊天室:;阿明:1;", rows(s));
		assertTrue(AppDriver.idleUntil(() -> title(tab).equals("消息(1)"), 2000));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// Taken as a baseline, so the check below holds whatever the stored count is.
		int stored = new DBMsg(app()).getPrivilegeCount(a.getId());
		// the same message delivered again is stored once
		send(a, b, id, "你好");
		// Nothing is expected to change, so a fixed idle replaces a wait on a condition.
		AppDriver.idle(1000);
		assertEquals(stored, new DBMsg(app()).getPrivilegeCount(a.getId()));
		assertEquals("社区聊天室:;阿明:1;", rows(s));
		((ListView) s.findViewById(R.id.session_listview)).performItemClick(null, 1, 1);
		assertEquals(".ui.msg.DlgPrivilegeActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName());
	}

	@Test
	public void roomMessageFromAnotherUserShowsAsUnreadAndInTheOpenRoom() {
		User a = AppDriver.account("13940400008", "阿明"), b = AppDriver.account("13940400009", "小红");
		MyTabActivity tab = start(b);
		SessionActivity s = sessions(tab);
		assertEquals("success", send("roomChat", a, 0, 0, UUID.randomUUID().toString(), "有人吗").getString("result"));
		// The room row is the only row, now with one unread message.
		assertTrue(AppDriver.idleUntil(() -> rows(s).equals("社区聊天室:1;"), 5000));
		assertTrue(AppDriver.idleUntil(() -> title(tab).equals("消息(1)"), 2000));
		// The room screen stays open for the live delivery checked below.
		DlgRoomActivity room = AppDriver.launch(DlgRoomActivity.class);
		// the room's picker shows only the entries that need no friend or group
		for (int id : new int[] { R.id.view_inputpicker_img, R.id.view_inputpicker_camera, R.id.view_inputpicker_loc })
			assertEquals(View.VISIBLE, room.findViewById(id).getVisibility());
		for (int id : new int[] { R.id.view_inputpicker_give, R.id.view_inputpicker_ask, R.id.view_inputpicker_voice, R.id.view_inputpicker_vedio, R.id.view_inputpicker_money })
			assertEquals(View.INVISIBLE, room.findViewById(id).getVisibility());
		ListView list = (ListView) room.findViewById(R.id.message_listview);
		// Row count before the second message; the new message must appear at index shown.
		int shown = list.getAdapter().getCount();
		send("roomChat", a, 0, 0, UUID.randomUUID().toString(), "在吗");
		assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == shown + 1, 5000));
		View last = list.getAdapter().getView(shown, null, list);
		assertEquals("在吗", ((TextView) last.findViewById(R.id.msg_content)).getText().toString());
	}

	@Test
	public void messageSentWhileAwayArrivesAtNextLogin() {
		User a = AppDriver.account("13940400003", "阿明"), c = AppDriver.account("13940400004", "小青");
		// Sent before the receiver has signed in, so no channel of theirs is open when the server
		// gets it.
		send(a, c, UUID.randomUUID().toString(), "在吗");
		// Nothing is stored yet, so the launcher ends on the login screen.
		Activity login = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_phone)).setText(c.getUsername());
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// A successful login starts the tab screen within 5000 ms.
		Activity tab = AppDriver.next(5000);
		assertTrue(tab instanceof MyTabActivity);
		SessionActivity s = sessions((MyTabActivity) tab);
		assertTrue(AppDriver.idleUntil(() -> rows(s).contains("阿明:1;"), 5000));
	}

	@Test
	public void serviceHeartbeatMarksLinkAlive() {
		AppDriver.signIn(AppDriver.account("13940400005", "小白"));
		// Creating the service schedules its heartbeat alarm, which is read back from the shadow
		// AlarmManager.
		Robolectric.buildService(IMService.class).create();
		ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// Both flags are cleared so that only the work the alarm triggers can set them again.
		app().setActive(false);
		app().setUiActive(false);
		try {
			// Fires the alarm's PendingIntent as the system would; its checked exception is
			// rethrown unchecked.
			alarm.operation.send();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		assertTrue(AppDriver.idleUntil(() -> app().isActive() && app().isUiActive(), 5000));
	}

	@Test
	public void groupMessageArrivesBeforeAnyGroupWasOpened() {
		User a = AppDriver.account("13940400006", "阿明"), b = AppDriver.account("13940400007", "小红");
		AppDriver.call("group", "createGroup", "id", b.getId(), "name", "老友");
		// The account is new, so the list's first entry is the group created just above.
		int group = JSON.parseArray(AppDriver.call("group", "loadMyGroupList", "id", b.getId()).getString("list")).getJSONObject(0).getIntValue("id");
		String req = UUID.randomUUID().toString();
		// The join request and its agreement share one request id and are sent before the member
		// signs in.
		send("checkMessage", a, b.getId(), group, req, "reqJoinGroup");
		send("checkMessage", b, a.getId(), group, req, "agreeJoinGroup");
		SessionActivity s = sessions(start(b));
		assertEquals("success", send("groupChat", a, 0, group, UUID.randomUUID().toString(), "大家好").getString("result"));
		assertTrue(AppDriver.idleUntil(() -> rows(s).contains("老友:1;"), 5000));
		// A verification row and the group row appear around the room row, each counting one
		// unread message.
		assertEquals("验证消息:1;社区聊天室:;老友:1;", rows(s));
		ListView list = (ListView) s.findViewById(R.id.session_listview);
		String opened = "";
		for (int i = 0; i < 3; i++) {
			// Row positions 0, 1 and 2 open the check list, the room and the group dialog, in that
			// order.
			list.performItemClick(null, i, i);
			// getNextStartedActivity takes the recorded intent off the queue, so each tap reads
			// its own.
			opened += shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName() + " ";
		}
		assertEquals(".ui.msg.CheckListActivity .ui.msg.DlgRoomActivity .ui.msg.DlgGroupActivity ", opened);
		// After the taps, GroupData holds the group that received the message.
		assertEquals(group, GroupData.getGroup(app()).getId());
	}
}
