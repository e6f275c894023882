/*
 * Tests the chat screens end to end against the loopback server that AppDriver reaches, with the
 * UI driven under Robolectric. friends() creates two accounts and makes them friends by posting a
 * request and an agreement straight to the server. as() signs an account in and prepares its local
 * database, and chat() opens a private chat from the friend's card. The tests then send from the
 * UI and poll the sender's local message rows through rows(), last() and lastState() until the
 * expected state appears. Switching accounts and writing "{id}" on the static Client channel makes
 * the other side receive its held messages. Because that channel is static, closeChannel runs
 * before and after every test.
 */
package com.pelnevia.im.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.action.HostUtil;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.mina.Client;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.SettingActivity;
import com.pelnevia.im.ui.common.TcentMapActivity;
import com.pelnevia.im.ui.msg.DlgBaseActivity;
import com.pelnevia.im.ui.msg.DlgGroupActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.msg.DlgRoomActivity;
import com.pelnevia.im.ui.msg.RecordGroupActivity;
import com.pelnevia.im.ui.msg.RecordPrivilegeActivity;
import com.pelnevia.im.ui.user.FriendActivity;
import com.pelnevia.im.ui.user.UserActivity;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.view.FaceView;
import com.pelnevia.im.view.VoicePicker;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Counter appended to "139" to build usernames. Each account() call takes the next value, so
	 * no two accounts in a run share a number; the first is "13960600000", 11 characters.
	 */
	private static int next = 60600000;

	/** The device's media store as the camera intent meets it: a scanned file keeps its file uri. */
	public static class Media extends ContentProvider {
		/**
		 * Returns a Bundle whose EXTRA_STREAM is the file Uri of the path passed in arg.
		 * rowActionsCopyDeleteForwardAndShare registers this provider under MediaStore.AUTHORITY,
		 * so the camera flow resolves the shot to a plain file Uri.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true marks the provider as created. The data methods below are inert: query,
		 * getType and insert return null, and delete and update report 0 rows, so only call() does
		 * anything.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The channel is static and keeps the app it was opened for: each test opens its own. */
	@Before
	@After
	public void closeChannel() {
		// Runs under both @Before and @After, so a test neither inherits a channel from the
		// previous one nor leaves one open.
		Client.close();
	}

	private static MyApp app() {
		// Every helper that reads the local database wraps the Robolectric application this way,
		// so DBMsg always reads the store of whichever account as() signed in last.
		return MyApp.getApp(RuntimeEnvironment.getApplication());
	}

	/** Two new accounts that are friends. */
	private static User[] friends() {
		// Takes two values from next, so the two friends always have distinct usernames.
		User a = AppDriver.account("139" + next++, "甲"), b = AppDriver.account("139" + next++, "乙");
		JSONObject m = new JSONObject();
		// The same JSONObject is reused for both calls, with only sender, accepter and tag
		// swapped, so the request and the agreement carry the same id.
		m.put("id", "f" + a.getId());
		m.put("sender", a.getId());
		m.put("accepter", b.getId());
		m.put("tag", "reqAddFriend");
		// The friendship is made directly on the server through msg/checkMessage and never through
		// the UI. Every test therefore starts with it already in place.
		AppDriver.call("msg", "checkMessage", "msg", m.toJSONString());
		m.put("sender", b.getId());
		m.put("accepter", a.getId());
		m.put("tag", "agreeAddFriend");
		AppDriver.call("msg", "checkMessage", "msg", m.toJSONString());
		return new User[] { a, b };
	}

	private static void as(User u) {
		AppDriver.signIn(u);
		// Must follow signIn: the local database is set up again for the account just signed in
		// before any screen or DBMsg reads it.
		new DBInit(app()).init();
	}

	/** me opens the friend's card and taps 聊天. */
	private static DlgPrivilegeActivity chat(User me, User friend) {
		as(me);
		// The friend goes to UserActivity as fastjson text in the "user" extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user", JSON.toJSONString(friend));
		AppDriver.launch(UserActivity.class, i).findViewById(R.id.user_btn_chat).performClick();
		// Waits up to 2 s for the activity the tap started; the cast fails if the tap opened any
		// other screen.
		return (DlgPrivilegeActivity) AppDriver.next(2000);
	}

	private static List<Map<String, Object>> rows(User friend) {
		// Reads the signed-in user's side of the conversation. While A is signed in, rows(b) holds
		// what A sent to B; after as(b), rows(a) is B's copy.
		return new DBMsg(app()).getPrivilegeMsg(friend.getId());
	}

	private static Map<String, Object> last(List<Map<String, Object>> rows) {
		// Yields null for an empty list, so callers must check emptiness first, as lastState does.
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	private static boolean lastState(List<Map<String, Object>> rows, int state) {
		// False on an empty list, so a poll that waits for a state keeps going until the first row
		// exists. The stored state is unboxed from Integer.
		return !rows.isEmpty() && (Integer) last(rows).get("state") == state;
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.view_input_content)).setText(text);
		// Clicking send with blank text stores nothing and shows the voice picker instead (see
		// emptyTextIsNotSent).
		chat.findViewById(R.id.view_input_send).performClick();
	}

	/** The list row at position, as the adapter builds it. */
	private static View row(Activity act, int position) {
		// Chat screens extend DlgBaseActivity and use message_listview; the record screens use
		// chatLog_listview.
		ListView lv = (ListView) act.findViewById(act instanceof DlgBaseActivity ? R.id.message_listview : R.id.chatLog_listview);
		// Passing a null convertView makes the adapter build a fresh row from its current data,
		// even for a position that is not on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static int count(Activity act) {
		// Reads message_listview only, so it serves chat screens, not the record screens.
		return ((ListView) act.findViewById(R.id.message_listview)).getAdapter().getCount();
	}

	/** Long-presses v and picks item in the 操作 menu. */
	private static void menu(View v, String item) {
		v.performLongClick();
		// Assumes the most recent dialog is the menu that the long press just opened.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_parent);
		ListAdapter a = lv.getAdapter();
		// Clicks every position whose label equals item; if none matches, the call silently does
		// nothing.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i).equals(item))
				lv.performItemClick(null, i, i);
	}

	private static void confirm(String text) {
		// With text, fills the edit dialog and presses its right button. With null, presses the
		// right button of a select dialog, as used for delete and clear confirmations.
		Dialog d = ShadowDialog.getLatestDialog();
		if (text != null)
			((EditText) d.findViewById(R.id.dialog_edit_et)).setText(text);
		View ok = d.findViewById(text != null ? R.id.dialog_edit_tvright : R.id.dialog_select_tvright);
		ok.performClick();
	}

	private static File picture(String name) throws Exception {
		// Written to the public Pictures directory, where the tests expect the photo picker to
		// list it first.
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// An 8×8 ARGB PNG, enough to be a valid image for upload.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private static boolean onServer(String url) {
		try {
			// True when the image host returns at least one byte for the relative url; any
			// exception, such as a missing file, yields false.
			return new URL(HostUtil.getImageHost() + url).openStream().read() >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** What the server holds for u, drained as its client would on start. */
	private static JSONObject pending(User u) {
		return AppDriver.call("msg", "loadAllMessage", "id", u.getId());
	}

	@Test
	public void textWithFaceAndImageReachFriendComeBackDeliveredThenRead() throws Exception {
		// a sends and b receives; every rows(b) call below is read while a is signed in, until
		// as(b).
		User[] ab = friends();
		User a = ab[0], b = ab[1];
		DlgPrivilegeActivity chat = chat(a, b);
		EditText et = (EditText) chat.findViewById(R.id.view_input_content);
		et.setText("你好");
		// Opens the face panel; the 100 ms idle lets the face grid lay out before its first item
		// is tapped.
		chat.findViewById(R.id.view_input_iconface).performClick();
		AppDriver.idle(100);
		((GridView) chat.findViewById(R.id.page_face_grid)).performItemClick(null, 0, 0);
		// The typed text and face 0 are sent as one message; the stored content is the text
		// followed by the tag <img src='face_200'/>.
		chat.findViewById(R.id.view_input_send).performClick();
		// Polls up to 5 s until the last row reaches state 2. That row's label is then expected to
		// read "送达".
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(b), 2), 5000));
		assertEquals("你好<img src='face_200'/>", last(rows(b)).get("content"));
		assertEquals("送达", ((TextView) row(chat, count(chat) - 1).findViewById(R.id.msg_state)).getText().toString());

		// an image from the gallery: shown at once, uploaded, then sent with its url
		picture("p" + a.getId() + ".png");
		// Opens the input picker, then its image entry, which starts the photo screen.
		chat.findViewById(R.id.view_input_iconimg).performClick();
		chat.findViewById(R.id.view_inputpicker_img).performClick();
		Activity photos = AppDriver.next(2000);
		((ListView) photos.findViewById(R.id.photo_list)).performItemClick(null, 0, 0);
		photos.findViewById(R.id.head_common_btn).performClick();
		// The chat is handed the photo screen's result explicitly, as its onActivityResult input.
		shadowOf(chat).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		// Checked before any polling: the image row, type 1, is stored as soon as the picture is
		// chosen, before the upload ends.
		assertEquals(1, last(rows(b)).get("type"));
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(b), 2), 5000));
		String url = (String) last(rows(b)).get("content");
		// After the upload, content holds a server-relative path under "msg/" that the image host
		// serves.
		assertTrue(url.startsWith("msg/") && onServer(url));

		// B comes online: both are stored as privilege messages from A, and acked
		as(b);
		// Opens the channel as b; b's store is then expected to receive what the server held.
		Client.send(app(), "{" + b.getId() + "}");
		assertTrue(AppDriver.idleUntil(() -> rows(a).size() == 3, 5000));
		// The two sent messages come in as types 0 and 1 after the type 3 row that the friend
		// setup left.
		assertEquals(Arrays.asList(3, 0, 1), Arrays.asList(rows(a).get(0).get("type"), rows(a).get(1).get("type"), rows(a).get(2).get("type")));
		assertEquals(url, last(rows(a)).get("content"));
		DlgPrivilegeActivity chatB = chat(b, a);
		TextView text = (TextView) row(chatB, 1).findViewById(R.id.msg_content);
		// Row 1 of b's chat is the text message; the face tag is rendered as exactly one
		// ImageSpan.
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);

		// A comes back: the acks turn both into state 3 in A's open chat
		as(a);
		Client.send(app(), "{" + a.getId() + "}");
		// a's text row (index 1) and image row (last) must both reach state 3 once a reconnects.
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(b), 3) && (Integer) rows(b).get(1).get("state") == 3, 5000));
		AppDriver.idle(100);
		// State 3 is expected to show the same "送达" label as state 2.
		assertEquals("送达", ((TextView) row(chat, count(chat) - 1).findViewById(R.id.msg_state)).getText().toString());
	}

	@Test
	public void emptyTextIsNotSent() {
		User[] ab = friends();
		DlgPrivilegeActivity chat = chat(ab[0], ab[1]);
		// Whitespace only: nothing is stored, nothing reaches the server, and the voice picker
		// becomes visible.
		send(chat, "   ");
		AppDriver.idle(300);
		assertTrue(rows(ab[1]).isEmpty());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.view_input_voicepicker).getVisibility());
		// The server holds no "privilege" entry for b, so nothing was posted.
		assertFalse(pending(ab[1]).containsKey("privilege"));
	}

	@Test
	public void resendAfterFailedSendGoesThrough() {
		User[] ab = friends();
		User a = ab[0], b = ab[1];
		String admin = AppDriver.SERVER.getAdminPassword();
		// The admin account (id 1) sets a's "admin" field to 4. With that value a's next send is
		// expected to fail with state 1, and the value 0 set below lets the resend through.
		AppDriver.call("user", "editUser", "id", 1, "password", admin, "userId", a.getId(), "admin", 4);
		DlgPrivilegeActivity chat = chat(a, b);
		send(chat, "在吗");
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(b), 1), 5000));
		// The failed row is built from the adapter and keeps its listeners for the menu call
		// below.
		View failed = row(chat, count(chat) - 1);
		assertEquals("发送失败", ((TextView) failed.findViewById(R.id.msg_state)).getText().toString());
		assertFalse(pending(b).containsKey("privilege"));

		AppDriver.call("user", "editUser", "id", 1, "password", admin, "userId", a.getId(), "admin", 0);
		// Resend is reached by long-pressing the row's content and choosing "重发".
		menu(failed.findViewById(R.id.msg_content), "重发");
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(b), 2), 5000));
		JSONArray got = JSON.parseArray(pending(b).getString("privilege"));
		assertEquals("在吗", got.getJSONObject(0).getString("content"));
		// The resent message reaches b with the same id as the local row, so a resend reuses the
		// id rather than creating a new message.
		assertEquals(last(rows(b)).get("id"), got.getJSONObject(0).getString("id"));
	}

	@Test
	public void voiceIsRecordedWhilePressedUploadedSentAndPlayedOnTap() throws Exception {
		User[] ab = friends();
		DlgPrivilegeActivity chat = chat(ab[0], ab[1]);
		// With an empty input, send toggles to the voice picker instead of sending.
		chat.findViewById(R.id.view_input_send).performClick();
		VoicePicker picker = (VoicePicker) chat.findViewById(R.id.view_input_voicepicker);
		View btn = picker.findViewById(R.id.view_voice_btn);
		// Pressing starts recording, and the button label changes to "松开发送" while it is held.
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("松开发送", ((TextView) btn).getText().toString());
		// The picker's private path field names the file recording writes to; the test fills that
		// file itself.
		Field path = VoicePicker.class.getDeclaredField("path");
		path.setAccessible(true);
		FileOutputStream mic = new FileOutputStream((String) path.get(picker)); // what the microphone writes
		mic.write(new byte[] { '#', '!', 'A', 'M', 'R' });
		mic.close();
		// Holding for 1.1 s passes the minimum length. The press at the end of this test, with no
		// wait, is refused with "录音时间太短".
		Thread.sleep(1100);
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(ab[1]), 2), 5000));
		Map<String, Object> voice = last(rows(ab[1]));
		assertEquals(2, voice.get("type"));
		// After the 1.1 s hold, the voice row is expected with type 2 and tag "1".
		assertEquals("1", voice.get("tag"));
		assertTrue(onServer((String) voice.get("content")));

		// Gives the shadow media player a 5000 ms clip, with no preparation delay, for the full
		// url of the uploaded voice, so tapping the bubble can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HostUtil.getImageHost() + voice.get("content")), new ShadowMediaPlayer.MediaInfo(5000, 0));
		View bubble = row(chat, count(chat) - 1).findViewById(R.id.msg_parent);
		// The first tap starts playback ("正在播放"); the second tap stops it ("已取消播放").
		bubble.performClick();
		assertEquals("正在播放", ShadowToast.getTextOfLatestToast());
		bubble.performClick();
		assertEquals("已取消播放", ShadowToast.getTextOfLatestToast());

		// a press shorter than a second sends nothing
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationIsSentAndOpensOnTheMap() {
		// The test sets these properties and expects latitude 31.5 and longitude 121.25 back in
		// the sent message and on the map marker.
		System.setProperty("tencent.lat", "31.5");
		System.setProperty("tencent.lng", "121.25");
		User[] ab = friends();
		DlgPrivilegeActivity chat = chat(ab[0], ab[1]);
		chat.findViewById(R.id.view_input_iconimg).performClick();
		chat.findViewById(R.id.view_inputpicker_loc).performClick();
		Activity map = AppDriver.next(2000);
		TextView btn = (TextView) map.findViewById(R.id.head_common_btn);
		// The map screen's button reads "发送" only once a position is ready, so this waits up to 3
		// s before pressing it.
		assertTrue(AppDriver.idleUntil(() -> "发送".contentEquals(btn.getText()), 3000));
		btn.performClick();
		shadowOf(chat).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(ab[1]), 2), 5000));
		// A location message is type 7, and its tag is JSON holding the coordinates.
		assertEquals(7, last(rows(ab[1])).get("type"));
		assertEquals(121.25, JSON.parseObject((String) last(rows(ab[1])).get("tag")).getDoubleValue("longitude"), 1e-6);

		// Latitude is cleared before the message is opened, so the marker's 31.5 must come from
		// the stored tag.
		System.clearProperty("tencent.lat");
		row(chat, count(chat) - 1).findViewById(R.id.msg_parent).performClick();
		Activity shown = AppDriver.next(2000);
		assertTrue(shown instanceof TcentMapActivity);
		MapView view = (MapView) shown.findViewById(R.id.map_view);
		assertEquals(31.5, view.getMap().getMarkers().get(0).getPosition().getLatitude(), 1e-4);
	}

	@Test
	public void coinsAreGivenAndAskedFor() {
		User[] ab = friends();
		User a = ab[0], b = ab[1];
		DlgPrivilegeActivity chat = chat(a, b);
		chat.findViewById(R.id.view_inputpicker_give).performClick();
		// 10 is refused locally as too small, and nothing is sent.
		confirm("10");
		assertEquals("钰币太少了，都不好意思送!", ShadowToast.getTextOfLatestToast());
		chat.findViewById(R.id.view_inputpicker_give).performClick();
		confirm("30");
		// 30 passes the local check but the new account has no balance, so the server answers
		// "钰币不足".
		assertTrue(AppDriver.idleUntil(() -> "钰币不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The admin sets a's balance to 100, so the same gift of 30 now succeeds and b's balance
		// becomes 30.
		AppDriver.call("user", "editUser", "id", 1, "password", AppDriver.SERVER.getAdminPassword(), "userId", a.getId(), "value", 100);
		chat.findViewById(R.id.view_inputpicker_give).performClick();
		confirm("30");
		assertTrue(AppDriver.idleUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject user = JSON.parseObject(AppDriver.call("user", "loadUserById", "id", b.getId(), "userId", b.getId()).getString("user"));
		assertEquals(30, user.getIntValue("value"));

		chat.findViewById(R.id.view_inputpicker_ask).performClick();
		// Asking is done through the edit dialog; its text becomes the end of the message content.
		confirm("给点吧");
		assertTrue(AppDriver.idleUntil(() -> "你成功的向对方发起了索要钰币的消息".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject m = JSON.parseArray(pending(b).getString("privilege")).getJSONObject(0);
		assertEquals("[系统消息][向你索要了一次钰币]给点吧", m.getString("content"));
		assertEquals(a.getId(), m.getIntValue("sender"));
		// The request goes to b through the server only; a's local store keeps no row for it.
		assertTrue(rows(b).isEmpty());
	}

	@Test
	public void groupMessageGoesToEveryMemberButTheSender() {
		User[] ab = friends();
		// c is not a's friend and joins only through the group.
		User a = ab[0], b = ab[1], c = AppDriver.account("139" + next++, "丙");
		AppDriver.call("group", "createGroup", "id", a.getId(), "password", "123456", "name", "同学");
		// a is a fresh account, so the first group in a's list is the one just created.
		JSONObject g = JSON.parseArray(AppDriver.call("group", "loadMyGroupList", "id", a.getId()).getString("list")).getJSONObject(0);
		for (User u : new User[] { b, c })
			AppDriver.joinGroup(a, g.getIntValue("id"), u);
		as(a);
		// Drains a's held messages, so the check at the end sees only what this send produced.
		pending(a);
		// Stores the group's JSON locally before the chat is opened by the group's name.
		GroupData.setGroup(g.toJSONString(), app());
		IntentUtil.toGroup(AppDriver.launch(RecordGroupActivity.class), g.getString("name"));
		DlgGroupActivity chat = (DlgGroupActivity) AppDriver.next(2000);
		assertEquals("同学", ((TextView) chat.findViewById(R.id.head_common_title)).getText().toString());
		// the picker hides the entries that only a private chat serves
		for (int id : new int[] { R.id.view_inputpicker_give, R.id.view_inputpicker_ask, R.id.view_inputpicker_voice, R.id.view_inputpicker_vedio })
			assertEquals(View.INVISIBLE, chat.findViewById(id).getVisibility());
		send(chat, "大家好");
		DBMsg db = new DBMsg(app());
		// Group rows are read by group id with the kind "groupChat".
		assertTrue(AppDriver.idleUntil(() -> lastState(db.getGroupMsg(g.getIntValue("id"), "groupChat"), 2), 5000));
		for (User u : new User[] { b, c }) {
			// Each other member gets the text and the group name in its held "groupChat" list.
			JSONObject m = JSON.parseArray(pending(u).getString("groupChat")).getJSONObject(0);
			assertEquals("大家好", m.getString("content"));
			assertEquals("同学", m.getString("groupName"));
		}
		assertFalse(pending(a).containsKey("groupChat"));
	}

	@Test
	public void roomMessageIsKeptAndShownInItsHistory() {
		User[] ab = friends();
		as(ab[0]);
		DlgRoomActivity room = AppDriver.launch(DlgRoomActivity.class);
		send(room, "有人吗");
		// Room messages are stored locally under group id 0 with the kind "roomChat".
		assertTrue(AppDriver.idleUntil(() -> lastState(new DBMsg(app()).getGroupMsg(0, "roomChat"), 2), 5000));
		// Opens the room's history; row(log, 0) reads its chatLog_listview.
		room.findViewById(R.id.message_head_log).performClick();
		Activity log = AppDriver.next(2000);
		assertEquals("有人吗", ((TextView) row(log, 0).findViewById(R.id.msg_content)).getText().toString());
	}

	@Test
	public void rowActionsCopyDeleteForwardAndShare() throws Exception {
		User[] ab = friends();
		User a = ab[0], b = ab[1];
		DlgPrivilegeActivity chat = chat(a, b);
		send(chat, "第一条");
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(b), 2), 5000));
		// The count before deletion, so the asserts below expect exactly one row fewer on screen
		// and in the store.
		int n = count(chat);
		menu(row(chat, n - 1).findViewById(R.id.msg_content), "复制");
		ClipboardManager cbm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第一条", cbm.getPrimaryClip().getItemAt(0).getText().toString());
		menu(row(chat, n - 1).findViewById(R.id.msg_content), "删除");
		// The delete confirmation is a select dialog, hence null.
		confirm(null);
		assertEquals(n - 1, count(chat));
		assertEquals(n - 1, rows(b).size());

		// an image from the camera; tap opens the viewer with the full url; share posts it; forward opens the friend list
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		chat.findViewById(R.id.view_inputpicker_camera).performClick();
		// The camera intent is captured rather than run; its EXTRA_OUTPUT Uri names the file that
		// the chat will read.
		Intent camera = shadowOf(app()).getNextStartedActivity();
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Stands in for the camera by moving a real PNG to that output path before the result is
		// delivered.
		picture("c" + a.getId() + ".png").renameTo(shot);
		// Only RESULT_OK with no data intent is needed; the chat finds the shot at the path it
		// chose.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(AppDriver.idleUntil(() -> lastState(rows(b), 2), 5000));
		String url = (String) last(rows(b)).get("content");
		assertTrue(url.startsWith("msg/") && onServer(url));
		AppDriver.idle(100);
		ListView lv = (ListView) chat.findViewById(R.id.message_listview);
		// Uses the laid-out last child, so the touches below reach the view the list actually
		// shows.
		View img = lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.msg_img);
		// Empties the queue of started activities, so the assertNull below sees only what the
		// press itself opened.
		while (shadowOf(app()).getNextStartedActivity() != null)
			;
		long t = SystemClock.uptimeMillis();
		// Down and up are 800 ms apart at the same point, and the looper idles in between, so the
		// gesture counts as a long press.
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppDriver.idle(800);
		img.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 5, 5, 0));
		AppDriver.idle(100);
		assertNull(shadowOf(app()).getNextStartedActivity()); // a long press opens the menu only
		// Dismisses the menu that the long press opened before the plain tap.
		ShadowDialog.getLatestDialog().dismiss();
		img.performClick();
		// The viewer receives the image host joined with the stored relative url.
		assertEquals(HostUtil.getImageHost() + url, shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
		menu(img, "分享到动态");
		// The dialog text "看图" becomes the post's text; the shared post's images field must equal
		// the message url.
		confirm("看图");
		assertTrue(AppDriver.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// a is fresh, so the first post in a's list is the one just shared.
		JSONObject theme = JSON.parseArray(AppDriver.call("theme", "loadMyThemeList", "id", a.getId(), "start", 0).getString("list")).getJSONObject(0);
		assertEquals(url, theme.getString("images"));
		menu(img, "转发好友");
		Intent forward = shadowOf(app()).getNextStartedActivity();
		assertEquals(FriendActivity.class.getName(), forward.getComponent().getClassName());
		// Choosing forward starts the friend list and finishes the chat.
		assertTrue(chat.isFinishing());
		FriendActivity pick = AppDriver.launch(FriendActivity.class, forward);
		ListView friends = (ListView) pick.findViewById(R.id.common_listview);
		// Waits until the list holds more than two entries before clicking position 1.
		assertTrue(AppDriver.idleUntil(() -> friends.getAdapter().getCount() > 2, 5000));
		// Position 1 is expected to be b, since b's held messages then include the forwarded
		// image.
		friends.performItemClick(null, 1, 1);
		assertTrue(AppDriver.next(5000) instanceof DlgPrivilegeActivity);
		JSONArray got = JSON.parseArray(pending(b).getString("privilege"));
		assertEquals(url, got.getJSONObject(got.size() - 1).getString("content"));
		assertEquals(3, got.size()); // 第一条, the image and its forward
		// The forward keeps type 1, an image.
		assertEquals(1, got.getJSONObject(2).getIntValue("type"));
	}

	@Test
	public void historyPagesBackAndClears() {
		User[] ab = friends();
		User a = ab[0], b = ab[1];
		// Posts 35 text messages straight to the server's msg/privilege, with ids "h<id>-0" to
		// "h<id>-34".
		for (int i = 0; i < 35; i++) {
			JSONObject m = new JSONObject();
			m.put("id", "h" + a.getId() + "-" + i);
			m.put("sender", a.getId());
			m.put("accepter", b.getId());
			m.put("content", "第" + i + "条");
			m.put("tag", "");
			m.put("date", System.currentTimeMillis());
			AppDriver.call("msg", "privilege", "msg", m.toJSONString());
		}
		as(b);
		Client.send(app(), "{" + b.getId() + "}");
		// 36 rows: the 35 messages plus the row from the friend setup.
		assertTrue(AppDriver.idleUntil(() -> rows(a).size() == 36, 5000));
		Intent i = new Intent(app(), RecordPrivilegeActivity.class).putExtra("id", a.getId());
		RecordPrivilegeActivity log = AppDriver.launch(RecordPrivilegeActivity.class, i);
		ListView list = (ListView) log.findViewById(R.id.chatLog_listview);
		// With 30 rows a page, 36 rows make 2 pages: 30 and then 6.
		assertEquals("/2", ((TextView) log.findViewById(R.id.chatLog_tv_total)).getText().toString());
		assertEquals(30, list.getAdapter().getCount());
		log.findViewById(R.id.chatLog_tv_next).performClick();
		assertEquals(6, list.getAdapter().getCount());
		// Position 5 on page 2 is the last row, the last message posted ("第34条").
		assertEquals("第34条", ((TextView) row(log, 5).findViewById(R.id.msg_content)).getText().toString());
		log.findViewById(R.id.chatLog_tv_last).performClick();
		assertEquals(30, list.getAdapter().getCount());
		log.findViewById(R.id.chatLog_tv_clear).performClick();
		// Confirms the clear dialog; b's store loses every row from a, and the record screen
		// finishes.
		confirm(null);
		assertTrue(rows(a).isEmpty());
		assertTrue(log.isFinishing());
	}

	@Test
	public void faceTabsOfferThe243Faces() {
		User[] ab = friends();
		DlgPrivilegeActivity chat = chat(ab[0], ab[1]);
		FaceView faces = (FaceView) chat.findViewById(R.id.view_input_face);
		chat.findViewById(R.id.view_input_iconface).performClick();
		int total = 0;
		for (int tab : new int[] { R.id.face_qq, R.id.face_weixin, R.id.face_tieba, R.id.face_momo, R.id.face_ali }) {
			faces.findViewById(tab).performClick();
			ViewPager pager = (ViewPager) faces.findViewById(R.id.face_vPager);
			// A limit of 4 keeps every page of a tab built as a child, which the next assert
			// checks, so all grids can be counted.
			pager.setOffscreenPageLimit(4);
			AppDriver.idle(100);
			assertEquals(pager.getAdapter().getCount(), pager.getChildCount());
			for (int i = 0; i < pager.getChildCount(); i++)
				total += ((GridView) pager.getChildAt(i).findViewById(R.id.page_face_grid)).getAdapter().getCount();
		}
		// The grid sizes of the five tabs must add up to 243.
		assertEquals(243, total);
	}

	@Test
	public void chatBackgroundComesFromTheSettings() throws Exception {
		User[] ab = friends();
		as(ab[0]);
		SettingActivity settings = AppDriver.launch(SettingActivity.class);
		picture("bg" + ab[0].getId() + ".png");
		settings.findViewById(R.id.seting_bg_btn).performClick();
		Activity photos = AppDriver.next(2000);
		((ListView) photos.findViewById(R.id.photo_list)).performItemClick(null, 0, 0);
		photos.findViewById(R.id.head_common_btn).performClick();
		// The settings screen receives the chosen picture as its background; a chat opened
		// afterwards must show it as a BitmapDrawable.
		shadowOf(settings).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertTrue(chat(ab[0], ab[1]).findViewById(R.id.message_parent).getBackground() instanceof BitmapDrawable);
	}
}
