/*
 * Robolectric tests drive the Discover tab's screens against the server that AppDriver reaches,
 * checking both what each screen draws and what the server then holds. Each test registers and
 * signs in a fresh account through user(), launches activities, clicks their views and waits with
 * AppDriver.idleUntil for asynchronous results. The helpers server(), stats() and admin() read the
 * user and the click counters back from the server, or set a field on it with the admin password.
 * Every test uses a different phone number, so accounts never collide. System properties that
 * tests set for position and version are cleared after each test.
 */
package com.pelnevia.im.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nzh.cmn.img.FileCache;
import com.nzh.cmn.view.SwitchButton;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.data.Setting;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.mina.Client;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.*;
import com.pelnevia.im.ui.console.PushActivity;
import com.pelnevia.im.ui.group.GroupCreateActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.user.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@Before
	public void closeChannel() {
		// Called before every test, ahead of any sign-in or server call the test makes.
		Client.close();
	}

	@After
	public void noPosition() {
		// Set by nearbyListsWhoAllowsItWithDistance and versionAndFeedback; cleared after every
		// test so a later test runs with neither the position nor the version override.
		System.clearProperty("tencent.lat");
		System.clearProperty("tencent.lng");
		System.clearProperty("pelnevia.version");
	}

	static MyApp app() {
		// Tests read the locally signed-in user from this object through getUser_2, to compare it
		// with the server's copy.
		return MyApp.getApp(RuntimeEnvironment.getApplication());
	}

	/** A new account of that sex, signed in on the tables the start screen makes. */
	static User user(String phone, String nick, int sex) {
		// A verification code must be requested first: register is then sent the code the server
		// reports for that phone. Every account gets the password "123456", which the setFlag call
		// in the nearby test depends on.
		AppDriver.call("user", "requestCode", "username", phone);
		User u = JSON.parseObject(AppDriver.call("user", "register", "username", phone, "password", "123456", "nickname", nick,
				"sex", sex, "code", AppDriver.SERVER.getCode(phone)).getString("user"), User.class);
		// The "user" field of the register reply is parsed into a User, which is signed in before
		// it is returned, so the newest account created is the active one.
		signIn(u);
		return u;
	}

	static void signIn(User u) {
		// DBInit runs only after the sign-in, so the local tables are made for this user;
		// signOnceThenLevelUpWithCoins also calls this again to load a fresh server copy.
		AppDriver.signIn(u);
		new DBInit(RuntimeEnvironment.getApplication()).init();
	}

	/** The user as the server keeps it. */
	static JSONObject server(User u) {
		return JSON.parseObject(AppDriver.call("user", "loadUserById", "userId", u.getId()).getString("user"));
	}

	/** What the admin console does: sets u's key on the server. */
	static void admin(User u, String key, int value) {
		// Account id 1 plus the server's admin password authorise the edit; key and value go in as
		// one field, for example "value" 10 to give 10 coins or "lv" 99.
		AppDriver.call("user", "editUser", "id", 1, "password", AppDriver.SERVER.getAdminPassword(), "userId", u.getId(), key, value);
	}

	static String toast(String prefix) {
		// String.valueOf turns a missing toast into "null", so startsWith never throws; the wait's
		// result is ignored, and the latest text is returned anyway so that a failing assertEquals
		// shows the toast that did appear.
		AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix), 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent started() {
		// The 100 ms idle lets a click's handler start its activity; getNextStartedActivity
		// consumes the intent and gives null when nothing started, which the ghost check asserts.
		AppDriver.idle(100);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The rows of the screen's list as drawn: "nickname|other". */
	static List<String> rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.common_listview);
		// The list adapter is unwrapped so only data rows are read, not the header or footer
		// views.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row is drawn fresh with a null convertView, giving the text exactly as the
			// adapter binds it.
			View row = ad.getView(i, null, lv);
			l.add(((TextView) row.findViewById(R.id.view_nick_name)).getText() + "|" + ((TextView) row.findViewById(R.id.item_user_other)).getText());
		}
		return l;
	}

	static int indexOf(List<String> rows, String nick) {
		// Matching on nick followed by "|" keeps one nickname from matching another that merely
		// begins with it; -1 means no row.
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).startsWith(nick + "|"))
				return i;
		return -1;
	}

	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Presses the right-hand button of the latest dialog, the confirmation in the level-up and
		// push flows.
		d.findViewById(com.nzh.cmn.R.id.dialog_select_tvright).performClick();
	}

	static String stats() {
		// Returns a JSON object of click counters keyed by numeric codes, read with the admin
		// credentials.
		return AppDriver.call("user", "statistics", "id", 1, "password", AppDriver.SERVER.getAdminPassword()).getString("stat");
	}

	@Test
	public void discoverTabButtonsOpenTheirScreensAndAreCounted() {
		User me = user("13910100001", "发现者", 0);
		// MainActivity hands off to the tab screen, and the "发现" tab's content intent is launched
		// directly as its own activity.
		Activity main = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		assertTrue(main instanceof MyTabActivity);
		TabHost host = ((MyTabActivity) main).getTabHost();
		CommunityActivity page = AppDriver.launch(CommunityActivity.class, shadowOf(shadowOf(host).getSpecByTag("发现")).getContentAsIntent());
		// ids and screens are parallel arrays: the button at each index must start the screen at
		// the same index.
		int[] ids = { R.id.com_personal, R.id.com_group, R.id.com_sign, R.id.com_near, R.id.com_shake, R.id.com_online, R.id.com_game,
				R.id.com_lottery, R.id.com_rank, R.id.com_sale, R.id.com_push };
		Class<?>[] screens = { PersonalActivity.class, GroupCreateActivity.class, SignActivity.class, NearUserActivity.class, ShakeActivity.class,
				OnlineActivity.class, GameListActivity.class, LotteryActivity.class, RankActivity.class, SaleActivity.class, PushActivity.class };
		// Counters are read before any click so that the increases can be checked at the end.
		JSONObject before = JSON.parseObject(stats());
		for (int i = 0; i < ids.length; i++) {
			page.findViewById(ids[i]).findViewById(R.id.view_btn_parent).performClick();
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
		page.findViewById(com.nzh.cmn.R.id.view_header_btn).performClick();
		assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
		// the ghost view costs 10 coins: refused without, opened with them
		View ghost = page.findViewById(R.id.com_ghost).findViewById(R.id.view_btn_parent);
		ghost.performClick();
		assertEquals("钰币不足，查看需要10钰币", toast("钰币"));
		assertNull(started());
		// Exactly 10 coins are granted, so paying for the ghost view must leave the server at 0.
		admin(me, "value", 10);
		ghost.performClick();
		assertEquals("消耗了10钰币", toast("消耗"));
		assertEquals(GhostActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(0, server(me).getIntValue("value"));
		// Each listed counter must rise by exactly one; counter 7 must rise by two. The ghost
		// button is the only view clicked twice here. Counting lands asynchronously, so the check
		// is polled for up to 5000 ms.
		int[] codes = { 1, 3, 6, 19, 8, 9, 10, 12, 13, 14, 18 };
		assertTrue(AppDriver.idleUntil(() -> {
			JSONObject now = JSON.parseObject(stats());
			for (int c : codes)
				if (now.getIntValue("" + c) != before.getIntValue("" + c) + 1)
					return false;
			return now.getIntValue("7") == before.getIntValue("7") + 2;
		}, 5000));
	}

	@Test
	public void signOnceThenLevelUpWithCoins() {
		User me = user("13910100002", "签到者", 0);
		SignActivity s = AppDriver.launch(SignActivity.class);
		assertEquals("签到", text(s, R.id.sign_btn_text));
		s.findViewById(R.id.sign_btn_sign).performClick();
		// A new account starts at 0 coins, so the 11-coin reward shows as exactly 11.
		assertEquals("签到成功，钰币+11", toast("签到"));
		assertEquals("钰币：11", text(s, R.id.sign_tv_value));
		// the second sign-in the same day: the screen shows it done, the server refuses it
		SignActivity again = AppDriver.launch(SignActivity.class);
		assertEquals("已签到", text(again, R.id.sign_btn_text));
		assertFalse(again.findViewById(R.id.sign_btn_sign).isEnabled());
		// Calling the server's sign directly shows that the refusal is enforced there and not only
		// by the disabled button; the balance stays 11.
		assertEquals("签到时间未到，请稍后再来", AppDriver.call("user", "sign", "id", me.getId()).getString("result"));
		assertEquals(11, server(me).getIntValue("value"));
		// level 1 to 2 costs 20 coins
		again.findViewById(R.id.sign_uplv).performClick();
		assertEquals("钰币不足", toast("钰币不足"));
		admin(me, "value", 30);
		// The server copy is serialised and parsed back into a User and signed in again, so the
		// local user carries the 30 coins before the screen is reopened.
		signIn(JSON.parseObject(JSON.toJSONString(server(me)), User.class));
		SignActivity up = AppDriver.launch(SignActivity.class);
		assertEquals("LV1-LV2:  -20", text(up, R.id.sign_nextlv));
		up.findViewById(R.id.sign_uplv).performClick();
		confirm();
		assertEquals("升级成功!", toast("升级"));
		assertEquals("我的等级: 2", text(up, R.id.sign_lv));
		assertEquals("LV2-LV3:  -40", text(up, R.id.sign_nextlv));
		// 30 coins minus the 20-coin level-up leaves 10, and the next step now costs 40.
		assertEquals(10, server(me).getIntValue("value"));
		assertEquals(2, server(me).getIntValue("lv"));
	}

	@Test
	public void lotteryDrawsOnceADay() {
		User me = user("13910100003", "抽奖者", 0);
		LotteryActivity l = AppDriver.launch(LotteryActivity.class);
		// Start is pressed twice with 200 ms between; after that the top area should show the
		// scratch prompt.
		l.findViewById(R.id.lottery_start).performClick();
		AppDriver.idle(200);
		l.findViewById(R.id.lottery_start).performClick();
		TextView top = (TextView) l.findViewById(R.id.lottery_top);
		assertEquals("用力刮开有奖", top.getText().toString());
		// A single touch down at (1,1) on the scratch area is enough to reveal the prize.
		top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(AppDriver.idleUntil(() -> top.getText().toString().startsWith("钰币 +"), 5000));
		// The prefix "钰币 +" is four characters, so for "钰币 +17" substring(4) gives "17".
		int prize = Integer.parseInt(top.getText().toString().substring(4));
		assertTrue(prize >= 1 && prize <= 30);
		// The account began with 0 coins, so both the server and the local user must hold exactly
		// the prize.
		assertEquals(prize, server(me).getIntValue("value"));
		assertEquals(prize, app().getUser_2().getValue());
		// A relaunched screen disables start, and the server itself refuses a second draw without
		// changing the balance.
		assertFalse(AppDriver.launch(LotteryActivity.class).findViewById(R.id.lottery_start).isEnabled());
		JSONObject again = AppDriver.call("user", "loadLottery", "id", me.getId());
		assertEquals("今天已经抽过奖了", again.getString("result"));
		assertEquals(prize, server(me).getIntValue("value"));
	}

	@Test
	public void rankListsByLevelAndOpensTheCard() {
		User top = user("13910100004", "排行第一", 0);
		// Level 99 puts this account first in the level ranking.
		admin(top, "lv", 99);
		user("13910100005", "看排行", 0);
		RankActivity r = AppDriver.launch(RankActivity.class);
		assertTrue(AppDriver.idleUntil(() -> rows(r).size() > 1, 5000));
		assertEquals("排行第一|等级:99   钰币:0", rows(r).get(0));
		((ListView) r.findViewById(R.id.common_listview)).performItemClick(null, 1, 0);
		Activity card = AppDriver.next(3000);
		assertTrue(card instanceof UserActivity);
	}

	@Test
	public void onlineFiltersBySex() {
		User girl = user("13910100006", "在线女生", 1), boy = user("13910100007", "在线男生", 0);
		OnlineActivity o = AppDriver.launch(OnlineActivity.class);
		// Waiting until the boy appears proves the list loaded before filtering; each filter then
		// waits for the other sex to disappear.
		assertTrue(AppDriver.idleUntil(() -> indexOf(rows(o), boy.getNickname()) >= 0, 5000));
		o.findViewById(com.nzh.cmn.R.id.head_common_btn).performClick();
		AppDriver.pick("只看女生");
		assertTrue(AppDriver.idleUntil(() -> indexOf(rows(o), boy.getNickname()) < 0, 5000));
		assertTrue(indexOf(rows(o), girl.getNickname()) >= 0);
		o.findViewById(com.nzh.cmn.R.id.head_common_btn).performClick();
		AppDriver.pick("只看男生");
		assertTrue(AppDriver.idleUntil(() -> indexOf(rows(o), girl.getNickname()) < 0, 5000));
		assertTrue(indexOf(rows(o), boy.getNickname()) >= 0);
	}

	@Test
	public void nearbyListsWhoAllowsItWithDistance() {
		User far = user("13910100008", "附近可见", 0), hidden = user("13910100009", "附近隐身", 0);
		// This account is 0.0135 degrees of latitude north of the searcher, about 0.0135 × 111.2
		// km, which gives the 1501 m asserted below.
		AppDriver.call("user", "upLoadLocation", "userId", far.getId(), "latitude", 31.2439, "longitude", 121.4737, "location", "上海-上海");
		AppDriver.call("user", "upLoadLocation", "userId", hidden.getId(), "latitude", 31.2305, "longitude", 121.4737, "location", "上海-上海");
		// The hidden account sits about 11 m from the searcher but turns off isNear, so it must be
		// left out despite being the closest.
		assertEquals("success", AppDriver.call("user", "setFlag", "id", hidden.getId(), "password", "123456", "isNear", 0).getString("result"));
		// the conversation list of the main screen uploads my position
		User me = user("13910100010", "找附近", 0);
		System.setProperty("tencent.lat", "31.2304");
		System.setProperty("tencent.lng", "121.4737");
		Activity main = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		// Opening the "消息" tab's content is what uploads the searcher's position from the two
		// properties; the poll waits until the server's distance from the searcher to far becomes
		// 1501.
		AppDriver.launch(SessionActivity.class, shadowOf(shadowOf(((MyTabActivity) main).getTabHost()).getSpecByTag("消息")).getContentAsIntent());
		assertTrue(AppDriver.idleUntil(() -> JSON.parseObject(AppDriver.call("user", "loadUserById", "userId", far.getId(), "myId", me.getId())
				.getString("user")).getIntValue("distance") == 1501, 5000));
		NearUserActivity n = AppDriver.launch(NearUserActivity.class);
		assertTrue(AppDriver.idleUntil(() -> indexOf(rows(n), far.getNickname()) >= 0, 5000));
		assertTrue(rows(n).get(indexOf(rows(n), far.getNickname())).startsWith("附近可见|1.5km | "));
		assertEquals(-1, indexOf(rows(n), hidden.getNickname()));
		// The searcher never appears in their own nearby list.
		assertEquals(-1, indexOf(rows(n), me.getNickname()));
		// the filter is for VIPs only
		n.findViewById(com.nzh.cmn.R.id.head_common_btn).performClick();
		assertEquals("只有VIP用户才可以筛选查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shakeMatchesAShakerAndGreetsThem() {
		User other = user("13910100011", "也在摇", 1);
		// The other account shakes first with empty content, so the server has a shaker waiting
		// when this user shakes.
		AppDriver.call("user", "shake", "userId", other.getId(), "content", "");
		user("13910100012", "摇一摇", 0);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered before ShakeActivity launches, so the screen can find it
		// when it starts.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		ShakeActivity s = AppDriver.launch(ShakeActivity.class);
		EditText et = (EditText) s.findViewById(R.id.shake_et);
		// The button fills the greeting field, and the test waits for it; that word is what the
		// match must deliver.
		s.findViewById(R.id.shake_btn).performClick();
		assertTrue(AppDriver.idleUntil(() -> et.getText().length() > 0, 5000));
		String word = et.getText().toString();
		// An x acceleration of 30 on top of gravity is the simulated shake.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 30, 0, 9.8f }).build());
		assertTrue(AppDriver.idleUntil(() -> s.findViewById(R.id.shake_card).getVisibility() == View.VISIBLE, 5000));
		assertEquals(other.getNickname(), text(s, R.id.shake_nickname));
		// The greeting reaches the matched user as a private message containing the word.
		assertTrue(AppDriver.call("msg", "loadAllMessage", "id", other.getId()).getString("privilege").contains(word));
		s.findViewById(R.id.shake_card).performClick();
		Intent chat = started();
		assertEquals(DlgPrivilegeActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.getNickname(), chat.getStringExtra("name"));
		// a shake without a greeting asks for one; the detector reports again once restarted
		AppDriver.idle(1200);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 30, 0, 9.8f }).build());
		assertTrue(AppDriver.idleUntil(() -> s.findViewById(R.id.shake_no).getVisibility() == View.VISIBLE, 5000));
		assertEquals("你还没有填写上方的互动内容喔^_^", text(s, R.id.shake_no_text));
	}

	@Test
	public void gameListOpensThePageAndCountsTheClick() {
		user("13910100013", "看文摘", 0);
		String url = "http://127.0.0.1:" + AppDriver.SERVER.getHttpPort() + "/PelneviaImage/theme/welcome.png";
		AppDriver.call("common", "addGame", "name", "文摘一号", "url", url, "orderNo", -1000, "avator", "");
		GameListActivity g = AppDriver.launch(GameListActivity.class);
		ListView lv = (ListView) g.findViewById(R.id.common_listview);
		assertTrue(AppDriver.idleUntil(() -> lv.getAdapter().getCount() > 2, 5000));
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		assertEquals("文摘一号", ((TextView) row.findViewById(R.id.game_item_name)).getText().toString());
		assertEquals("人气:0", ((TextView) row.findViewById(R.id.game_item_desc)).getText().toString());
		lv.performItemClick(null, 1, 0);
		Activity web = AppDriver.next(1000);
		assertTrue(web instanceof WebViewActivity);
		assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(AppDriver.idleUntil(() -> AppDriver.call("common", "loadGameList", "start", 0).getString("list").contains("\"hot\":1"), 5000));
	}

	@Test
	public void pushReachesOnlyTheChosenSexAndCostsCoins() {
		User girl = user("13910100014", "收推送女", 1), boy = user("13910100015", "收推送男", 0);
		User me = user("13910100016", "推送者", 0);
		PushActivity p = AppDriver.launch(PushActivity.class);
		// The push-to-all option is hidden for this account, so a sex must be chosen.
		assertEquals(View.GONE, p.findViewById(R.id.push_all).getVisibility());
		((EditText) p.findViewById(R.id.push_content)).setText("大家好");
		p.findViewById(R.id.push_female).performClick();
		p.findViewById(R.id.push_send).performClick();
		confirm();
		// A new account holds 0 coins, so the first confirmed send is refused.
		assertEquals("钰币不足", toast("钰币"));
		admin(me, "value", 10005);
		p.findViewById(R.id.push_send).performClick();
		confirm();
		assertEquals("一键发送消息成功", toast("一键"));
		// 10005 coins minus the push leaves 5, so the push cost 10000.
		assertEquals(5, server(me).getIntValue("value"));
		String got = AppDriver.call("msg", "loadAllMessage", "id", girl.getId()).getString("privilege");
		assertTrue(got.contains("大家好") && got.contains("\"tag\":\"push\""));
		// The boy was not in the chosen sex, so he has no private messages at all.
		assertNull(AppDriver.call("msg", "loadAllMessage", "id", boy.getId()).getString("privilege"));
	}

	@Test
	public void settingsStoreTheSwitchesWhereTheyBelong() throws Exception {
		User me = user("13910100017", "设置者", 0);
		SettingActivity s = AppDriver.launch(SettingActivity.class);
		SwitchButton mute = (SwitchButton) s.findViewById(R.id.setting_mute), near = (SwitchButton) s.findViewById(R.id.setting_near);
		SwitchButton push = (SwitchButton) s.findViewById(R.id.setting_push), voice = (SwitchButton) s.findViewById(R.id.setting_voice);
		// Defaults for a new account: push, voice and nearby on, do-not-disturb off.
		assertTrue(push.isChecked() && voice.isChecked() && near.isChecked() && !mute.isChecked());
		// do-not-disturb is kept on the server
		mute.performClick();
		assertTrue(AppDriver.idleUntil(() -> app().getUser_2().getState() == 1, 5000));
		assertEquals(1, server(me).getIntValue("state"));
		// a refused change flips the switch back
		UserData.setString(app(), "paassword", "654321");
		near.performClick();
		assertEquals("请重新登录", toast("请"));
		// After the refusal the switch is back to checked and the server still has isNear 1.
		assertTrue(near.isChecked());
		assertEquals(1, server(me).getIntValue("isNear"));
		// sound and push stay on the device
		voice.performClick();
		push.performClick();
		// These two settings are checked only on the device, through Setting and UserData.
		assertFalse(Setting.getState("1", s));
		assertEquals("false", UserData.getString(app(), "accept_push"));
		// A freshly launched settings screen reads do-not-disturb back as on.
		assertTrue(((SwitchButton) AppDriver.launch(SettingActivity.class).findViewById(R.id.setting_mute)).isChecked());
		// the image cache is counted and cleared; the chat background is set from a picked photo and reset
		File dir = new File(FileCache.getDirectory(".pelnevia"));
		for (String f : new String[] { "a.jpg", "b.jpg" })
			new File(dir, f).createNewFile();
		// n is counted after adding the two files, so it includes whatever the cache directory
		// already held.
		int n = dir.listFiles().length;
		SettingActivity again = AppDriver.launch(SettingActivity.class);
		assertEquals("图片缓存       共" + n + "个", text(again, R.id.seting_cache_title));
		again.findViewById(R.id.seting_cache_btn).performClick();
		assertTrue(AppDriver.idleUntil(() -> text(again, R.id.seting_cache_title).equals("清理完毕    剩余0个文件"), 5000));
		assertEquals(0, dir.listFiles().length);
		// The photo is written in the parent directory so the cache clearing does not touch it.
		File photo = new File(dir.getParentFile(), "photo.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		again.findViewById(R.id.seting_bg_btn).performClick();
		Intent pick = started();
		// The picker's result is delivered with request code 6666 and a JSON array holding the
		// photo's path.
		shadowOf(again).receiveResult(pick, 6666, new Intent().putExtra("photos", "[\"" + photo.getPath() + "\"]"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(dir, "bg.jpg").length() > 0);
		again.findViewById(R.id.seting_bg_reset).performClick();
		assertEquals("已恢复", ShadowToast.getTextOfLatestToast());
		// File.length is 0 both for an empty file and for a missing one, so the reset may delete
		// bg.jpg or empty it.
		assertEquals(0, new File(dir, "bg.jpg").length());
	}

	@Test
	public void versionAndFeedback() {
		User me = user("13910100018", "反馈者", 0);
		AppDriver.launch(SettingActivity.class).findViewById(R.id.seting_version_btn).performClick();
		VersionActivity v = (VersionActivity) AppDriver.next(1000);
		assertEquals("1.0", text(v, R.id.version_tv_now));
		assertTrue(AppDriver.idleUntil(() -> text(v, R.id.version_tv_new).equals("已是最新版本"), 5000));
		// Checking the version records the client's version 1.0 on the server.
		assertEquals("1.0", server(me).getString("version"));
		// With this property set to 1.2, the version check reports a newer release that can be
		// downloaded.
		System.setProperty("pelnevia.version", "1.2");
		VersionActivity newer = AppDriver.launch(VersionActivity.class);
		assertTrue(AppDriver.idleUntil(() -> text(newer, R.id.version_tv_new).equals("1.2 点击下载"), 5000));
		newer.findViewById(R.id.version_tv_new).performClick();
		// The click starts an intent whose data is the APK's URL on the local server's HTTP port.
		assertEquals("http://127.0.0.1:" + AppDriver.SERVER.getHttpPort() + "/PelneviaImage/apk/pelnevia-1.2.apk", started().getDataString());
		newer.findViewById(R.id.version_btn_debug).performClick();
		DebugActivity d = (DebugActivity) AppDriver.next(1000);
		((EditText) d.findViewById(R.id.debug_content)).setText("聊天页面闪退");
		d.findViewById(R.id.debug_send).performClick();
		assertEquals("问题报告已发送！", ShadowToast.getTextOfLatestToast());
		// Sending the report toasts and finishes the debug screen; the report then appears in the
		// server's debug list.
		assertTrue(d.isFinishing());
		assertTrue(AppDriver.idleUntil(() -> AppDriver.call("common", "loadDebugList", "start", 0).getString("list")
				.contains("\"content\":\"聊天页面闪退\""), 5000));
	}

	@Test
	public void exitQuitsOrSwitchesAccount() {
		User me = user("13910100019", "退出者", 0);
		// Marking the app inactive first shows that launching the main screen sets it active and
		// marks the user online on the server.
		app().setActive(false);
		Activity main = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		assertTrue(AppDriver.idleUntil(() -> app().isActive(), 5000));
		assertEquals(1, server(me).getIntValue("online"));
		// The Discover page is kept so that quitting can be shown to finish it as well.
		CommunityActivity page = AppDriver.launch(CommunityActivity.class, shadowOf(shadowOf(((MyTabActivity) main).getTabHost()).getSpecByTag("发现")).getContentAsIntent());
		SettingActivity s = AppDriver.launch(SettingActivity.class);
		s.findViewById(R.id.setting_exit).performClick();
		// Switching account opens the login screen, finishes settings and sets the server's online
		// flag back to 0.
		AppDriver.pick("切换账号");
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(s.isFinishing());
		assertTrue(AppDriver.idleUntil(() -> server(me).getIntValue("online") == 0, 5000));
		s = AppDriver.launch(SettingActivity.class);
		s.findViewById(R.id.setting_exit).performClick();
		// Quitting finishes both the settings screen and the Discover page launched earlier.
		AppDriver.pick("退出程序");
		assertTrue(s.isFinishing() && page.isFinishing());
	}
}
