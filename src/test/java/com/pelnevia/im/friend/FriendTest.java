/*
 * Checks friend flows against the server behind AppDriver: asking and accepting, managing a friend
 * from the user card, search paging, and the card's distance and limits. The static helpers are
 * shared with ProfileTest. contacts signs in and builds the local tables before opening the
 * contacts screen. shown draws each friend row into a string that can be compared. card and menu
 * walk the search screen and the card's popup menu. edit fills the latest edit dialog, and toast
 * waits for a toast, then resets it so the next wait cannot match an old one. Each test makes
 * accounts with its own phone numbers, so tests share no friends.
 */
package com.pelnevia.im.friend;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.ContactsActivity;
import com.pelnevia.im.ui.msg.CheckListActivity;
import com.pelnevia.im.ui.msg.RecordPrivilegeActivity;
import com.pelnevia.im.ui.search.SearchGroupActivity;
import com.pelnevia.im.ui.search.SearchUserActivity;
import com.pelnevia.im.ui.user.LoginActivity;
import com.pelnevia.im.ui.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FriendTest {

	/** The contacts tab, signed in as u, on the tables the start screen makes. */
	static ContactsActivity contacts(User u) {
		// The user is signed in before the tables are built and the screen is launched, the order
		// the screen's start relies on.
		AppDriver.signIn(u);
		new DBInit(RuntimeEnvironment.getApplication()).init();
		return AppDriver.launch(ContactsActivity.class);
	}

	/** What FriendPage shows: "group:name[state]" for every row, as drawn. */
	static List<String> shown(Activity contacts) {
		ExpandableListView lv = (ExpandableListView) contacts.findViewById(R.id.page_friend_listView);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		List<String> l = new ArrayList<String>();
		for (int g = 0; g < ad.getGroupCount(); g++)
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				// Each row is drawn fresh with no recycled view, so the text is what the adapter
				// puts there now.
				View row = ad.getChildView(g, c, false, null, lv);
				// Only the first four characters of the state text are kept, the bracketed state
				// such as [离线], so any text after it does not affect comparisons; a state text
				// shorter than four characters would throw.
				l.add(ad.getGroup(g) + ":" + ((TextView) row.findViewById(R.id.view_nick_name)).getText()
						+ ((TextView) row.findViewById(R.id.item_user_other)).getText().toString().substring(0, 4));
			}
		return l;
	}

	/** From the search screen just opened: u's card, found by nickname (after the first, unfiltered page). */
	static UserActivity card(User u) {
		SearchUserActivity search = (SearchUserActivity) AppDriver.next(1000);
		// Lets the first, unfiltered page load before typing, so it cannot replace the filtered
		// result.
		AppDriver.idle(500);
		((EditText) search.findViewById(R.id.head_search_et)).setText(u.getNickname());
		ListView lv = (ListView) search.findViewById(R.id.search_listview);
		// Position 1 is then clicked as u, so the filtered list must hold exactly three rows with
		// u second.
		assertTrue(AppDriver.idleUntil(() -> lv.getAdapter().getCount() == 3, 3000));
		lv.performItemClick(null, 1, 0);
		return (UserActivity) AppDriver.next(3000);
	}

	static void menu(UserActivity card, String item) {
		card.findViewById(com.nzh.cmn.R.id.head_common_btn).performClick();
		// The header button opens a popup; the latest popup the application has shown is taken as
		// this one.
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) p.getContentView().findViewById(R.id.menu_user_listview);
		// Clicks the entry whose text equals item and returns; falling out of the loop means no
		// entry matched and the test fails.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i).equals(item)) {
				lv.performItemClick(null, i, i);
				return;
			}
		fail("no menu item " + item);
	}

	static void edit(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.nzh.cmn.R.id.dialog_edit_et)).setText(text);
		// The right-hand button confirms the dialog with the typed text.
		d.findViewById(com.nzh.cmn.R.id.dialog_edit_tvright).performClick();
	}

	/** Signs u in through the login screen, which also fetches u's waiting messages. */
	static void login(User u) {
		LoginActivity login = AppDriver.launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText(u.getUsername());
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// The wait's result is not asserted; the extra second lets the messages fetched after
		// login reach the local tables before the caller reads them.
		AppDriver.idleUntil(() -> login.isFinishing(), 3000);
		AppDriver.idle(1000);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** C and D made friends on the server, as a request and its accept from other clients do. */
	static void befriend(User c, User d) {
		// Both messages share one id; e.g. c with id 5 and d with id 7 give "req5-7".
		JSONObject m = new JSONObject();
		m.put("id", "req" + c.getId() + "-" + d.getId());
		m.put("sender", c.getId());
		m.put("accepter", d.getId());
		m.put("tag", "reqAddFriend");
		assertEquals("success", AppDriver.call("msg", "checkMessage", "msg", m.toJSONString()).getString("result"));
		// The same object is reused with sender and accepter swapped to post d's accept.
		m.put("sender", d.getId());
		m.put("accepter", c.getId());
		m.put("tag", "agreeAddFriend");
		assertEquals("success", AppDriver.call("msg", "checkMessage", "msg", m.toJSONString()).getString("result"));
	}

	static void toast(String text) {
		assertTrue(text, AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000));
		// Reset so a later toast wait only sees toasts shown after this one.
		ShadowToast.reset();
	}

	@Test
	public void askAcceptBothSeeEachOther() {
		User a = AppDriver.account("13951500001", "甲五"), b = AppDriver.account("13951500002", "乙五");
		ContactsActivity ca = contacts(a);
		assertEquals("您还没添加任何好友哦~", text(ca.getWindow().getDecorView(), R.id.page_friend_note));
		// The second tab's header button opens group search; the first tab's opens user search.
		ca.findViewById(R.id.contact_text2).performClick();
		ca.findViewById(com.nzh.cmn.R.id.view_header_btn).performClick();
		assertEquals(SearchGroupActivity.class, AppDriver.next(1000).getClass());
		ca.findViewById(R.id.contact_text1).performClick();
		ca.findViewById(com.nzh.cmn.R.id.view_header_btn).performClick();
		UserActivity card = card(b);
		menu(card, "添加好友");
		edit("我是甲五");
		toast("验证消息已发送，等待对方确认!");

		login(b);
		CheckListActivity check = AppDriver.launch(CheckListActivity.class);
		ListView lv = (ListView) check.findViewById(R.id.checkList_listview);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		// The title, nickname and detail of the one request row are joined into one string to
		// check them together.
		assertEquals("好友申请甲五附加消息:我是甲五", text(row, R.id.item_check_title) + text(row, R.id.item_check_nickname)
				+ text(row, R.id.item_check_detail));
		// Accepting updates the row's state in place, read back by drawing the row again.
		row.findViewById(R.id.item_check_btn).performClick();
		assertEquals("已同意", text(lv.getAdapter().getView(0, null, lv), R.id.item_check_support));
		// Gives the accept time to reach the server and local tables before the contacts screen
		// reads them.
		AppDriver.idle(1000);
		ContactsActivity cb = AppDriver.launch(ContactsActivity.class);
		assertTrue(AppDriver.idleUntil(() -> shown(cb).equals(Arrays.asList("我的好友:甲五[离线]")), 3000));
		check.findViewById(com.nzh.cmn.R.id.head_common_btn).performClick();
		// The header button asks for confirmation; confirming empties the list and shows the empty
		// note.
		ShadowDialog.getLatestDialog().findViewById(com.nzh.cmn.R.id.dialog_select_tvright).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(check.findViewById(R.id.checkList_et_nothing).isShown());

		login(a);
		ListView lva = (ListView) AppDriver.launch(CheckListActivity.class).findViewById(R.id.checkList_listview);
		row = lva.getAdapter().getView(0, null, lva);
		// After logging back in, a's check list gets the notice that b accepted.
		assertEquals("验证通知对方已同意添加你为好友", text(row, R.id.item_check_title) + text(row, R.id.item_check_detail));
		ContactsActivity ca2 = AppDriver.launch(ContactsActivity.class);
		assertTrue(AppDriver.idleUntil(() -> shown(ca2).equals(Arrays.asList("我的好友:乙五[离线]")), 3000));
	}

	@Test
	public void manageFriendFromTheCard() throws Exception {
		User c = AppDriver.account("13951500003", "丙五"), d = AppDriver.account("13951500004", "丁五"),
				e = AppDriver.account("13951500011", "壬五");
		// Both are friends of c on the server before c signs in, so they load into c's list.
		befriend(c, d);
		befriend(c, e);
		Socket channel = new Socket("127.0.0.1", AppDriver.SERVER.getChannelPort());
		// Opening a channel connection and sending d's id in braces, e.g. "{42}", marks d online
		// while e stays offline.
		channel.getOutputStream().write(("{" + d.getId() + "}\n").getBytes());
		AppDriver.idle(300);
		ContactsActivity cc = contacts(c);
		assertTrue(AppDriver.idleUntil(() -> shown(cc).equals(Arrays.asList("我的好友:丁五[在线]", "我的好友:壬五[离线]")), 3000));
		ExpandableListView lv = (ExpandableListView) cc.findViewById(R.id.page_friend_listView);
		// Tapping the first friend's avatar opens that friend's card.
		lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.item_user_img).performClick();
		UserActivity card = (UserActivity) AppDriver.next(3000);
		menu(card, "添加好友分组");
		edit("同学");
		toast("添加成功");
		// Moving asks for the target group in a list dialog, picked by the group's name.
		menu(card, "移动分组");
		assertEquals("选择移动分组", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.nzh.cmn.R.id.dialog_list_tv));
		AppDriver.pick("同学");
		toast("移动成功");
		menu(card, "备注名称");
		edit("老丁");
		toast("备注成功");
		ContactsActivity cc2 = AppDriver.launch(ContactsActivity.class);
		// After the move and the remark, d shows under the new group with the remark name.
		assertTrue(AppDriver.idleUntil(() -> shown(cc2).equals(Arrays.asList("我的好友:壬五[离线]", "同学:老丁[在线]")), 3000));
		// Deleting the group puts d back into the default group, still under the remark name.
		menu(card, "删除好友分组");
		AppDriver.pick("同学");
		toast("删除成功");
		ContactsActivity cc3 = AppDriver.launch(ContactsActivity.class);
		assertTrue(AppDriver.idleUntil(() -> shown(cc3).equals(Arrays.asList("我的好友:老丁[在线]", "我的好友:壬五[离线]")), 3000));
		menu(card, "加入黑名单");
		toast("已加入黑名单");
		menu(card, "移除黑名单");
		toast("已移除黑名单");
		menu(card, "聊天记录");
		assertEquals(RecordPrivilegeActivity.class, AppDriver.next(1000).getClass());
		menu(card, "删除好友");
		// Confirming the delete closes the card at once.
		ShadowDialog.getLatestDialog().findViewById(com.nzh.cmn.R.id.dialog_select_tvright).performClick();
		assertTrue(card.isFinishing());
		AppDriver.idle(500);
		ContactsActivity cc4 = AppDriver.launch(ContactsActivity.class);
		assertTrue(AppDriver.idleUntil(() -> shown(cc4).equals(Arrays.asList("我的好友:壬五[离线]")), 3000));
		// The server no longer lists any friend for d, so the delete reached both sides.
		assertEquals(0, AppDriver.call("user", "getFriendList", "id", d.getId(), "start", 0).getIntValue("size"));
		channel.close();
	}

	@Test
	public void searchPagesAndTellsWhenNothingMatches() {
		User e = AppDriver.account("13951500005", "戊五");
		// Adds 21 accounts with phones 13951600010 to 13951600030 and nicknames from 翻页0 to 翻页20,
		// all matching the query below.
		for (int i = 0; i < 21; i++)
			AppDriver.account("139516000" + (10 + i), "翻页" + i);
		AppDriver.signIn(e);
		SearchUserActivity search = AppDriver.launch(SearchUserActivity.class);
		AppDriver.idle(500);
		EditText et = (EditText) search.findViewById(R.id.head_search_et);
		ListView lv = (ListView) search.findViewById(R.id.search_listview);
		et.setText("翻页");
		// The first page gives 22 rows; clicking the first child of row 21, the last, loads more
		// and the list grows to 23.
		assertTrue(AppDriver.idleUntil(() -> lv.getAdapter().getCount() == 22, 3000));
		((ViewGroup) lv.getAdapter().getView(21, null, lv)).getChildAt(0).performClick();
		assertTrue(AppDriver.idleUntil(() -> lv.getAdapter().getCount() == 23, 3000));
		et.setText("无此人五");
		// The last row is read after the new query is typed; its text is polled until the
		// not-found message shows.
		TextView foot = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
		assertTrue(AppDriver.idleUntil(() -> "噢噢~,什么也没查询到,换个查询词吧!".equals(foot.getText().toString()), 3000));
		// With nothing found, only two rows remain.
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void cardShowsDistanceAndOffersWhatFits() {
		User f = AppDriver.account("13951500006", "己五"), g = AppDriver.account("13951500007", "庚五");
		// Points 0.02 degrees of longitude apart at latitude 39.9 are expected to show as 1.706km
		// on the card.
		AppDriver.call("user", "upLoadLocation", "userId", f.getId(), "latitude", 39.9, "longitude", 116.4);
		AppDriver.call("user", "upLoadLocation", "userId", g.getId(), "latitude", 39.9, "longitude", 116.42);
		// With the flag set to 1, both adding and chatting are refused with the toasts below; it
		// is set back to 0 afterwards.
		AppDriver.call("user", "setFlag", "id", g.getId(), "state", 1);
		ContactsActivity cf = contacts(f);
		cf.findViewById(com.nzh.cmn.R.id.view_header_btn).performClick();
		UserActivity card = card(g);
		assertEquals("1.706km  |  ", ((TextView) card.findViewById(R.id.user_distance)).getText().toString());
		menu(card, "添加好友");
		toast("对方已设置免打扰状态，非VIP用户无法暂时无法添加好友");
		card.findViewById(R.id.user_btn_chat).performClick();
		toast("对方已设置免打扰状态，非VIP用户暂时无法聊天");
		AppDriver.call("user", "setFlag", "id", g.getId(), "state", 0);
		// Adds 101 local users, ids 900000 to 900100, so the local friend count is over the limit.
		for (int i = 0; i < 101; i++) {
			User x = new User();
			x.setId(900000 + i);
			cf.getDbUser().addUser(x);
		}
		// A fresh card for g is opened after the flag change before trying again.
		cf.findViewById(com.nzh.cmn.R.id.view_header_btn).performClick();
		menu(card(g), "添加好友");
		edit("你好");
		toast("普通用户最多添加100好友");
		// The limit is enforced before sending, so g has no friend request waiting on the server.
		assertFalse(AppDriver.call("msg", "loadAllMessage", "id", g.getId()).containsKey("checkMessage"));
	}
}
