/*
 * Robolectric tests that drive the group screens against the server reached through AppDriver.
 * Helpers first set up server state: they make numbered accounts, create groups with an uploaded
 * avatar, and add members. Screens are opened only after the user is signed in, through signIn or
 * as(); as() also pulls pending messages and waits for every JsonTask to end. Tests then tap views
 * and read list rows through their adapters. They assert toasts, local data and server answers.
 */
package com.pelnevia.im.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.action.MessageAction;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.ContactsActivity;
import com.pelnevia.im.ui.group.GroupActivity;
import com.pelnevia.im.ui.group.GroupCreateActivity;
import com.pelnevia.im.ui.group.GroupDataActivity;
import com.pelnevia.im.ui.group.GroupFindActivity;
import com.pelnevia.im.ui.msg.CheckListActivity;
import com.pelnevia.im.ui.msg.DlgGroupActivity;
import com.pelnevia.im.ui.search.SearchGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
	/**
	 * Shared by every test in the JVM and never reset, so each user() call gets a fresh username;
	 * tests also append it to group names so a name search matches only their own group.
	 */
	private static int n;

	private static User user(String nick) {
		// The counter is padded to five digits, so the first call gives the prefix followed by
		// 00001.
		return AppDriver.account("139770" + String.format("%05d", ++n), nick);
	}

	private static MyApp app() {
		return MyApp.getApp(RuntimeEnvironment.getApplication());
	}

	/**
	 * Credentials come first and the caller's pairs follow them, so the server treats the call as
	 * made by u; a key repeated in kv would appear twice in the array.
	 */
	private static JSONObject call(User u, String module, String action, Object... kv) {
		List<Object> l = new ArrayList<Object>(Arrays.asList("id", u.getId(), "username", u.getUsername(), "password", "123456"));
		l.addAll(Arrays.asList(kv));
		return AppDriver.call(module, action, l.toArray());
	}

	private static List<JSONObject> groups(User u) {
		// The server answers with a "list" field holding a JSON array, parsed here into rows;
		// start 0 asks for the first page.
		return JSON.parseArray(AppDriver.call("group", "loadMyGroupList", "id", u.getId(), "start", 0).getString("list"), JSONObject.class);
	}

	/** A group made by owner on the server with the others as members; its row as the owner sees it. */
	private static JSONObject group(User owner, String name, User... members) {
		// A random file name keeps each group's avatar path unique, so later status checks on that
		// path concern this group only.
		String avator = "avator/" + UUID.randomUUID() + ".png";
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.SERVER.getHttpPort()
					+ "/PelneviaImage/ImageUpload?url=" + avator).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(new byte[] { 1 });
			// The avatar must be stored before createGroup is called with its path; a failed
			// upload stops the helper here.
			assertEquals(200, c.getResponseCode());
		} catch (Exception e) {
			// Checked exceptions are wrapped so tests can call this helper without declaring them.
			throw new RuntimeException(e);
		}
		call(owner, "group", "createGroup", "name", name, "type", "闲聊", "intro", "简介", "avator", avator);
		List<JSONObject> l = groups(owner);
		// The newest group is taken to be the last row of the owner's list.
		JSONObject g = l.get(l.size() - 1);
		for (User m : members)
			AppDriver.joinGroup(owner, g.getIntValue("id"), m);
		// The list is read again after the joins so the row returned carries the updated
		// membership; the index is the one found before the joins.
		return groups(owner).get(l.size() - 1);
	}

	/** Signs u in as the start screen finds a stored user. */
	private static void signIn(User u) {
		AppDriver.signIn(u);
		new DBInit(app()).init();
	}

	/** Signs u in and lets the app fetch what waits for u, as a login does. */
	private static void as(User u) {
		signIn(u);
		// Loading runs as background tasks, so the helper blocks until none is running before the
		// test reads local data.
		MessageAction.loadAllMsg(app(), "login");
		waitTasks();
	}

	private static void waitTasks() {
		// The timeout result is ignored: a wait that runs past 5000 ms does not fail here, only
		// the assertions that follow.
		AppDriver.idleUntil(() -> JsonTask.running() == 0, 5000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirm(int id) {
		// Acts on the dialog shown most recently, so it must come right after the click that opens
		// the dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static ActivityController<ContactsActivity> contacts(User u) {
		signIn(u);
		// setup() takes the screen through create, start and resume; the controller is returned so
		// tests can pause and resume it to make it reload.
		return Robolectric.buildActivity(ContactsActivity.class).setup();
	}

	/** Taps the first row of the contacts screen's groups page once loaded: the group's chat. */
	private static DlgGroupActivity chat(ContactsActivity c) {
		ListView l = groupPage(c);
		// The page loads its groups asynchronously, so the click waits until at least one row
		// exists.
		assertTrue(AppDriver.idleUntil(() -> rows(l).size() > 0, 5000));
		// Position 1 is the first data row, because the list has a header at position 0; rows()
		// unwraps that header, so its index 0 is the same row.
		l.performItemClick(null, 1, 0);
		// The started screen is cast to the chat screen, so any other screen ends the test with a
		// ClassCastException.
		return (DlgGroupActivity) AppDriver.next(2000);
	}

	/** The chat's header icon: the group's card. */
	private static GroupDataActivity card(DlgGroupActivity chat) {
		chat.findViewById(R.id.head_common_iv).performClick();
		return (GroupDataActivity) AppDriver.next(2000);
	}

	/**
	 * Opens a group's card straight from a row passed as the "group" extra, without going through
	 * a chat.
	 */
	private static GroupDataActivity card(JSONObject g) {
		return AppDriver.launch(GroupDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupDataActivity.class).putExtra("group", g.toJSONString()));
	}

	private static void pickImage(Activity act) throws Exception {
		// Takes the picker intent the screen started; it must follow the tap that opens the
		// picker.
		Intent pick = shadowOf(act).getNextStartedActivity();
		File f = File.createTempFile("avator", ".png");
		// An 8x8 RGB PNG is written so the screen receives a real image file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		// The result comes back with request code 6666 and a "photos" extra holding a JSON array
		// with the one file path.
		shadowOf(act).receiveResult(pick, 6666, new Intent().putExtra("photos", JSON.toJSONString(Arrays.asList(f.getPath()))));
	}

	private static int fileStatus(String url) throws Exception {
		// Only the HTTP status is read; tests expect 200 while the file exists and 404 once it is
		// removed.
		return ((HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.SERVER.getHttpPort() + "/PelneviaImage/" + url)
				.openConnection()).getResponseCode();
	}

	/** The groups page of the contacts screen. */
	private static ListView groupPage(Activity contacts) {
		ViewGroup pager = (ViewGroup) contacts.findViewById(R.id.contact_vPager);
		// Each pager page may contain a common_listview; the first one whose adapter is set is
		// taken as the groups page.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.common_listview);
			if (v != null && ((ListView) v).getAdapter() != null)
				return (ListView) v;
		}
		// Null when no page has loaded yet, so a caller that uses the result right away fails with
		// a NullPointerException.
		return null;
	}

	private static List<Map> rows(ListView l) {
		// A header wrapper is removed so getListItem returns only the data rows, without the
		// header.
		Object a = l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
		return ((MyBaseAdapter) a).getListItem();
	}

	@Test
	public void createGroupUploadsItsAvatar() throws Exception {
		User a = user("阿甲");
		ActivityController<ContactsActivity> contacts = contacts(a);
		GroupCreateActivity act = AppDriver.launch(GroupCreateActivity.class);
		((EditText) act.findViewById(R.id.group_edit_name)).setText("读书会");
		((EditText) act.findViewById(R.id.group_edit_type)).setText("读书");
		act.findViewById(R.id.group_edit_finish).performClick();
		// Finishing with no avatar set stops with this toast and creates nothing.
		assertEquals("你还没有设置头像", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.group_edit_avator).performClick();
		pickImage(act);
		act.findViewById(R.id.group_edit_finish).performClick();
		// The screen finishes only after creation succeeds, so the wait also covers the server
		// call.
		assertTrue(AppDriver.idleUntil(act::isFinishing, 5000));
		assertEquals("创建成功!", ShadowToast.getTextOfLatestToast());
		// The account is new and owns no other group, so index 0 is the one just created.
		JSONObject g = groups(a).get(0);
		assertEquals("读书会", g.getString("name"));
		assertEquals(a.getId(), g.getIntValue("owner"));
		// The avatar upload can finish after the screen closes, so its file is polled until the
		// server serves it.
		assertTrue(AppDriver.idleUntil(() -> fileStatus(g.getString("avator")) == 200, 5000));
		// Pausing and resuming makes the contacts screen reload its groups page.
		contacts.pause().resume();
		assertTrue(AppDriver.idleUntil(() -> rows(groupPage(contacts.get())).size() == 1, 5000));
	}

	@Test
	public void groupPageListsMyGroupsAndOpensTheChat() {
		User a = user("阿甲"), b = user("阿乙");
		group(a, "羽毛球", b);
		signIn(b);
		ContactsActivity act = AppDriver.launch(ContactsActivity.class);
		ListView l = groupPage(act);
		assertTrue(AppDriver.idleUntil(() -> rows(l).size() == 1, 5000));
		// Loading the page also fills GroupData's MYGROUP cache, which is read here.
		assertEquals("羽毛球", GroupData.getList(act, GroupData.MYGROUP).get(0).get("name"));
		// getView(1) on the header adapter draws the first data row.
		View row = l.getAdapter().getView(1, null, l);
		// The count text is members over size; 2 counts the owner and b.
		assertEquals("[2/50]", ((TextView) row.findViewById(R.id.group_item_count)).getText().toString());
		l.performItemClick(row, 1, 0);
		Activity chat = AppDriver.next(2000);
		assertTrue(chat instanceof DlgGroupActivity);
		assertEquals("羽毛球", text(chat, R.id.head_common_title));
	}

	@Test
	public void findAskToJoinAndTheOwnerAccepts() {
		User a = user("阿甲"), b = user("阿乙");
		// Appending the counter keeps the search result to this test's group; the second group's
		// name differs and must not match.
		String name = "围棋" + n;
		group(a, name);
		group(a, "象棋" + n);
		signIn(b);
		GroupFindActivity find = AppDriver.launch(GroupFindActivity.class);
		((EditText) find.findViewById(R.id.findGroup_et)).setText(name);
		find.findViewById(R.id.findGroup_btn).performClick();
		SearchGroupActivity search = (SearchGroupActivity) AppDriver.next(2000);
		ListView l = (ListView) search.findViewById(R.id.search_listview);
		assertTrue(AppDriver.idleUntil(() -> rows(l).size() > 0, 5000));
		// All tasks are let finish so late result pages are in before exactly one row is asserted.
		waitTasks();
		assertEquals(1, rows(l).size());
		l.performItemClick(null, 1, 0);
		GroupDataActivity card = (GroupDataActivity) AppDriver.next(2000);
		assertEquals(name, text(card, R.id.group_data_name));
		assertEquals("阿甲", text(card, R.id.group_data_owner));
		// The exit control is hidden for someone who is not a member.
		assertEquals(View.GONE, card.findViewById(R.id.group_data_exit).getVisibility());
		card.findViewById(R.id.group_data_btn).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_et)).setText("我想加入");
		confirm(R.id.dialog_edit_tvright);
		// The button text changes only after the request reaches the server, so it is polled.
		assertTrue(AppDriver.idleUntil(() -> "已申请加入".equals(text(card, R.id.group_data_btn)), 5000));

		// Switching to the owner loads the join request into the owner's check list.
		as(a);
		CheckListActivity check = AppDriver.launch(CheckListActivity.class);
		ListView cl = (ListView) check.findViewById(R.id.checkList_listview);
		// The check list has no header, so position 0 is its first request.
		View row = cl.getAdapter().getView(0, null, cl);
		assertEquals("入群申请", ((TextView) row.findViewById(R.id.item_check_title)).getText().toString());
		row.findViewById(R.id.item_check_btn).performClick();
		// Accepting adds b on the server; b's group list is polled until it shows one group.
		assertTrue(AppDriver.idleUntil(() -> groups(b).size() == 1, 5000));

		as(b);
		ListView page = groupPage(AppDriver.launch(ContactsActivity.class));
		// Both size and name are checked inside the wait, because the page may draw before its
		// rows update.
		assertTrue(AppDriver.idleUntil(() -> rows(page).size() == 1 && name.equals(rows(page).get(0).get("name")), 5000));
	}

	@Test
	public void membersChatAndAMutedMemberGetsNothing() {
		User a = user("阿甲"), b = user("阿乙"), c = user("阿丙");
		JSONObject g = group(a, "足球", b, c);
		int id = g.getIntValue("id");
		signIn(c);
		// c mutes the group before any message is sent; waitTasks makes sure that request has
		// ended first.
		card(g).findViewById(R.id.group_data_msgclose).performClick();
		waitTasks();
		say(b, id, "大家好");
		say(b, id, "我是阿乙");

		as(a);
		// The owner's local store holds b's two messages in sending order.
		assertEquals(Arrays.asList("大家好", "我是阿乙"), said(id));
		DlgGroupActivity chat = chat(contacts(a).get());
		((EditText) chat.findViewById(R.id.view_input_content)).setText("欢迎");
		chat.findViewById(R.id.view_input_send).performClick();
		waitTasks();
		// The owner's own message is looked up in the local store by content; after the send task
		// the test expects its state to be 2.
		assertEquals(2, ((Number) new DBMsg(app()).getGroupMsg(id, "groupChat").stream().filter(r -> "欢迎".equals(r.get("content")))
				.findFirst().get().get("state")).intValue());
		say(b, id, "谢谢");
		// Messages are fetched again so the open chat receives b's later message; reduce keeps the
		// last row.
		MessageAction.loadAllMsg(app(), "login");
		waitTasks();
		assertEquals("谢谢", rows((ListView) chat.findViewById(R.id.message_listview)).stream().reduce((x, y) -> y).get().get("content"));
		card(chat).findViewById(R.id.group_data_log).performClick();
		ListView log = (ListView) AppDriver.next(2000).findViewById(R.id.chatLog_listview);
		// The chat log screen must list the same non-type-3 contents, in the same order, as the
		// local store.
		assertEquals(said(id), rows(log).stream().filter(r -> ((Number) r.get("type")).intValue() != 3).map(r -> r.get("content"))
				.collect(java.util.stream.Collectors.toList()));

		as(b);
		// b's local store has only the owner's message, because b's own messages were sent from
		// the other device through say().
		assertEquals(Arrays.asList("欢迎"), said(id));
		as(c);
		// The muted member receives none of the messages.
		assertEquals(Arrays.asList(), said(id));
	}

	/** u's message to the group from u's other device. */
	private static void say(User u, int group, String text) {
		// A random UUID gives each message a distinct id.
		JSONObject msg = new JSONObject();
		msg.put("id", UUID.randomUUID().toString());
		msg.put("sender", u.getId());
		msg.put("groupId", group);
		msg.put("content", text);
		msg.put("date", System.currentTimeMillis());
		// The call carries only the message, without the credential pairs that call() adds.
		AppDriver.call("msg", "groupChat", "msg", msg.toJSONString());
	}

	private static List<Object> said(int group) {
		List<Object> l = new ArrayList<Object>();
		// Rows of type 3 are skipped; the rest are listed as content in store order.
		for (Map<String, Object> r : new DBMsg(app()).getGroupMsg(group, "groupChat"))
			if (((Number) r.get("type")).intValue() != 3)
				l.add(r.get("content"));
		return l;
	}

	@Test
	public void ownerRemovesAMember() {
		User a = user("阿甲"), b = user("阿乙");
		group(a, "篮球", b);
		// For the owner, the card's main button opens the member list.
		card(chat(contacts(a).get())).findViewById(R.id.group_data_btn).performClick();
		ListView l = (ListView) AppDriver.next(2000).findViewById(R.id.common_listview);
		// Two rows are expected: the owner and b.
		assertTrue(AppDriver.idleUntil(() -> rows(l).size() == 2, 5000));
		View owner = l.getAdapter().getView(1, null, l), other = l.getAdapter().getView(2, null, l);
		assertEquals("[群主]", ((TextView) owner.findViewById(R.id.item_user_other)).getText().toString());
		// The owner's own row does not show the remove control.
		assertEquals(View.INVISIBLE, owner.findViewById(R.id.item_user_desc).getVisibility());
		other.findViewById(R.id.item_user_desc).performClick();
		confirm(R.id.dialog_select_tvright);
		// The row leaves the list right after the confirm, before the server is checked.
		assertEquals(1, rows(l).size());
		assertTrue(AppDriver.idleUntil(() -> groups(b).isEmpty(), 5000));
	}

	@Test
	public void ownerEditsTheGroupAndMembersSeeIt() {
		User a = user("阿甲"), b = user("阿乙");
		group(a, "登山", b);
		GroupDataActivity card = card(chat(contacts(a).get()));
		card.findViewById(R.id.group_data_edit).performClick();
		GroupCreateActivity edit = (GroupCreateActivity) AppDriver.next(2000);
		assertEquals("登山", text(edit, R.id.group_edit_name));
		((EditText) edit.findViewById(R.id.group_edit_name)).setText("登山队");
		((EditText) edit.findViewById(R.id.group_edit_intro)).setText("周末爬山");
		edit.findViewById(R.id.group_edit_finish).performClick();
		assertTrue(AppDriver.idleUntil(edit::isFinishing, 5000));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A successful edit also closes the card it was opened from.
		assertTrue(card.isFinishing());
		ListView l = groupPage(contacts(b).get());
		// The intro is checked inside the wait, since b's page may first draw from an older copy.
		assertTrue(AppDriver.idleUntil(() -> rows(l).size() == 1 && "周末爬山".equals(rows(l).get(0).get("intro")), 5000));
		assertEquals("登山队", rows(l).get(0).get("name"));
	}

	@Test
	public void leavingAndDissolvingTakeTheGroupOffTheLists() throws Exception {
		User a = user("阿甲"), b = user("阿乙");
		String name = "跑步" + n;
		group(a, name, b);
		ActivityController<ContactsActivity> cb = contacts(b);
		GroupDataActivity card = card(chat(cb.get()));
		// A member sees exit but not dissolve.
		assertEquals(View.GONE, card.findViewById(R.id.group_data_del).getVisibility());
		card.findViewById(R.id.group_data_exit).performClick();
		confirm(R.id.dialog_select_tvright);
		assertTrue(card.isFinishing());
		waitTasks();
		assertEquals("退出群组成功!", ShadowToast.getTextOfLatestToast());
		// The avatar path is read before the reload, while the page still lists the group b left.
		String avator = rows(groupPage(cb.get())).get(0).get("avator").toString();
		cb.pause().resume();
		assertTrue(AppDriver.idleUntil(() -> rows(groupPage(cb.get())).isEmpty(), 5000));
		// Leaving does not remove the group, so its avatar is still served.
		assertEquals(200, fileStatus(avator));

		ActivityController<ContactsActivity> ca = contacts(a);
		card = card(chat(ca.get()));
		// The owner sees dissolve but not exit.
		assertEquals(View.GONE, card.findViewById(R.id.group_data_exit).getVisibility());
		card.findViewById(R.id.group_data_del).performClick();
		confirm(R.id.dialog_select_tvright);
		waitTasks();
		assertEquals("解散群组成功!", ShadowToast.getTextOfLatestToast());
		// Dissolving removes the avatar file on the server, which is polled until it returns 404.
		assertTrue(AppDriver.idleUntil(() -> fileStatus(avator) == 404, 5000));
		ca.pause().resume();
		assertTrue(AppDriver.idleUntil(() -> rows(groupPage(ca.get())).isEmpty(), 5000));
		// The dissolved group no longer turns up in a search by its unique name.
		assertEquals(0, AppDriver.call("group", "searchGroup", "start", 0, "search", name).getIntValue("size"));
	}

	@Test
	public void myGroupsScreenListsCreatesAndOpensChats() {
		User a = user("阿甲");
		group(a, "桥牌");
		signIn(a);
		GroupActivity act = AppDriver.launch(GroupActivity.class);
		ListView l = (ListView) act.findViewById(R.id.common_listview);
		assertTrue(AppDriver.idleUntil(() -> rows(l).size() == 1, 5000));
		// The id of the listed row must also be found in GroupData's cache.
		assertNotNull(GroupData.getMyGroupById(act, ((Number) rows(l).get(0).get("id")).intValue()));
		l.performItemClick(null, 1, 0);
		assertEquals("桥牌", text(AppDriver.next(2000), R.id.head_common_title));
		// The header button on this screen opens the create screen.
		act.findViewById(R.id.head_common_btn).performClick();
		assertTrue(AppDriver.next(2000) instanceof GroupCreateActivity);
	}

	@Test
	public void aRefusedJoinLeavesTheButtonAndAFullGroupHidesIt() {
		User a = user("阿甲"), b = user("阿乙");
		JSONObject g = group(a, "网球");
		// The group is deleted on the server first, so b's card is opened from a stale row.
		call(a, "group", "delGroup", "groupId", g.getIntValue("id"));
		signIn(b);
		GroupDataActivity card = card(g);
		card.findViewById(R.id.group_data_btn).performClick();
		confirm(R.id.dialog_edit_tvright);
		waitTasks();
		assertEquals("该群不存在", ShadowToast.getTextOfLatestToast());
		// A failed request leaves the join button with its original text.
		assertEquals("加入该群", text(card, R.id.group_data_btn));
		// Setting count equal to size makes the group full, and a new card for it hides the join
		// button.
		g.put("count", g.getIntValue("size"));
		assertEquals(View.GONE, card(g).findViewById(R.id.group_data_btn).getVisibility());
	}
}
