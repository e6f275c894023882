/*
 * Covers editing one's own profile and forwarding a message, reusing FriendTest's edit, toast and
 * befriend helpers. The profile test edits list rows by position and feeds a picker result to the
 * screen to upload an avatar. It checks the server serves that image, and that a blocked account's
 * change leaves it in place. It then saves and reads every value back from the user card. The
 * forward test puts a received message into the local table, opens the forward screen with it and
 * checks both the server's copy for the friend and the local copy.
 */
package com.pelnevia.im.friend;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.user.FriendActivity;
import com.pelnevia.im.ui.user.PersonalActivity;
import com.pelnevia.im.ui.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileEditShowsOnTheCard() throws Exception {
		User u = AppDriver.account("13951500012", "子五");
		AppDriver.signIn(u);
		PersonalActivity p = AppDriver.launch(PersonalActivity.class);
		ListView lv = (ListView) p.findViewById(R.id.personal_listview);
		// Rows 3 to 7 of the personal list are nickname, signature, birthday, address and emotion,
		// each edited through its own dialog.
		lv.performItemClick(null, 3, 0);
		FriendTest.edit("新名五");
		lv.performItemClick(null, 4, 0);
		FriendTest.edit("天天向上");
		lv.performItemClick(null, 5, 0);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so 2 is March; March 7 gives the constellation the card later
		// shows.
		d.updateDate(1995, 2, 7);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		lv.performItemClick(null, 6, 0);
		FriendTest.edit("广东深圳");
		lv.performItemClick(null, 7, 0);
		AppDriver.pick("已婚");

		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(f);
		// A 40 by 40 PNG written to the cache acts as the photo the picker returns.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The picker result uses request code 6666 and a photos extra holding a JSON array of
		// paths.
		shadowOf(p).receiveResult(pick, 6666, new Intent().putExtra("photos", JSON.toJSONString(new String[] { f.getPath() })));
		FriendTest.toast("上传成功!");
		// The avatar path is read from u after the upload and kept for the checks below.
		String url = u.getAvator();
		// Polls an HTTP GET of the image until the server answers 200.
		Callable<Boolean> stored = () -> ((HttpURLConnection) new URL("http://127.0.0.1:"
				+ AppDriver.SERVER.getHttpPort() + "/PelneviaImage/" + url).openConnection()).getResponseCode() == 200;
		assertTrue(AppDriver.idleUntil(stored, 3000));
		// a refused change keeps the picture that the server still points at
		String admin = AppDriver.SERVER.getAdminPassword();
		// Setting admin to 8 makes the server refuse profile changes; it is reset to 0 after the
		// check.
		AppDriver.call("user", "editUser", "id", 1, "password", admin, "userId", u.getId(), "admin", 8);
		shadowOf(p).receiveResult(pick, 6666, new Intent().putExtra("photos", JSON.toJSONString(new String[] { f.getPath() })));
		FriendTest.toast("你已被禁止修改资料");
		// The image must stay reachable for the whole 1.5 seconds, so the wait for it to vanish
		// must time out.
		assertFalse(AppDriver.idleUntil(() -> !stored.call(), 1500));
		AppDriver.call("user", "editUser", "id", 1, "password", admin, "userId", u.getId(), "admin", 0);

		p.findViewById(com.nzh.cmn.R.id.head_common_btn).performClick();
		FriendTest.toast("修改成功");
		p = AppDriver.launch(PersonalActivity.class);
		((ListView) p.findViewById(R.id.personal_listview)).performItemClick(null, 2, 0);
		UserActivity card = (UserActivity) AppDriver.next(3000);
		assertEquals("新名五", ((TextView) card.findViewById(R.id.view_nick_name)).getText().toString());
		assertEquals("天天向上", ((TextView) card.findViewById(R.id.user_note_content)).getText().toString());
		assertEquals("广东深圳", ((TextView) card.findViewById(R.id.user_adress)).getText().toString());
		assertTrue(((TextView) card.findViewById(R.id.user_emotion)).getText().toString().endsWith("已婚"));
		assertEquals("双鱼座", ((TextView) card.findViewById(R.id.user_constellation)).getText().toString());
		card.findViewById(R.id.user_avator).performClick();
		// The avatar opens a viewer whose url is the image host followed by the stored path.
		assertEquals(com.pelnevia.im.action.HostUtil.getImageHost() + url, AppDriver.next(1000).getIntent().getStringExtra("url"));
	}

	@Test
	public void forwardReachesTheFriend() {
		User a = AppDriver.account("13951500013", "丑五"), b = AppDriver.account("13951500014", "寅五"),
				c = AppDriver.account("13951500015", "卯五");
		// Only c is a's friend, so the forward list shows c and not the sender b.
		FriendTest.befriend(a, c);
		AppDriver.signIn(a);
		new DBInit(RuntimeEnvironment.getApplication()).init();
		Msg m = new Msg();
		m.setId("fw5");
		m.setSender(b.getId());
		m.setAccepter(a.getId());
		m.setContent("转给你看");
		m.setDescription("privilege");
		m.setDate(System.currentTimeMillis());
		DBMsg db = new DBMsg(RuntimeEnvironment.getApplication());
		// The message from b is stored locally as a private message to a, so the forward screen
		// gets it in the map form the table returns.
		db.addMessage(m);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FriendActivity.class)
				.putExtra("msg", JSON.toJSONString(db.getPrivilegeMsg(b.getId()).get(0)));
		FriendActivity fa = AppDriver.launch(FriendActivity.class, in);
		ListView lv = (ListView) fa.findViewById(R.id.common_listview);
		// Three rows are expected, and position 1 is taken to be c.
		assertTrue(AppDriver.idleUntil(() -> lv.getAdapter().getCount() == 3, 3000));
		lv.performItemClick(null, 1, 0);
		DlgPrivilegeActivity chat = (DlgPrivilegeActivity) AppDriver.next(3000);
		assertEquals("卯五", chat.getIntent().getStringExtra("name"));
		JSONObject got = JSON.parseArray(AppDriver.call("msg", "loadAllMessage", "id", c.getId()).getString("privilege")).getJSONObject(0);
		// The server holds the forwarded text for c with a as its sender.
		assertEquals("转给你看" + a.getId(), got.getString("content") + got.getIntValue("sender"));
		List<Map<String, Object>> mine = db.getPrivilegeMsg(c.getId());
		// Locally, the newest message with c carries the same text and state 2.
		assertEquals("转给你看2", mine.get(mine.size() - 1).get("content") + "" + mine.get(mine.size() - 1).get("state"));
	}
}
