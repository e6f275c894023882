/*
 * Drives the password reset screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password. Typing a valid number enables the code button. A
 * successful request starts a background countdown thread that posts one message per second to the
 * handler, and the handler updates the button text on the UI thread. The shared counting flag
 * keeps the text watcher from re-enabling the button until the countdown reaches zero. Submitting
 * validates the fields, sends an editPassword action, and on success stores the returned user and
 * closes the screen.
 */
package com.pelnevia.im.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class PasswordActivity extends BaseActivity {

	private PasswordActivity act;
	private Button btnCode;
	private EditText etPhone;
	private EditText etCode;
	private EditText etPassword;
	/**
	 * Countdown length in seconds; the button shows 89s down to 0s because the counter is
	 * decremented before each message is sent.
	 */
	private static final int SECOND = 90;
	private Thread timer;
	/**
	 * True from a successful code request until the handler receives the 0 message; written and
	 * read on the UI thread only.
	 */
	private boolean counting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.act = this;
		ThemeUtil.setTheme(this, R.layout.activity_password, "修改密码");
		initView();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.interrupt();
		}
		// Interrupting the timer makes its sleep throw so the thread exits, and clearing queued
		// messages stops the handler from touching views after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		Button btn = (Button) findViewById(R.id.password_btn);
		btnCode = (Button) findViewById(R.id.password_btn_code);
		// Stays disabled until the phone field holds a number that checkPhone accepts.
		btnCode.setEnabled(false);
		etPhone = (EditText) findViewById(R.id.password_et_phone);
		etCode = (EditText) findViewById(R.id.password_et_code);
		etPassword = (EditText) findViewById(R.id.password_et_password);
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				// During a countdown the button must stay disabled, so phone edits are ignored
				// until the handler clears the flag.
				if (counting) {
					return;
				}
				String phone = e.toString().trim();
				boolean isOK = checkPhone(phone);
				setBtnStyle(isOK);
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Action action = getParam();
				if (action != null) {
					edit(action);
				}
			}
		});
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCode();
			}
		});
	}

	private void requestCode() {
		// Disabled before the request so repeated taps cannot send several requests; both failure
		// paths enable it again.
		btnCode.setEnabled(false);
		String phone = etPhone.getText().toString().trim();
		Action action = new Action("requestCode", "user");
		action.put("username", phone);
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "正在获取中");
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				boolean success = JsonTask.Prompt(act, map, "");
				if (success) {
					startTimer();
					// Greys out the button for the countdown; the handler restores it when the
					// counter reaches 0.
					setBtnStyle(false);
				} else {
					btnCode.setEnabled(true);
				}
			}

			@Override
			public void onErr(String errKey, String errTip) {
				btnCode.setEnabled(true);
			}
		});
	}

	private void startTimer() {
		counting = true;
		timer = new Thread(new Runnable() {
			@Override
			public void run() {
				// Example trace: i goes 90→89, 89s is shown and the thread sleeps; the last loop
				// sends 0, then the while test ends the loop.
				int i = SECOND;
				do {
					i--;
					Message msg = new Message();
					msg.arg1 = i;// second
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt, sent from onDestroy, ends the countdown at once without
						// sending a final 0 message.
						return;
					}

				} while (i > 0);
			}
		});
		timer.start();
	}

	/**
	 * Runs on the UI thread, so the button text can be changed safely from messages sent by the
	 * timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int second = msg.arg1;
			btnCode.setText(second + "s");
			// At 0 the countdown is over, and the button is re-enabled only if the current phone
			// text is still valid.
			if (!(second > 0)) {
				counting = false;
				String phone = etPhone.getText().toString().trim();
				boolean isOK = checkPhone(phone);
				setBtnStyle(isOK);
			}
		}
	};

	private void edit(Action action) {
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "正在修改");
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				boolean success = JsonTask.Prompt(act, map, "修改成功");
				if (success) {
					// The server returns the updated user as a JSON string, which replaces the
					// app's current user.
					String user = (String) map.get("user");
					app.setUser(JSON.parseObject(user, User.class));
					UserData.setString(act, "paassword", etPassword.getText().toString().trim());
					act.finish();
				}
			}

			@Override
			public void onErr(String errKey, String errTip) {
				ToastUtil.show(act, errTip);
			}
		});
	}

	private Action getParam() {
		Action action = null;
		String phone = etPhone.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		// The checks run in order and only the first failure is shown; the action is built only
		// when the phone has at least 11 characters, the code at least 4 and the password at least
		// 6.
		if (phone.length() < 11) {
			ToastUtil.show(act, "请输入正确的手机号码");
		} else if (code.length() < 4) {
			ToastUtil.show(act, "请输入正确的验证码");
		} else if (password.length() < 6) {
			ToastUtil.show(act, "密码长度必须大于6位");
		} else {
			action = new Action("editPassword", "user");
			action.put("code", code);
			action.put("username", phone);
			action.put("password", password);
		}
		return action;
	}

	private void setBtnStyle(boolean isOK) {
		if (isOK) {
			btnCode.setEnabled(true);
			btnCode.setBackgroundResource(R.drawable.btn);
			btnCode.setText("获取验证码");
		} else {
			btnCode.setEnabled(false);
			btnCode.setBackgroundResource(R.drawable.btn_enable);
		}
	}

	private boolean checkPhone(String phone) {
		// Accepts exactly 11 digits starting with 1 and then 3 to 8, because matches() must
		// consume the whole input; "13812345678" passes, while "12812345678" and a 12-digit string
		// fail.
		Pattern p = Pattern.compile("^1([345678])[0-9]{9}");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

}
