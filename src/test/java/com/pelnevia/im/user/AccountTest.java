/*
 * Tests of the account flows as a user goes through them: registration with a verification code
 * followed by the profile step, login errors, a password reset followed by login with offline
 * messages, and a stored user's start with a welcome page. start launches the app from
 * MainActivity, expects the StartActivity splash and returns the screen that follows; type fills
 * text fields; host and status reach image paths on the server. Codes come from
 * AppDriver.SERVER.getCode, and results are checked through the server's "user" calls and the
 * locally stored UserData.
 */
package com.pelnevia.im.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.common.StartActivity;
import com.pelnevia.im.ui.user.LoginActivity;
import com.pelnevia.im.ui.user.PasswordActivity;
import com.pelnevia.im.ui.user.RegSuccActivity;
import com.pelnevia.im.ui.user.RegisterActivity;
import com.nzh.cmn.ui.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs as a new user does them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void registerFinishProfileThenMain() throws Exception {
		String phone = "13930030001";
		LoginActivity login = (LoginActivity) start();
		login.findViewById(R.id.head_common_btn).performClick();
		RegisterActivity reg = (RegisterActivity) AppDriver.next(1000);
		TextView code = (TextView) reg.findViewById(R.id.register_btn_code);
		// The code button stays off until a phone number is typed.
		assertFalse(code.isEnabled());
		type(reg, R.id.register_et_phone, phone);
		code.performClick();
		// Once a code is requested, the button counts down and stays off, even when the phone
		// number is typed again.
		assertTrue(AppDriver.idleUntil(() -> "89s".equals(code.getText().toString()), 5000));
		assertFalse(code.isEnabled());
		type(reg, R.id.register_et_phone, phone);
		assertFalse(code.isEnabled());
		reg.findViewById(R.id.register_btn).performClick();
		// Registering before any code is typed is refused with a toast.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_et_code, AppDriver.SERVER.getCode(phone));
		type(reg, R.id.register_et_password, "abc123");
		type(reg, R.id.register_et_nickname, "小明");
		reg.findViewById(R.id.register_male).performClick();
		reg.findViewById(R.id.register_btn).performClick();
		RegSuccActivity succ = (RegSuccActivity) AppDriver.next(5000);
		// The password is kept locally under the key "paassword".
		assertEquals("abc123", UserData.getString(succ, "paassword"));

		succ.findViewById(R.id.regsucc_btn_finish).performClick();
		// Finishing is refused until an avatar is set, and then until a birthday is set.
		assertEquals("上传一个好看的头像可以增加人气喔", ShadowToast.getTextOfLatestToast());
		File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
		pic.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Picks the first image in the picker; the result is handed back by hand, because
		// Robolectric only records the for-result start.
		succ.findViewById(R.id.regsucc_iv_avator).performClick();
		PhotoActivity photo = (PhotoActivity) AppDriver.next(1000);
		ListView list = (ListView) photo.findViewById(R.id.photo_list);
		list.performItemClick(null, 0, 0);
		photo.findViewById(R.id.head_common_btn).performClick();
		assertTrue(photo.isFinishing());
		shadowOf(succ).receiveResult(shadowOf(succ).getNextStartedActivityForResult().intent,
				shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		assertTrue(AppDriver.idleUntil(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));

		succ.findViewById(R.id.regsucc_btn_finish).performClick();
		assertEquals("你还没设置生日!", ShadowToast.getTextOfLatestToast());
		succ.findViewById(R.id.regsucc_tv_setBirthday).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView birthday = (TextView) succ.findViewById(R.id.regsucc_tv_birthday);
		// The label leaves its initial "1990-0-1" once a date is chosen.
		assertTrue(AppDriver.idleUntil(() -> !"1990-0-1".equals(birthday.getText().toString()), 2000));
		type(succ, R.id.regsucc_nickname, "小明明");
		succ.findViewById(R.id.regsucc_btn_finish).performClick();
		// With the avatar, birthday and nickname set, finishing leads to the tab screen.
		assertTrue(AppDriver.next(10000) instanceof MyTabActivity);

		JSONObject me = JSON.parseObject(AppDriver.call("user", "login", "username", phone, "password", "abc123").getString("user"));
		assertEquals("小明明", me.getString("nickname"));
		assertEquals(birthday.getText().toString(), me.getString("birthday"));
		// The nickname, birthday and avatar reached the server, and the avatar's path must answer
		// 200.
		assertTrue(AppDriver.idleUntil(() -> status(me.getString("avator")) == 200, 5000));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		AppDriver.account("13930030002", "小红");
		LoginActivity login = (LoginActivity) start();
		// The username is checked before the password, each with its own toast.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入用户名 !", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, "13930030002");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "654321");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppDriver.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(login.isFinishing());
		// A refused login starts no further screen within 300 ms.
		assertNull(AppDriver.next(300));
	}

	@Test
	public void changePasswordThenLogInWithItAndGetOfflineMessages() {
		String phone = "13930030003";
		User user = AppDriver.account(phone, "小刚");
		User friend = AppDriver.account("13930030004", "小强");
		LoginActivity login = (LoginActivity) start();
		login.findViewById(R.id.login_edit).performClick();
		PasswordActivity pwd = (PasswordActivity) AppDriver.next(1000);
		type(pwd, R.id.password_et_phone, phone);
		TextView code = (TextView) pwd.findViewById(R.id.password_btn_code);
		code.performClick();
		// The same countdown as in registration.
		assertTrue(AppDriver.idleUntil(() -> "89s".equals(code.getText().toString()), 5000));
		type(pwd, R.id.password_et_phone, phone);
		assertFalse(code.isEnabled());
		type(pwd, R.id.password_et_code, AppDriver.SERVER.getCode(phone));
		type(pwd, R.id.password_et_password, "654321");
		pwd.findViewById(R.id.password_btn).performClick();
		assertTrue(AppDriver.idleUntil(pwd::isFinishing, 5000));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The new password replaces the stored one.
		assertEquals("654321", UserData.getString(pwd, "paassword"));

		JSONObject msg = new JSONObject();
		msg.put("id", "m-30030003");
		msg.put("sender", friend.getId());
		msg.put("senderName", friend.getNickname());
		msg.put("accepter", user.getId());
		msg.put("content", "你好");
		msg.put("type", 0);
		msg.put("date", System.currentTimeMillis());
		// A private message sent while the user is signed out.
		AppDriver.call("msg", "privilege", "msg", msg.toJSONString());

		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_btn).performClick();
		// The old password is refused; the new one then opens the tab screen and finishes the
		// login screen.
		assertTrue(AppDriver.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		type(login, R.id.login_password, "654321");
		login.findViewById(R.id.login_btn).performClick();
		MyTabActivity tab = (MyTabActivity) AppDriver.next(5000);
		assertTrue(login.isFinishing());
		assertEquals(user.getId(), UserData.getUser(tab).getId());
		TextView title = (TextView) shadowOf(shadowOf(tab.getTabHost()).getSpecByTag("消息")).getIndicatorAsView();
		// The offline message shows as one unread on the messages tab.
		assertTrue(AppDriver.idleUntil(() -> "消息(1)".equals(title.getText().toString()), 5000));
	}

	@Test
	public void storedUserStartsOnMainShowingWelcome() throws Exception {
		User user = AppDriver.account("13930030005", "小丽");
		AppDriver.signIn(user);
		// A profile change made on the server after sign-in; starting the app refreshes the stored
		// user with it.
		AppDriver.call("user", "editUser", "id", user.getId(), "password", "123456", "userId", user.getId(), "note", "新签名");
		assertTrue(start() instanceof MyTabActivity);
		assertTrue(AppDriver.idleUntil(() -> "新签名".equals(UserData.getUser(RuntimeEnvironment.getApplication()).getNote()), 5000));

		// A welcome page from the console: its image shows, a tap opens its link, else the main screen follows.
		String image = "theme/w30030005.png";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 120x200 PNG uploaded as the welcome image; its width identifies it below.
		Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpURLConnection c = (HttpURLConnection) new URL(host() + "ImageUpload?url=" + image).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(png.toByteArray());
		assertEquals(200, c.getResponseCode());
		AppDriver.call("common", "addWelcome", "id", 1, "password", AppDriver.SERVER.getAdminPassword(), "image", image,
				"link", "http://127.0.0.1/");
		try {
			// Two launches: on the first, the splash moves on to the main screen by itself; on the
			// second, a tap on the image opens its link, and the splash is still open after 2500
			// ms.
			for (int tap = 0; tap < 2; tap++) {
				AppDriver.launch(MainActivity.class);
				StartActivity start = (StartActivity) AppDriver.next(5000);
				ImageView iv = (ImageView) start.findViewById(R.id.start_iv);
				assertTrue(AppDriver.idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 120, 5000));
				if (tap == 1) {
					iv.performClick();
					Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					assertEquals("http://127.0.0.1/", web.getStringExtra("url"));
					AppDriver.idle(2500);
					assertFalse(start.isFinishing());
				} else
					assertTrue(AppDriver.next(10000) instanceof MyTabActivity);
			}
		} finally {
			// Deletes the welcome image even when an assertion above fails.
			new URL(host() + "ImageDel?url=" + image).openStream().close();
		}

		// With a wrong stored password, the splash ends on the login screen.
		UserData.setString(RuntimeEnvironment.getApplication(), "paassword", "000000");
		AppDriver.launch(MainActivity.class);
		assertTrue(AppDriver.next(5000) instanceof StartActivity);
		// peekNextStartedActivity leaves the intent recorded, so the poll can check it again until
		// the login screen appears.
		assertTrue(AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				&& LoginActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
						.getComponent().getClassName()), 10000));
	}

	/** The app from its launcher: the splash, then the screen it goes on to. */
	private static Activity start() {
		AppDriver.launch(MainActivity.class);
		assertTrue(AppDriver.next(5000) instanceof StartActivity);
		// The caller's cast checks which screen this is.
		return AppDriver.next(10000);
	}

	private static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	private static String host() {
		return "http://127.0.0.1:" + AppDriver.SERVER.getHttpPort() + "/PelneviaImage/";
	}

	private static int status(String url) {
		try {
			return ((HttpURLConnection) new URL(host() + url).openConnection()).getResponseCode();
		} catch (Exception e) {
			// Any failure counts as -1, so idleUntil keeps polling instead of failing.
			return -1;
		}
	}
}
