/*
 * Robolectric tests of the posts feature that drive the app's screens and check the results
 * through the server's "theme" and "msg" calls and its image URLs. open signs a user in, reopens
 * the channel, launches the posts page from the main screen's tab and leaves that tab in current;
 * compose opens the editor from the feed. The feed is a ViewPager whose pages each hold an
 * XListView: list and rows reach page 0 (all posts), page 1 (the user's own) and page 2 (replies),
 * and row and tap find a post there by id. theme and upload prepare data directly on the server,
 * as another client would.
 */
package com.pelnevia.im.tweet;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.ui.PhotoActivity;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.view.XListView;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.action.MessageAction;
import com.pelnevia.im.adapter.PostListAdapter;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.mina.Client;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.tweet.PostChildActivity;
import com.pelnevia.im.ui.tweet.PostListActivity;
import com.pelnevia.im.ui.tweet.TweetActivity;
import com.pelnevia.im.ui.tweet.TweetAddActivity;
import com.pelnevia.im.ui.tweet.TweetUserActivity;
import com.pelnevia.im.ui.user.UserActivity;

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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TweetTest {

	/** Picks the item of the latest list dialog that reads text. */
	static void choose(String text) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(com.nzh.cmn.R.id.dialog_list_parent);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(list.getAdapter().getItem(i)))
				list.performItemClick(null, i, i);
	}

	static void confirm() {
		// Presses the right-hand button of the latest select dialog, which the tests use to accept
		// a prompt.
		ShadowDialog.getLatestDialog().findViewById(com.nzh.cmn.R.id.dialog_select_tvright).performClick();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(Activity act, int pageIndex) {
		// XListView wraps its adapter in a HeaderViewListAdapter; unwrapping it gives the
		// MyBaseAdapter whose item list holds only the data rows, without the header.
		XListView l = list(act, pageIndex);
		return ((MyBaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter()).getListItem();
	}

	static File image(String name) throws Exception {
		// Writes an 8x8 PNG into the public pictures folder, where the photo picker lists it; a
		// repeated name overwrites the file.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	static int get(String url) throws Exception {
		// Status code of an image path on the server: the tests expect 200 while the image is
		// stored and 404 once its post is deleted.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.SERVER.getHttpPort() + "/PelneviaImage/" + url).openConnection();
		return c.getResponseCode();
	}

	/**
	 * The tab screen from the last open call, read when a test checks the posts tab's title.
	 */
	static MyTabActivity current;

	/** Signs in as a start does and opens the posts tab of the main screen (the channel is opened anew for this app). */
	static TweetActivity open(User u) {
		// The channel belongs to one app, so it is closed before the new sign-in opens it again.
		Client.close();
		AppDriver.signIn(u);
		// Sets up the database for the signed-in user before the tab screen starts.
		new DBInit(RuntimeEnvironment.getApplication()).init();
		MyTabActivity tab = AppDriver.launch(MyTabActivity.class);
		current = tab;
		// The posts tab's spec holds the intent for its page; launching it gives a live
		// TweetActivity.
		Intent posts = shadowOf(shadowOf(tab.getTabHost()).getSpecByTag("动态")).getContentAsIntent();
		return AppDriver.launch(TweetActivity.class, posts);
	}

	/** Opens TweetAddActivity from the feed's header button. */
	static TweetAddActivity compose(TweetActivity tweet, String kind) {
		// The header button shows a list of post kinds, and kind must match one item exactly, as
		// "普通动态" and "悬赏动态" do.
		tweet.findViewById(com.nzh.cmn.R.id.view_header_btn).performClick();
		choose(kind);
		return (TweetAddActivity) AppDriver.next(1000);
	}

	@Test
	public void publishWithTwoImagesShowsInFeedAndMine() throws Exception {
		User a = AppDriver.account("13980080001", "发帖人");
		image("a.png");
		image("b.png");
		TweetActivity tweet = open(a);
		TweetAddActivity add = compose(tweet, "普通动态");
		add.et_content.setText("你好");
		// Leaving with text typed keeps it as a draft, so the next editor opens with the same
		// content.
		add.finish();
		add = compose(tweet, "普通动态");
		assertEquals("你好", add.et_content.getText().toString());
		GridView faces = (GridView) add.findViewById(R.id.tweetadd_face).findViewById(R.id.page_face_grid);
		// The first face in the grid is added to the content as an img tag with a face_ source,
		// which is checked on the server below.
		faces.performItemClick(null, 0, 0);
		LinearLayout pick = (LinearLayout) add.findViewById(R.id.tweetadd_img_parent);
		((FrameLayout) pick.getChildAt(0)).getChildAt(0).performClick();
		choose("从相册选择");
		// Robolectric records the picker's start but does not run it, so the picker is launched
		// from the recorded intent and its result is handed back through receiveResult.
		Intent req = shadowOf(add).getNextStartedActivityForResult().intent;
		PhotoActivity photo = AppDriver.launch(PhotoActivity.class, req);
		ListView pl = (ListView) photo.findViewById(com.nzh.cmn.R.id.photo_list);
		pl.setItemChecked(0, true);
		pl.setItemChecked(1, true);
		photo.findViewById(R.id.head_common_btn).performClick();
		shadowOf(add).receiveResult(req, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		// The image row has three children after two pictures are picked.
		assertEquals(3, pick.getChildCount());
		add.findViewById(R.id.head_common_btn).performClick();
		confirm();
		final TweetAddActivity adding = add;
		assertTrue(AppDriver.idleUntil(() -> adding.isFinishing(), 5000));
		JSONObject mine = AppDriver.call("theme", "loadMyThemeList", "id", a.getId(), "start", 0);
		JSONObject t = JSONArray.parseArray(mine.getString("list")).getJSONObject(0);
		assertTrue(t.getString("content").startsWith("你好<img src='face_"));
		// The images field joins URLs with "|"; the regex "[|]" takes the bar literally, whereas
		// split("|") would split between every character.
		String[] urls = t.getString("images").split("[|]");
		assertEquals(2, urls.length);
		for (String u : urls)
			assertTrue(AppDriver.idleUntil(() -> get(u) == 200, 3000));

		TweetActivity feed = open(a);
		// The all page must list posts, and the own page must list exactly this one.
		assertTrue(AppDriver.idleUntil(() -> rows(feed, 0).size() > 0 && rows(feed, 1).size() == 1, 3000));
		// row throws when the post is missing, so this line asserts that the post is on the all
		// page.
		row(feed, t.getIntValue("id"));
		assertEquals(t.getIntValue("id"), rows(feed, 1).get(0).get("id"));
		tweet = feed;
		add = compose(tweet, "普通动态");
		// After publishing, the draft is gone and the editor opens empty.
		assertEquals("", add.et_content.getText().toString());
	}

	@Test
	public void replyPraiseAndTheRepliesPage() throws Exception {
		User a = AppDriver.account("13980080011", "楼主"), b = AppDriver.account("13980080012", "沙发");
		// Posted on the server by the author; the second user finds it on the all page.
		int themeId = theme(a, "第一帖", 0);
		TweetActivity bTweet = open(b);
		AppDriver.idleUntil(() -> rows(bTweet, 0).size() > 0, 3000);
		PostListActivity post = (PostListActivity) tap(bTweet, 0, themeId);
		post.findViewById(R.id.post_lay_praise).performClick();
		// The first praise succeeds, and the count on the post screen reads 1.
		assertTrue(AppDriver.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals("1", ((TextView) post.findViewById(R.id.post_praise_count)).getText().toString());
		// The post is opened again in a new screen; a second praise from the same user is refused.
		post = (PostListActivity) tap(bTweet, 0, themeId);
		post.findViewById(R.id.post_lay_praise).performClick();
		assertTrue(AppDriver.idleUntil(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 3000));
		send(post, R.id.post_input, "沙发");
		PostListActivity bPost = post;
		// The user's reply is the only one and shows as one row.
		assertTrue(AppDriver.idleUntil(() -> postRows(bPost).size() == 1, 3000));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		TweetActivity tweet = open(a);
		MyTabActivity tab = current;
		// Loads the stored messages as a login would; this raises the new-reply dot and changes
		// the tab title to "动态(新)".
		MessageAction.loadAllMsg(MyApp.getApp(tweet), "login");
		View dot = tweet.findViewById(R.id.tweet_point);
		assertTrue(AppDriver.idleUntil(() -> dot.getVisibility() == View.VISIBLE && "动态(新)".equals(text(tab)), 3000));
		// Opening the replies page clears the dot and restores the plain tab title.
		tweet.findViewById(R.id.guest_text3).performClick();
		assertTrue(AppDriver.idleUntil(() -> rows(tweet, 2).size() == 1, 3000));
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals("动态", text(tab));
		assertEquals("沙发", rows(tweet, 2).get(0).get("content"));
		XListView replies = list(tweet, 2);
		// A downward drag of 300 px (down, move and up at one instant) pulls the replies list to
		// refresh; the single reply must not be listed twice.
		long t0 = SystemClock.uptimeMillis();
		replies.onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		replies.onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		replies.onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_UP, 0, 300, 0));
		AppDriver.idle(300);
		assertEquals(1, rows(tweet, 2).size());
		// On page 2, tap matches the reply's groupId against the post id.
		PostListActivity aPost = (PostListActivity) tap(tweet, 2, themeId);
		assertTrue(AppDriver.idleUntil(() -> postRows(aPost).size() == 1, 3000));

		// getView(0, null, null) builds a fresh row bound to the first reply, so clicking its
		// buttons runs that row's handlers.
		PostListAdapter adapter = (PostListAdapter) ((HeaderViewListAdapter) ((ListView) aPost.findViewById(R.id.post_listview)).getAdapter()).getWrappedAdapter();
		adapter.getView(0, null, null).findViewById(R.id.item_post_post).performClick();
		Intent req = shadowOf(aPost).getNextStartedActivityForResult().intent;
		// The child-reply screen is launched from the recorded for-result intent, and its result
		// is relayed back, as with the picker.
		PostChildActivity child = AppDriver.launch(PostChildActivity.class, req);
		send(child, R.id.post_child_input, "谢谢");
		assertTrue(AppDriver.idleUntil(() -> child.isFinishing(), 3000));
		shadowOf(aPost).receiveResult(req, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		assertEquals(1, postRows(aPost).get(0).get("childCount"));
		JSONObject bMsgs = AppDriver.call("msg", "loadAllMessage", "id", b.getId());
		// The child reply reaches the replied user as a bbs message.
		assertEquals("谢谢", JSONArray.parseArray(bMsgs.getString("bbsMessage")).getJSONObject(0).getString("content"));
		JSONObject onServer = AppDriver.call("theme", "loadThemeById", "themeId", themeId);
		// The server counts both the reply and the child reply, plus the one praise.
		assertEquals(2, JSONObject.parseObject(onServer.getString("theme")).getIntValue("postCount"));
		assertEquals(1, JSONObject.parseObject(onServer.getString("theme")).getIntValue("praise"));

		// Deleting the reply empties the local list at once; the server's postCount then reaches
		// 0, so the child reply goes with it.
		adapter.getView(0, null, null).findViewById(R.id.item_post_del).performClick();
		confirm();
		assertEquals(0, postRows(aPost).size());
		assertTrue(AppDriver.idleUntil(() -> JSONObject.parseObject(AppDriver.call("theme", "loadThemeById", "themeId", themeId)
				.getString("theme")).getIntValue("postCount") == 0, 3000));
	}

	@Test
	public void deleteMyPostAndAdminPins() throws Exception {
		User a = AppDriver.account("13980080021", "删帖人");
		String url = "theme/i8del.png";
		// The image is stored on the server first, so the deletion below can be seen removing it.
		upload(url);
		int themeId = theme(a, "要删的", 0, "images", url);
		// The admin signs in through the server call, and the returned user is parsed into a User
		// for open.
		JSONObject r = AppDriver.call("user", "login", "username", "10000000000", "password", AppDriver.SERVER.getAdminPassword());
		User admin = JSONObject.parseObject(r.getString("user"), User.class);
		TweetActivity tweet = open(admin);
		AppDriver.idleUntil(() -> rows(tweet, 0).size() > 0, 3000);
		// The pin control shows for the admin on another user's post.
		TextView up = (TextView) row(tweet, themeId).findViewById(R.id.item_tweet_up);
		assertEquals(View.VISIBLE, up.getVisibility());
		up.performClick();
		assertTrue(AppDriver.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// A pinned post comes first in the all list and carries a positive upTop.
		JSONObject first = JSONArray.parseArray(AppDriver.call("theme", "loadAllThemeList", "start", 0).getString("list")).getJSONObject(0);
		assertEquals(themeId, first.getIntValue("id"));
		assertTrue(first.getLongValue("upTop") > 0);

		TweetActivity mine = open(a);
		AppDriver.idleUntil(() -> rows(mine, 0).size() > 0, 3000);
		int before = rows(mine, 0).size();
		// The author sees a delete control on their own post; deleting asks for confirmation.
		View del = row(mine, themeId).findViewById(R.id.item_tweet_delete);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		confirm();
		// The row leaves the list, the post's image then answers 404, and the server reports the
		// post as deleted.
		assertEquals(before - 1, rows(mine, 0).size());
		assertTrue(AppDriver.idleUntil(() -> get(url) == 404, 3000));
		assertEquals("该动态已被删除", AppDriver.call("theme", "loadThemeById", "themeId", themeId).getString("result"));
	}

	@Test
	public void rewardPostStaysUnpaidAndAPaidRewardPaysTheRightAnswer() throws Exception {
		User a = AppDriver.account("13980080031", "悬赏人"), b = AppDriver.account("13980080032", "答题人");
		image("c.png");
		TweetActivity tweet = open(a);
		TweetAddActivity add = compose(tweet, "悬赏动态");
		add.et_content.setText("猜猜看");
		add.et_key.setText("答案");
		add.et_amount.setText("2");
		// Sets the first image slot's tag to a file path directly instead of going through the
		// picker.
		LinearLayout pick = (LinearLayout) add.findViewById(R.id.tweetadd_img_parent);
		((FrameLayout) pick.getChildAt(0)).getChildAt(0).setTag(image("c.png").getAbsolutePath());
		add.findViewById(R.id.head_common_btn).performClick();
		confirm();
		// A reward post needs payment; without it, publishing fails with "支付失败", the editor stays
		// open and nothing is stored.
		assertTrue(AppDriver.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(add.isFinishing());
		assertFalse(AppDriver.call("theme", "loadMyThemeList", "id", a.getId(), "start", 0).getString("list").contains("猜猜看"));

		// The same kind of post made on the server; the "info" in its reply carries the trade
		// number as out_trade_no="…".
		JSONObject r = AppDriver.call("theme", "addTheme", "id", a.getId(), "password", "123456", "content", "谜语", "isMoney", "1",
				"amount", 2, "contentKey", "答案", "images", "theme/x.png");
		// Captures the digits between the quotes that follow out_trade_no=.
		Matcher m = Pattern.compile("out_trade_no=\"(\\d+)\"").matcher(r.getString("info"));
		assertTrue(m.find());
		// Once the trade is reported as paid, the post appears in the author's list.
		assertTrue(AppDriver.SERVER.notifyPaid(Integer.parseInt(m.group(1))));
		int themeId = JSONArray.parseArray(AppDriver.call("theme", "loadMyThemeList", "id", a.getId(), "start", 0).getString("list")).getJSONObject(0).getIntValue("id");
		TweetActivity bTweet = open(b);
		AppDriver.idleUntil(() -> rows(bTweet, 0).size() > 0, 3000);
		PostListActivity post = (PostListActivity) tap(bTweet, 0, themeId);
		send(post, R.id.post_input, "不对");
		// A reply that differs from the key is stored as a plain reply.
		assertTrue(AppDriver.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// A reply equal to the key pays the amount: the toast names 2.0, the answerer's money
		// becomes 2, and the answer row gets a positive getMoneyId.
		send(post, R.id.post_input, "答案");
		assertTrue(AppDriver.idleUntil(() -> postRows(post).size() == 2, 3000));
		assertEquals("恭喜你回答正确，获得了2.0元", ShadowToast.getTextOfLatestToast());
		assertEquals(2f, MyApp.getApp(post).getUser_2().getMoney(), 0.001);
		assertTrue(NzhUtil.toInt(postRows(post).get(1).get("getMoneyId")) > 0);
	}

	String text(MyTabActivity t) {
		// Indicator text of the posts tab, such as "动态", or "动态(新)" while new replies are waiting.
		return ((TextView) shadowOf(shadowOf(t.getTabHost()).getSpecByTag("动态")).getIndicatorAsView()).getText().toString();
	}

	@Test
	public void theCardListsTheUsersPosts() throws Exception {
		User a = AppDriver.account("13980080041", "名片主"), b = AppDriver.account("13980080042", "看客");
		int themeId = theme(a, "名片里的帖", 0);
		theme(b, "别人的帖", 0);
		TweetActivity tweet = open(b);
		// Both posts must be listed before the author's avatar is tapped.
		AppDriver.idleUntil(() -> rows(tweet, 0).size() > 1, 3000);
		row(tweet, themeId).findViewById(R.id.item_tweet_img).performClick();
		Activity card = AppDriver.next(3000);
		assertTrue(card instanceof UserActivity);
		// The card's posts button opens a list that holds only the card owner's post, not the
		// viewer's.
		card.findViewById(R.id.user_tweet).performClick();
		TweetUserActivity user = (TweetUserActivity) AppDriver.next(3000);
		XListView l = (XListView) user.findViewById(R.id.tweet_listview);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> rows = ((MyBaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter()).getListItem();
		assertTrue(AppDriver.idleUntil(() -> rows.size() == 1, 3000));
		assertEquals(themeId, rows.get(0).get("id"));
	}

	/** A post by u through the server, as another client; its id. */
	static int theme(User u, String content, int isMoney, Object... more) {
		// Default fields for a free post with no images; more appends further key and value pairs
		// after them.
		Object[] p = { "id", u.getId(), "password", "123456", "content", content, "isMoney", "" + isMoney, "images", "" };
		Object[] all = new Object[p.length + more.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		AppDriver.call("theme", "addTheme", all);
		// The first entry of the author's list is taken as the new post.
		JSONObject mine = AppDriver.call("theme", "loadMyThemeList", "id", u.getId(), "start", 0);
		return JSONArray.parseArray(mine.getString("list")).getJSONObject(0).getIntValue("id");
	}

	static void upload(String url) throws Exception {
		// Posts three bytes as the file stored under url; the server must answer 200.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.SERVER.getHttpPort() + "/PelneviaImage/ImageUpload?url=" + url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(new byte[] { 1, 2, 3 });
		assertEquals(200, c.getResponseCode());
	}

	static XListView list(Activity act, int page) {
		// The ViewPager's child at the page index holds that page's list.
		return (XListView) ((ViewPager) act.findViewById(R.id.guest_vPager)).getChildAt(page).findViewById(R.id.tweet_listview);
	}

	/** The row view the page's adapter makes for the post. */
	static View row(TweetActivity act, int themeId) {
		XListView l = list(act, 0);
		List<Map<String, Object>> rows = rows(act, 0);
		// Data row i sits at list position i + 1, because position 0 of the wrapping adapter is
		// the header.
		for (int i = 0; i < rows.size(); i++)
			if ((Integer) rows.get(i).get("id") == themeId)
				return l.getAdapter().getView(i + 1, null, l);
		throw new AssertionError("no row");
	}

	/** Taps the page's row of the post (replies page: the reply on it); the screen it opens. */
	static Activity tap(TweetActivity act, int page, int themeId) {
		List<Map<String, Object>> rows = rows(act, page);
		for (int i = 0; i < rows.size(); i++)
			if ((Integer) rows.get(i).get(page == 2 ? "groupId" : "id") == themeId) {
				list(act, page).performItemClick(null, i + 1, i + 1);
				Activity next = AppDriver.next(3000);
				// The opened screen's "json" extra must describe the tapped post.
				assertEquals(themeId, JSONObject.parseObject(next.getIntent().getStringExtra("json")).getIntValue("id"));
				return next;
			}
		throw new AssertionError("no row");
	}

	static void send(Activity act, int input, String text) {
		// as a person would: after the screen has loaded what it asked for
		AppDriver.idleUntil(() -> com.nzh.cmn.action.JsonTask.running() == 0, 3000);
		// input is a composite input view holding a text field and a send button.
		View v = act.findViewById(input);
		((EditText) v.findViewById(R.id.view_input_content)).setText(text);
		v.findViewById(R.id.view_input_send).performClick();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> postRows(PostListActivity act) {
		return ((MyBaseAdapter) ((HeaderViewListAdapter) ((ListView) act.findViewById(R.id.post_listview)).getAdapter()).getWrappedAdapter()).getListItem();
	}
}
