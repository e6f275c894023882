/*
 * Tests the admin console and related server rules end to end with Robolectric against the
 * loopback server. console() launches the app and logs in as the admin account "10000000000" with
 * the server's admin password if the login screen appears. It then opens the console from the "发现"
 * tab. Each test acts through a console screen and checks the result on the server through
 * AppDriver.call, or in the app of a normal account opened with tab(). hasRow(), row() and toast()
 * poll lists and toasts that fill asynchronously. The static Client channel is closed before each
 * test.
 */
package com.pelnevia.im.console;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.adapter.TixianLogAdapter;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.mina.Client;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.common.StartActivity;
import com.pelnevia.im.ui.console.ConsoleActivity;
import com.pelnevia.im.ui.console.EditUserActivity;
import com.pelnevia.im.ui.console.WelcomeAddActivity;
import com.pelnevia.im.ui.user.LoginActivity;
import com.pelnevia.im.ui.user.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
	@Before
	public void closeChannel() {
		// Runs only before each test, so every test starts without a channel left from the one
		// before.
		Client.close();
	}

	private static User admin() {
		// The admin account signs in with the fixed username and the password the server reports.
		JSONObject r = AppDriver.call("user", "login", "username", "10000000000", "password", AppDriver.SERVER.getAdminPassword());
		return JSON.parseObject(r.getString("user"), User.class);
	}

	private static JSONObject onServer(User u) {
		// Only userId is sent, so the lookup carries no caller credentials.
		return JSON.parseObject(AppDriver.call("user", "loadUserById", "userId", u.getId()).getString("user"));
	}

	/** A page of the main tab screen of the app started signed in as u (password pw). */
	private static Activity tab(User u, String pw, String tag) {
		AppDriver.signIn(u);
		// Stores pw under the key "paassword", as written, before the main screen launches.
		UserData.setString(MyApp.getApp(RuntimeEnvironment.getApplication()), "paassword", pw);
		return tab(AppDriver.follow(AppDriver.launch(MainActivity.class), 3000), tag);
	}

	private static Activity tab(Activity main, String tag) {
		assertTrue(main instanceof MyTabActivity);
		// Rather than switching tabs, resolves the content intent of the tab with this tag and
		// launches that activity class directly with it.
		Intent page = shadowOf(shadowOf(((TabActivity) main).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			// asSubclass throws if the tab's class is not an Activity.
			return AppDriver.launch(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The console, reached from discover as the admin (logging in with the printed password when asked). */
	private static ConsoleActivity console() {
		Activity a = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		// A previous test may leave the admin signed in; the login form is filled only when follow
		// lands on LoginActivity.
		if (a instanceof LoginActivity) {
			((EditText) a.findViewById(R.id.login_phone)).setText("10000000000");
			((EditText) a.findViewById(R.id.login_password)).setText(AppDriver.SERVER.getAdminPassword());
			a.findViewById(R.id.login_btn).performClick();
			a = AppDriver.follow(a, 3000);
		}
		View b = tab(a, "发现").findViewById(R.id.com_console);
		// The console entry must be VISIBLE for the admin;
		// nonAdminSeesNoConsoleAndServerRefusesConsoleActions expects it GONE for a normal
		// account.
		assertEquals(View.VISIBLE, b.getVisibility());
		b.findViewById(R.id.view_btn_parent).performClick();
		return (ConsoleActivity) AppDriver.next(1000);
	}

	/** The screen that the console's button opens. */
	private static Activity open(ConsoleActivity c, int button) {
		c.findViewById(button).performClick();
		return AppDriver.next(1000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of the list once it holds one that has key=value (false after 5 s). */
	private static boolean hasRow(ListView l, String key, Object value) {
		// Polls up to 5 s; a match at list position 0 does not count as found, because the check
		// is > 0.
		return AppDriver.idleUntil(() -> row(l, key, value) > 0, 5000);
	}

	/** The list position of the row that has key=value, or -1. */
	private static int row(ListView l, String key, Object value) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) l.getAdapter();
		// Unwraps the header adapter to reach the row maps of the underlying MyBaseAdapter.
		java.util.List<?> rows = ((MyBaseAdapter) h.getWrappedAdapter()).getListItem();
		for (int i = 0; i < rows.size(); i++)
			if (value.equals(((Map<?, ?>) rows.get(i)).get(key)))
				return i + h.getHeadersCount();
		return -1;
	}

	private static String toast(String prefix) {
		// String.valueOf turns a missing toast into "null", so polling cannot throw. The latest
		// toast is returned even when the wait times out.
		AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix), 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static File png(int rgb) throws Exception {
		File f = File.createTempFile("pick", ".png");
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		// Fills all 256 pixels of the 16×16 image: column i % 16 and row i / 16, so i = 17 sets
		// (1, 1).
		for (int i = 0; i < 256; i++)
			img.setRGB(i % 16, i / 16, rgb);
		ImageIO.write(img, "png", f);
		return f;
	}

	private static int fileStatus(String url) throws Exception {
		// The HTTP status of a file under /PelneviaImage/. Deleting a file is checked as a 404
		// here.
		return ((HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.SERVER.getHttpPort() + "/PelneviaImage/" + url)
				.openConnection()).getResponseCode();
	}

	private static void upload(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.SERVER.getHttpPort()
				+ "/PelneviaImage/ImageUpload?url=" + url).openConnection();
		// Posts 3 bytes as the file body to ImageUpload under the url parameter; the server must
		// answer 200.
		c.setDoOutput(true);
		c.getOutputStream().write(new byte[] { 1, 2, 3 });
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void adminEditsUserAndCardShowsIt() throws Exception {
		User b = AppDriver.account("13970110001", "乙");
		// A real file is uploaded and set as b's avatar, so deleteAvator has a file to remove on
		// the server.
		upload("avator/b.png");
		AppDriver.call("user", "editUser", "id", b.getId(), "password", "123456", "userId", b.getId(), "avator", "avator/b.png");
		EditUserActivity edit = (EditUserActivity) open(console(), R.id.main_user);
		// Opening the edit screen asks for a user id in a dialog; confirming loads that user's
		// fields.
		EditText id = (EditText) dialog().findViewById(com.nzh.cmn.R.id.dialog_edit_et);
		id.setText("" + b.getId());
		dialog().findViewById(com.nzh.cmn.R.id.dialog_edit_tvright).performClick();
		assertTrue(AppDriver.idleUntil(() -> text(edit, R.id.edituser_nickname).equals("乙"), 5000));
		((EditText) edit.findViewById(R.id.edituser_nickname)).setText("改过的乙");
		// Toggles the edit and chat bans; the card opened later shows them as "修改已封" and "聊天已封".
		edit.findViewById(R.id.edituser_admin_edit).performClick();
		edit.findViewById(R.id.edituser_admin_send).performClick();
		edit.findViewById(R.id.edituser_deleteAvator).performClick();
		// Deleting the avatar removes the file on the server at once, before the form is saved.
		assertTrue(AppDriver.idleUntil(() -> fileStatus("avator/b.png") == 404, 5000));
		// Saving finishes the screen, and the server then holds an empty avator.
		edit.findViewById(R.id.edituser_edit).performClick();
		assertTrue(AppDriver.idleUntil(edit::isFinishing, 5000));
		assertEquals("", onServer(b).getString("avator"));

		// the card (as the console's search opens it) shows the name; its admin link shows the bans
		Activity search = open(console(), R.id.main_search);
		((EditText) search.findViewById(R.id.head_search_et)).setText("13970110001");
		ListView l = (ListView) search.findViewById(R.id.search_listview);
		assertTrue(hasRow(l, "id", b.getId()));
		// Opens the card from the result row at its header-adjusted position.
		l.performItemClick(null, row(l, "id", b.getId()), 0);
		UserActivity card = (UserActivity) AppDriver.next(5000);
		assertEquals("改过的乙", ((TextView) card.findViewById(R.id.user_nickname).findViewById(R.id.view_nick_name)).getText().toString());
		card.findViewById(R.id.user_active).performClick();
		EditUserActivity again = (EditUserActivity) AppDriver.next(1000);
		// The card's admin link opens the edit screen again for the same user, with the bans in
		// place.
		assertTrue(AppDriver.idleUntil(() -> text(again, R.id.edituser_admin_send).equals("聊天已封"), 5000));
		assertEquals("修改已封", text(again, R.id.edituser_admin_edit));
		assertEquals("动态", text(again, R.id.edituser_admin_theme));
		// With the edit ban set, the server refuses b's own profile change.
		assertEquals("你已被禁止修改资料", AppDriver.call("user", "editUser", "id", b.getId(), "password", "123456", "userId", b.getId(),
				"nickname", "乙").getString("result"));
	}

	@Test
	public void consoleManagesVipsGamesFeedbackAndStats() throws Exception {
		User b = AppDriver.account("13970110002", "丙");
		// A crash report from b, which the console's debug list must show.
		AppDriver.call("common", "debug", "userId", b.getId(), "content", "闪退了", "mobile", "X,22,5.1", "androidCode", "22");
		String order = AppDriver.call("money", "addOrder", "id", b.getId(), "password", "123456", "ware", "{\"id\":1}").getString("orderInfo");
		// The regex keeps the digits of out_trade_no="…" at the start of orderInfo; for example,
		// out_trade_no="123"&… gives 123. notifyPaid must succeed for that order.
		assertTrue(AppDriver.SERVER.notifyPaid(Integer.parseInt(order.replaceAll("^out_trade_no=\"(\\d+)\".*", "$1"))));
		ConsoleActivity c = console();
		Activity stat = open(c, R.id.main_stats);
		assertTrue(AppDriver.idleUntil(() -> text(stat, R.id.stat_tv_online).startsWith("用户量:"), 5000));
		assertTrue(text(stat, R.id.stat_tv_reg).startsWith("今日注册:"));

		open(c, R.id.main_vip).findViewById(R.id.vip_add).performClick();
		Activity add = AppDriver.next(1000);
		((EditText) add.findViewById(R.id.vip_add_id)).setText("" + b.getId());
		((EditText) add.findViewById(R.id.vip_add_count)).setText("3");
		((EditText) add.findViewById(R.id.vip_add_rmb)).setText("30");
		add.findViewById(R.id.vip_add_btn).performClick();
		assertEquals("添加成功", toast("添加"));
		assertEquals(4, onServer(b).getIntValue("vip"));
		ListView vips = (ListView) open(c, R.id.main_vip).findViewById(R.id.vip_listview);
		assertTrue(hasRow(vips, "rmb", 10) && hasRow(vips, "rmb", 30));
		// Calls the long-click listener directly with the row's position, then confirms deletion;
		// vip drops to 0.
		vips.getOnItemLongClickListener().onItemLongClick(vips, null, row(vips, "rmb", 30), 0);
		dialog().findViewById(com.nzh.cmn.R.id.dialog_select_tvright).performClick();
		assertEquals("删除成功", toast("删除"));
		assertEquals(0, onServer(b).getIntValue("vip"));

		assertTrue(hasRow((ListView) open(c, R.id.main_debug).findViewById(R.id.common_listview), "content", "闪退了"));
		c.findViewById(R.id.main_cache).performClick();
		// Confirms clearing the cache; the admin statistics must then report userCache 0.
		dialog().findViewById(com.nzh.cmn.R.id.dialog_select_tvright).performClick();
		assertTrue(AppDriver.idleUntil(() -> AppDriver.call("user", "statistics", "id", 1, "password", AppDriver.SERVER.getAdminPassword())
				.getIntValue("userCache") == 0, 5000));

		Activity game = open(c, R.id.main_game);
		((EditText) game.findViewById(R.id.game_add_name)).setText("小游戏");
		((EditText) game.findViewById(R.id.game_add_url)).setText("http://example.com/g");
		((EditText) game.findViewById(R.id.game_add_index)).setText("1");
		game.findViewById(R.id.game_add_avator).performClick();
		Intent pick = shadowOf(game).getNextStartedActivity();
		// The picker is not run: the game screen gets result code 6666 and a "photos" extra
		// holding a JSON array with one file path.
		shadowOf(game).receiveResult(pick, 6666, new Intent().putExtra("photos", JSON.toJSONString(Arrays.asList(png(0xff0000).getPath()))));
		game.findViewById(R.id.game_add_btn).performClick();
		assertEquals("添加成功!", toast("添加"));
		JSONObject g = null;
		// Finds the game by name; if it is missing, g stays null and the next line throws.
		for (Object o : JSON.parseArray(AppDriver.call("common", "loadGameList", "start", 0).getString("list")))
			if ("小游戏".equals(((JSONObject) o).getString("name")))
				g = (JSONObject) o;
		final String icon = g.getString("avator");
		// The icon uploads in the background, so the test polls until the server serves it.
		assertTrue(AppDriver.idleUntil(() -> fileStatus(icon) == 200, 5000));
		tab(b, "123456", "发现").findViewById(R.id.com_game).findViewById(R.id.view_btn_parent).performClick();
		ListView games = (ListView) AppDriver.next(1000).findViewById(R.id.common_listview);
		assertTrue(hasRow(games, "name", "小游戏"));
		// For a normal account the long-press listener returns false; only the admin gets the
		// delete dialog.
		assertFalse(games.getOnItemLongClickListener().onItemLongClick(games, null, row(games, "name", "小游戏"), 0));
		tab(admin(), AppDriver.SERVER.getAdminPassword(), "发现").findViewById(R.id.com_game).findViewById(R.id.view_btn_parent).performClick();
		games = (ListView) AppDriver.next(1000).findViewById(R.id.common_listview);
		assertTrue(hasRow(games, "name", "小游戏"));
		games.getOnItemLongClickListener().onItemLongClick(games, null, row(games, "name", "小游戏"), 0);
		dialog().findViewById(com.nzh.cmn.R.id.dialog_select_tvright).performClick();
		assertEquals("删除成功，请刷新列表", toast("删除"));
		// After deletion the server's game list no longer contains the name.
		assertFalse(AppDriver.call("common", "loadGameList", "start", 0).getString("list").contains("小游戏"));
	}

	@Test
	public void welcomeAddedShowsOnNextStart() throws Exception {
		WelcomeAddActivity w = (WelcomeAddActivity) open(console(), R.id.main_welcome);
		w.findViewById(R.id.welcome_img).performClick();
		Intent pick = shadowOf(w).getNextStartedActivity();
		// The chosen picture is a solid green PNG, so the start screen can be checked by its
		// centre pixel.
		shadowOf(w).receiveResult(pick, 6666, new Intent().putExtra("photos", JSON.toJSONString(Arrays.asList(png(0x00ff00).getPath()))));
		((EditText) w.findViewById(R.id.welcome_url)).setText("http://example.com/w");
		w.findViewById(R.id.welcome_btn).performClick();
		assertEquals("添加成功", toast("添加"));
		assertTrue(w.isFinishing());
		// the server offers the page once its image has arrived
		assertTrue(AppDriver.idleUntil(() -> AppDriver.call("common", "loadWelcome").getString("welcome") != null, 5000));
		String image = JSON.parseObject(AppDriver.call("common", "loadWelcome").getString("welcome")).getString("image");

		// A new account starts the app, and the welcome page is then shown before anything else.
		AppDriver.signIn(AppDriver.account("13970110003", "丁"));
		AppDriver.launch(MainActivity.class);
		StartActivity start = (StartActivity) AppDriver.next(1000);
		ImageView iv = (ImageView) start.findViewById(R.id.start_iv);
		assertTrue(AppDriver.idleUntil(() -> {
			Bitmap shown = iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
			// 0x00ff00 from png() becomes 0xff00ff00 once read back with full alpha.
			return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xff00ff00;
		}, 5000));
		// The link entered in the console is kept as the image view's tag.
		assertEquals("http://example.com/w", iv.getTag());
	}

	@Test
	public void withdrawalsMarkedShowInUsersHistory() {
		User a = AppDriver.account("13970110004", "戊"), b = AppDriver.account("13970110005", "己");
		// a sends b 5 in one packet with moneyType "1". Once it is marked paid, b claims it, so b
		// holds 5.
		int id = AppDriver.call("money", "sendMoney", "id", a.getId(), "sender", a.getId(), "moneyType", "1",
				"accepter", "" + b.getId(), "amount", 5, "moneyCount", 1, "content", "").getIntValue("id");
		assertTrue(AppDriver.SERVER.notifyPaid(id));
		AppDriver.call("money", "getMoney", "id", b.getId(), "userId", b.getId(), "moneyId", "" + id);
		// b asks for two withdrawals, 2 and 1.5, told apart by the alipay values "b2" and "b1.5".
		for (String m : new String[] { "2", "1.5" })
			AppDriver.call("money", "doTixian", "id", b.getId(), "password", "123456", "alipay", "b" + m, "name", "己", "money", m);
		ListView l = (ListView) open(console(), R.id.main_tixian).findViewById(R.id.common_listview);
		assertTrue(hasRow(l, "alipay", "b2"));
		l.performItemClick(null, row(l, "alipay", "b2"), 0);
		ListView choices = (ListView) dialog().findViewById(com.nzh.cmn.R.id.dialog_list_parent);
		// Choice 0 marks the b2 withdrawal done.
		choices.performItemClick(null, 0, 0);
		assertEquals("操作成功!", toast("操作"));
		assertTrue(hasRow(l, "alipay", "b1.5"));
		l.performItemClick(null, row(l, "alipay", "b1.5"), 0);
		((ListView) dialog().findViewById(com.nzh.cmn.R.id.dialog_list_parent)).performItemClick(null, 1, 0);
		((EditText) dialog().findViewById(com.nzh.cmn.R.id.dialog_edit_et)).setText("账号有误");
		// Clears toasts, so the same "操作成功!" text below must come from this second action.
		ShadowToast.reset();
		dialog().findViewById(com.nzh.cmn.R.id.dialog_edit_tvright).performClick();
		assertEquals("操作成功!", toast("操作"));

		Activity wallet = tab(b, "123456", "钱包");
		// 5 received minus the 2 paid out gives ￥3.0; the refused 1.5 does not count against the
		// balance.
		assertEquals("余额：￥3.0", text(wallet, R.id.view_header_title));
		// Opens the wallet page that holds the withdrawal history.
		wallet.findViewById(R.id.guest_text3).performClick();
		Map<Object, String> shown = new HashMap<Object, String>();
		assertTrue(AppDriver.idleUntil(() -> {
			ViewGroup pager = (ViewGroup) wallet.findViewById(R.id.guest_vPager);
			// Scans every page of the pager and reads only the withdrawal adapter. Each row's
			// state text, plus its reason when shown, is keyed by alipay.
			for (int i = 0; i < pager.getChildCount(); i++) {
				XListView x = (XListView) pager.getChildAt(i).findViewById(R.id.common_listview);
				MyBaseAdapter ad = (MyBaseAdapter) ((HeaderViewListAdapter) x.getAdapter()).getWrappedAdapter();
				if (ad instanceof TixianLogAdapter)
					for (int j = 0; j < ad.getCount(); j++) {
						View v = ad.getView(j, null, x);
						shown.put(((Map<?, ?>) ad.getListItem().get(j)).get("alipay"), ((TextView) v.findViewById(R.id.item_tixian_state)).getText()
								+ (v.findViewById(R.id.item_tixian_err).getVisibility() == View.VISIBLE ? " " + ((TextView) v.findViewById(R.id.item_tixian_err)).getText() : ""));
					}
			}
			// Done once both withdrawals are seen; repeated polls overwrite the same two keys.
			return shown.size() == 2;
		}, 5000));
		assertEquals("提现成功", shown.get("b2"));
		// The refused withdrawal shows its state followed by the reason entered in the console.
		assertEquals("提现失败 原因：账号有误", shown.get("b1.5"));
	}

	@Test
	public void nonAdminSeesNoConsoleAndServerRefusesConsoleActions() {
		User u = AppDriver.account("13970110006", "庚"), v = AppDriver.account("13970110007", "辛");
		// For a normal account the console entry is GONE.
		assertEquals(View.GONE, tab(u, "123456", "发现").findViewById(R.id.com_console).getVisibility());
		// One parameter set is sent to every admin endpoint; u's own id and password are valid, so
		// each refusal must come from the missing admin right.
		Object[] p = { "id", u.getId(), "username", u.getUsername(), "password", "123456", "userId", v.getId(), "image", "theme/x.png",
				"nickname", "黑", "admin", -1 };
		for (String c : new String[] { "user/statistics", "user/addVip", "user/deleteVip", "user/editUser", "common/addWelcome", "money/updateTixian",
				"money/loadTixian" })
			assertEquals(c, "没有权限", AppDriver.call(c.split("/")[0], c.split("/")[1], p).getString("result"));
		String pw = AppDriver.SERVER.getAdminPassword();
		// Appending "0" makes the admin password wrong, and admin id 1 is then refused too.
		assertEquals("没有权限", AppDriver.call("user", "statistics", "id", 1, "password", pw + "0").getString("result"));
		// The refused editUser above left v's nickname unchanged.
		assertEquals("辛", onServer(v).getString("nickname"));
		AppDriver.call("user", "requestCode", "username", "13800000000");
		// The test expects registering "13800000000" with a requested code to be answered
		// "该手机号已注册".
		assertEquals("该手机号已注册", AppDriver.call("user", "register", "username", "13800000000", "password", "123456", "nickname", "壬",
				"code", AppDriver.SERVER.getCode("13800000000")).getString("result"));
	}
}
