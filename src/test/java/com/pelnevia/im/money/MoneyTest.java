/*
 * Robolectric tests for red packets, the wallet, withdrawal and the shop. Each test starts the app
 * from MainActivity as a signed-in account and works through real screens. Accounts, payments and
 * grabs are set up and checked with AppDriver.call. Payment goes through PayTask: without a shadow
 * it answers unpaid, and tests configured with PaidPayTask get a paid answer. Those tests then
 * mark the packet paid on the server with notifyPaid. Screen results and tab pages that
 * Robolectric does not deliver on its own are passed or started by hand.
 */
package com.pelnevia.im.money;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.MoneyGetAdapter;
import com.pelnevia.im.adapter.MoneySendAdapter;
import com.pelnevia.im.adapter.TixianLogAdapter;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.mina.Client;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.common.SaleActivity;
import com.pelnevia.im.ui.money.MoneyActivity;
import com.pelnevia.im.ui.money.MoneyResultActivity;
import com.pelnevia.im.ui.money.TixianActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	private static MyApp app() {
		return MyApp.getApp(RuntimeEnvironment.getApplication());
	}

	/** The channel's client is static: each test connects it for its own app. */
	@Before
	public void closeChannel() {
		// Closes any channel an earlier test left open before this test runs.
		Client.close();
	}

	/** Starts the app from its launcher, signed in as the user: the main tab screen. */
	private static Activity start(User me) {
		AppDriver.signIn(me);
		// Follows the launcher for up to 3000 ms until the tab screen shows; any other screen
		// fails the assertion.
		Activity tab = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		assertTrue(tab instanceof MyTabActivity);
		return tab;
	}

	private static DlgPrivilegeActivity chat(User me, User friend) {
		// The chat is opened from the tab screen; the third argument is passed as an empty string.
		IntentUtil.toPrivilege(start(me), friend.getId(), friend.getNickname(), "");
		return (DlgPrivilegeActivity) AppDriver.next(1000);
	}

	/** The latest toast once one starting with prefix came (or whatever came within 5 s). */
	private static String toast(String prefix) {
		// String.valueOf turns a missing toast into "null" instead of throwing; the wait's result
		// is ignored so the caller's assertion decides.
		AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix), 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the chat's picker: fills the packet form, submits it and waits for the payment's toast. */
	private static MoneyActivity send(Activity chat, String amount, String count, String content, String toast) {
		// The reset keeps a toast from an earlier step from matching.
		ShadowToast.reset();
		chat.findViewById(R.id.view_inputpicker_money).performClick();
		MoneyActivity m = (MoneyActivity) AppDriver.next(1000);
		((EditText) m.findViewById(R.id.money_amount)).setText(amount);
		// A null count leaves the count field untouched, as for a packet to one friend.
		if (count != null)
			((EditText) m.findViewById(R.id.money_count)).setText(count);
		((EditText) m.findViewById(R.id.money_content)).setText(content);
		m.findViewById(R.id.money_submit).performClick();
		// The full expected text is used as the prefix to wait for, then compared exactly.
		assertEquals(toast, toast(toast));
		return m;
	}

	private static int moneyRows(Activity chat) {
		int n = 0;
		ListView l = (ListView) chat.findViewById(R.id.message_listview);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((Map<?, ?>) l.getAdapter().getItem(i)).get("type").equals(8))
				n++;
		return n;
	}

	@Test
	public void unpaidPacketIsNotSent() {
		User a = AppDriver.account("13990090001", "甲"), b = AppDriver.account("13990090002", "乙");
		DlgPrivilegeActivity chat = chat(a, b);
		MoneyActivity m = send(chat, "5", null, "新年快乐", "支付失败");
		// After a failed payment the form stays open.
		assertFalse(m.isFinishing());
		assertEquals(0, moneyRows(chat));
		// Nothing waits on the server for the friend and no send log exists, so the unpaid packet
		// went nowhere.
		assertFalse(AppDriver.call("msg", "loadAllMessage", "id", b.getId()).containsKey("privilege"));
		assertEquals(0, AppDriver.call("money", "loadSendMoneyLog", "sender", a.getId()).getIntValue("size"));
	}

	/** The billing stand-in answering paid, as only a test may have it (stubs/alipay always answers unpaid). */
	@Implements(value = PayTask.class, isInAndroidSdk = false)
	public static class PaidPayTask {
		@Implementation
		public String pay(String orderInfo, boolean showPayLoading) {
			// The answer embeds the order info in its result part and appends a success flag,
			// whatever order is passed.
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
	}

	/** Sends a paid packet from the chat (under PaidPayTask; the test notifies the server); its id. */
	private static int sendPaid(Activity chat, String amount, String count, String content, int code) {
		MoneyActivity m = send(chat, amount, count, content, "支付成功");
		assertTrue(m.isFinishing());
		// The form closes with the code for its packet type, private or group.
		assertEquals(code, shadowOf(m).getResultCode());
		// The result is handed back to the chat by hand, which then shows the packet row.
		shadowOf(chat).receiveResult(m.getIntent(), code, shadowOf(m).getResultIntent());
		assertEquals(1, moneyRows(chat));
		int id = Integer.parseInt(shadowOf(m).getResultIntent().getStringExtra("moneyId"));
		// The packet id comes from the result's "moneyId" extra; the server must accept the paid
		// notice for the packet to be grabbable.
		assertTrue(AppDriver.SERVER.notifyPaid(id));
		return id;
	}

	/** Waits for the packet row in the open chat and taps it: the toast starts with toast; the screen that follows. */
	private static Activity grab(Activity chat, String toast) {
		ListView l = (ListView) chat.findViewById(R.id.message_listview);
		// The packet row may take a while to arrive in the receiver's chat, so it is polled for up
		// to 8000 ms.
		assertTrue(AppDriver.idleUntil(() -> moneyRows(chat) == 1, 8000));
		ShadowToast.reset();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((Map<?, ?>) l.getAdapter().getItem(i)).get("type").equals(8))
				l.getAdapter().getView(i, null, l).findViewById(R.id.msg_parent).performClick();
		assertTrue(toast(toast).startsWith(toast));
		// Returns whatever screen the tap started, within 3000 ms.
		return AppDriver.next(3000);
	}

	@Test
	@Config(instrumentedPackages = "com.alipay.sdk", shadows = PaidPayTask.class)
	public void paidPacketReachesFriendWhoGrabsIt() {
		User a = AppDriver.account("13990090003", "甲"), b = AppDriver.account("13990090004", "乙");
		sendPaid(chat(a, b), "5", null, "新年快乐", MoneyActivity.FRIEND_MONEY_OK);
		Activity result = grab(chat(b, a), "抢到5.0元");
		assertTrue(result instanceof MoneyResultActivity);
		// The whole 5 goes to the receiver's local balance.
		assertEquals(5f, app().getUser_2().getMoney(), 0);
		assertTrue(AppDriver.idleUntil(() -> "新年快乐".equals(text(result, R.id.money_result_content)), 5000));
		assertEquals("共1/1个", text(result, R.id.money_result_count));
		assertEquals("5.0", text(result, R.id.money_result_money));
		// Load-more fetches the whole list again, which replaces the rows rather than repeating them.
		XListView list = (XListView) result.findViewById(R.id.common_listview);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount());
		// The footer is the adapter's last position; its first child is the load-more text.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		more.performClick();
		assertEquals("正在加载...", more.getText().toString());
		assertTrue(AppDriver.idleUntil(() -> "到底了~".equals(more.getText().toString()), 5000));
		// After loading more the row count is still 1.
		assertEquals(1, rows.getCount());
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The user as the server keeps it. */
	private static JSONObject onServer(User u) {
		// The login call returns the stored user as a JSON string under "user"; the fixed password
		// is the one the accounts are used with here.
		return JSON.parseObject(AppDriver.call("user", "login", "username", u.getUsername(), "password", "123456").getString("user"));
	}

	private static double balance(User u) {
		return onServer(u).getDoubleValue("money");
	}

	/** A group of the owner's that the members joined (requested and agreed on the server). */
	private static Group group(User owner, User... members) {
		// The group is created with only a name, and the newest group is taken to be the last in
		// the owner's list.
		AppDriver.call("group", "createGroup", "id", owner.getId(), "name", "红包群");
		JSONArray l = JSON.parseArray(AppDriver.call("group", "loadMyGroupList", "id", owner.getId()).getString("list"));
		Group g = l.getObject(l.size() - 1, Group.class);
		for (User m : members) {
			String id = "join" + m.getId();
			// A join takes two messages with the same id, "join" plus the member's id: the
			// member's request with accepter 0, then the owner's agreement addressed to the
			// member.
			AppDriver.call("msg", "checkMessage", "msg", msg(id, m, 0, g, "reqJoinGroup"));
			AppDriver.call("msg", "checkMessage", "msg", msg(id, owner, m.getId(), g, "agreeJoinGroup"));
		}
		return g;
	}

	private static String msg(String id, User from, int to, Group g, String tag) {
		JSONObject m = new JSONObject();
		m.put("id", id);
		m.put("sender", from.getId());
		m.put("accepter", to);
		m.put("groupId", g.getId());
		m.put("tag", tag);
		return m.toJSONString();
	}

	private static Activity groupChat(User me, Group g) {
		Activity tab = start(me);
		// The group is stored in GroupData before opening, so the chat screen can find it by name.
		GroupData.setGroup(g, tab);
		IntentUtil.toGroup(tab, g.getName());
		return AppDriver.next(1000);
	}

	@Test
	@Config(instrumentedPackages = "com.alipay.sdk", shadows = PaidPayTask.class)
	public void groupPacketIsSplitAndGrabbedOnceEach() {
		User a = AppDriver.account("13990090005", "甲"), b = AppDriver.account("13990090006", "乙"),
				c = AppDriver.account("13990090007", "丙");
		Group g = group(a, b, c);
		// An amount of 1 is split into 2 packets.
		int id = sendPaid(groupChat(a, g), "1", "2", "", MoneyActivity.GROUP_MONEY_OK);
		Activity chat = groupChat(b, g);
		assertTrue(grab(chat, "抢到") instanceof MoneyResultActivity);
		// The share is read from the toast by removing everything except digits and dots, so a
		// toast showing 0.37 gives 0.37.
		double share = Double.parseDouble(ShadowToast.getTextOfLatestToast().replaceAll("[^0-9.]", ""));
		assertEquals(share, app().getUser_2().getMoney(), 1e-6);
		assertEquals(share, balance(b), 1e-6);
		// A second tap only shows the already-grabbed toast, with its leading space, and still
		// opens the result screen.
		assertTrue(grab(chat, " 你已抢过该红包") instanceof MoneyResultActivity);
		// A repeat grab through the server returns state -1 and leaves b's balance unchanged.
		assertEquals(-1, AppDriver.call("money", "getMoney", "id", b.getId(), "userId", b.getId(), "moneyId", "" + id).getIntValue("state"));
		assertEquals(share, balance(b), 1e-6);
		grab(groupChat(c, g), "抢到");
		// The second member gets the rest: 1 minus b's share.
		assertEquals(1 - share, balance(c), 1e-6);
		// Once both packets are taken, the pre-grab check returns state 0.
		assertEquals(0, AppDriver.call("money", "getMoneyBefore", "userId", a.getId(), "moneyId", "" + id).getIntValue("state"));
	}

	/** The page of the main screen's tab, started from its spec (Robolectric's TabHost starts none). */
	private static Activity tab(Activity main, String tag) {
		// The tab spec's content intent names the page's activity, which is launched directly with
		// that intent.
		Intent page = shadowOf(shadowOf(((TabActivity) main).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			return AppDriver.launch(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The rows of the wallet page whose list has this adapter (each drawn), once it has loaded. */
	private static List<Map<?, ?>> rows(Activity wallet, Class<?> adapter) {
		List<Map<?, ?>> rows = new ArrayList<Map<?, ?>>();
		AppDriver.idleUntil(() -> {
			// Rows are collected again on each poll so a page still loading is not counted twice.
			rows.clear();
			ViewGroup pager = (ViewGroup) wallet.findViewById(R.id.guest_vPager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				XListView l = (XListView) pager.getChildAt(i).findViewById(R.id.common_listview);
				MyBaseAdapter a = (MyBaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
				if (adapter.isInstance(a))
					for (int j = 0; j < a.getCount(); j++) {
						// Each row is drawn before its item is read.
						a.getView(j, null, l);
						rows.add((Map<?, ?>) a.getListItem().get(j));
					}
			}
			return !rows.isEmpty();
		}, 3000);
		// After 3000 ms without rows the list comes back empty, which the empty-log check relies
		// on.
		return rows;
	}

	@Test
	public void walletShowsBalanceAndLogsAndRecordsWithdrawal() {
		User a = AppDriver.account("13990090008", "甲"), b = AppDriver.account("13990090009", "乙");
		// The friend sends 5 to b as one packet, is marked paid, and b grabs it; getMoney returns
		// the amount taken, 5.
		int id = AppDriver.call("money", "sendMoney", "id", a.getId(), "sender", a.getId(), "moneyType", "1",
				"accepter", "" + b.getId(), "amount", 5, "moneyCount", 1, "content", "").getIntValue("id");
		assertTrue(AppDriver.SERVER.notifyPaid(id));
		assertEquals(5, AppDriver.call("money", "getMoney", "id", b.getId(), "userId", b.getId(), "moneyId", "" + id).getIntValue("state"));
		// b's own packet of 1 is paid through notifyPaid, so b's balance stays at 5.0.
		assertTrue(AppDriver.SERVER.notifyPaid(AppDriver.call("money", "sendMoney", "id", b.getId(), "sender", b.getId(),
				"moneyType", "1", "accepter", "" + a.getId(), "amount", 1, "moneyCount", 1).getIntValue("id")));
		Activity wallet = tab(start(b), "钱包");
		assertEquals("余额：￥5.0", text(wallet, R.id.view_header_title));
		List<Map<?, ?>> got = rows(wallet, MoneyGetAdapter.class);
		assertEquals(1, got.size());
		assertEquals("甲", got.get(0).get("nickname"));
		assertEquals(1, rows(wallet, MoneySendAdapter.class).size());
		// guest_text3 switches the wallet to the withdrawal log, which starts empty.
		wallet.findViewById(R.id.guest_text3).performClick();
		assertTrue(rows(wallet, TixianLogAdapter.class).isEmpty());

		wallet.findViewById(R.id.view_header_btn).performClick();
		TixianActivity tixian = (TixianActivity) AppDriver.next(1000);
		((EditText) tixian.findViewById(R.id.tixian_alipay)).setText("b@example.com");
		((EditText) tixian.findViewById(R.id.tixian_name)).setText("乙");
		((EditText) tixian.findViewById(R.id.tixian_amount)).setText("9");
		tixian.findViewById(R.id.tixian_btn).performClick();
		// 9 is more than the balance of 5, so the screen refuses it.
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		((EditText) tixian.findViewById(R.id.tixian_amount)).setText("2");
		tixian.findViewById(R.id.tixian_btn).performClick();
		assertEquals("已发出提现申请，请耐心等待", toast("已发出"));
		assertTrue(tixian.isFinishing());
		// The requested 2 is taken when the request is made: 5 - 2 = 3.
		assertEquals(3, balance(b), 1e-6);
		// The server also refuses 3.01 against the remaining 3.
		assertEquals("余额不足", AppDriver.call("money", "doTixian", "id", b.getId(), "alipay", "b", "name", "乙", "money", 3.01).getString("result"));

		// The app is started again so the wallet header shows the new balance.
		wallet = tab(start(b), "钱包");
		assertEquals("余额：￥3.0", text(wallet, R.id.view_header_title));
		wallet.findViewById(R.id.guest_text3).performClick();
		List<Map<?, ?>> log = rows(wallet, TixianLogAdapter.class);
		assertEquals(1, log.size());
		// The single withdrawal log row has state 1.
		assertEquals(1, log.get(0).get("state"));
	}

	@Test
	public void shopListsWaresAndOrderStaysUnpaid() {
		User a = AppDriver.account("13990090010", "甲");
		Activity discover = tab(start(a), "发现");
		discover.findViewById(R.id.com_sale).findViewById(R.id.view_btn_parent).performClick();
		Activity sale = AppDriver.next(1000);
		assertTrue(sale instanceof SaleActivity);
		ListView list = (ListView) sale.findViewById(R.id.sale_listview);
		// The shop list loads four wares.
		assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 4, 5000));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("VIP会员1个月", ((TextView) row.findViewById(R.id.item_sale_name)).getText().toString());
		assertEquals("￥10", ((TextView) row.findViewById(R.id.item_sale_price)).getText().toString());

		row.findViewById(R.id.item_sale_btn).performClick();
		PayActivity pay = (PayActivity) AppDriver.next(1000);
		assertEquals("VIP会员1个月", text(pay, R.id.pay_name));
		ShadowToast.reset();
		pay.findViewById(R.id.pay_btn).performClick();
		// Without the paid shadow the order ends with a failed payment.
		assertEquals("支付失败", toast("支付失败"));
		assertFalse(pay.isFinishing());
		// The page stays open and the account's vip value on the server stays 0.
		assertEquals(0, onServer(a).getIntValue("vip"));
	}

	@Test
	public void packetLimitsAreKept() {
		User a = AppDriver.account("13990090011", "甲"), b = AppDriver.account("13990090012", "乙");
		Group g = group(a);
		AppDriver.signIn(a);
		MoneyActivity m = AppDriver.launch(MoneyActivity.class, new Intent(app(), MoneyActivity.class)
				.putExtra("moneyType", "2").putExtra("accepter", "" + g.getId()));
		// Three cases: 201 is over the limit for one packet, 0.01 split into 2 is under 0.01 each,
		// and a count of 0 is refused.
		String[][] cases = { { "201", "1", "单个红包不超过200元" }, { "0.01", "2", "每个红包数量不少于0.01" },
				{ "1", "0", "请输入正确的数字" } };
		for (String[] c : cases) {
			((EditText) m.findViewById(R.id.money_amount)).setText(c[0]);
			((EditText) m.findViewById(R.id.money_count)).setText(c[1]);
			m.findViewById(R.id.money_submit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// The server refuses every case with the same answer.
			assertEquals("红包金额不正确", AppDriver.call("money", "sendMoney", "id", a.getId(), "sender", a.getId(),
					"moneyType", "2", "accepter", "" + g.getId(), "amount", c[0], "moneyCount", c[1]).getString("result"));
		}
		// The member is not in the group, so the server finds no receiver for the packet.
		assertEquals("红包的接收者不存在", AppDriver.call("money", "sendMoney", "id", b.getId(), "sender", b.getId(),
				"moneyType", "2", "accepter", "" + g.getId(), "amount", 1, "moneyCount", 1).getString("result"));
	}
}
