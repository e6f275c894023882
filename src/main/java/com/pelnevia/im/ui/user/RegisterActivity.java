/*
 * Registration screen that collects a phone number, SMS code, password, nickname and sex, and
 * sends them to the server. The code button is enabled only while the phone text matches
 * checkPhone and no countdown is running; the counting flag is shared by the text watcher, the
 * timer thread and the handler. A successful requestCode starts a 90-step countdown whose ticks
 * reach the UI through the handler. The register button runs getParam, which returns null after
 * showing a toast for the first invalid field. Otherwise register sends the action, stores the
 * returned user and password, closes this screen and opens RegSuccActivity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {
	private RegisterActivity act;
	private EditText etPhone, etPassword, etCode, etNickname;
	private Button btnCode;
	private RadioGroup rg;
	private RadioButton rb_male, rb_female;

	// 性别０男１女
	private int sex = -1;

	// 验证码获取间隔
	private static final int SECOND = 90;

	// 倒计时是否进行中
	private boolean counting = false;

	/**
	 * Receives the remaining seconds in arg1 from the timer thread and shows them as "Ns". At 0 it
	 * ends the countdown and re-enables the button only if the current phone text is valid.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int second = msg.arg1;
			btnCode.setText(second + "s");
			if (second <= 0) {
				counting = false;
				String phone = etPhone.getText().toString().trim();
				setBtnStyle(checkPhone(phone));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;

		ThemeUtil.setTheme(this, R.layout.activity_register, "注册");
		initView();
	}

	private void initView() {
		rg = (RadioGroup) findViewById(R.id.register_sex);
		rb_male = (RadioButton) findViewById(R.id.register_male);
		rb_female = (RadioButton) findViewById(R.id.register_female);
		etNickname = (EditText) findViewById(R.id.register_et_nickname);

		Button btnResgister = (Button) findViewById(R.id.register_btn);
		btnCode = (Button) findViewById(R.id.register_btn_code);
		// The button stays disabled until the text watcher sees a valid phone number.
		btnCode.setEnabled(false);
		etPhone = (EditText) findViewById(R.id.register_et_phone);
		etCode = (EditText) findViewById(R.id.register_et_code);
		etPassword = (EditText) findViewById(R.id.register_et_password);

		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String str = editable.toString().trim();
				// While a countdown runs, typing must not restyle the button, so no new code can
				// be requested before it ends.
				if (!counting) {
					setBtnStyle(checkPhone(str));
				}
			}
		});

		btnResgister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null result means validation failed and a toast was already shown.
				Action action = getParam();
				if (action != null) {
					register(action);
				}
			}
		});

		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestCode();
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checked) {
				// Compares view ids to map the checked button to 0 or 1; any other id leaves sex
				// unchanged.
				if (rb_male.getId() == checked) {
					sex = 0;
				} else if (rb_female.getId() == checked) {
					sex = 1;
				}
				ToastUtil.show(act, sex + "");
			}
		});
	}

	/**
	 * 向服务器请求验证码
	 */
	private void requestCode() {
		// Disabled at once so a second tap cannot send a duplicate request; both failure paths
		// re-enable it.
		btnCode.setEnabled(false);
		String username = etPhone.getText().toString().trim();
		Action action = new Action("requestCode", "user");
		action.put("username", username);
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "正在获取中");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> info) {
				boolean flag = JsonTask.Prompt(act, info, "");
				if (flag) {
					startTimer();
					// On success the button stays disabled and gets the disabled background until
					// the handler sees 0.
					setBtnStyle(false);
				} else {
					btnCode.setEnabled(true);
				}
			}

			@Override
			public void onErr(String json, String err) {
				btnCode.setEnabled(true);
			}
		});
	}

	private void startTimer() {
		// Set before the thread starts so the text watcher stops touching the button at once.
		counting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int second = SECOND;
				// The loop decrements before sending, so the messages run 89, 88 … 0, which is 90
				// messages about 1 s apart. If the activity is finishing, the loop stops early and
				// 0 is never sent.
				do {
					second--;
					Message msg = new Message();
					msg.arg1 = second;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (second > 0 && !isFinishing());
			}
		}).start();
	}

	private void register(Action action) {
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "正在注册");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> info) {
				boolean flag = JsonTask.Prompt(act, info, "注册成功");
				if (flag) {
					// The server returns the user as a JSON string, parsed into User before
					// leaving the screen.
					String userJson = (String) info.get("user");
					app.setUser(JSON.parseObject(userJson, User.class));
					String password = etPassword.getText().toString().trim();
					UserData.setString(act, "paassword", password);
					act.finish();
					IntentUtil.to(act, RegSuccActivity.class);
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}

	// 获取注册参数数据
	private Action getParam() {
		Action action = null;
		String username = etPhone.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String nickname = etNickname.getText().toString().trim();

		// Only the first failing check shows a toast. The phone is checked by length only, so
		// anything of 11 or more characters passes. The password needs at least 6 characters, so
		// "12345" is rejected, and the nickname must be 1 to 10 characters.
		if (username.length() < 11) {
			ToastUtil.show(act, "请输入正确的手机号码");
		} else if (code.length() < 4) {
			ToastUtil.show(act, "请输入正确的验证码");
		} else if (password.length() < 6) {
			ToastUtil.show(act, "密码长度必须大于6位");
		} else if (nickname.length() == 0) {
			ToastUtil.show(act, "昵称不能为空");
		} else if (nickname.length() > 10) {
			ToastUtil.show(act, "昵称长度不能超过10");
		} else if (sex == -1) {
			ToastUtil.show(act, "请选择性别");
		} else {
			action = new Action("register", "user");
			action.put("code", code);
			action.put("nickname", nickname);
			action.put("username", username);
			action.put("sex", sex);
			action.put("password", password);
		}
		return action;
	}

	private void setBtnStyle(boolean flag) {
		// True restores the enabled look and replaces the countdown text; false leaves the text
		// unchanged.
		if (flag) {
			btnCode.setEnabled(true);
			btnCode.setBackgroundResource(R.drawable.btn);
			btnCode.setText("获取验证码");
		} else {
			btnCode.setEnabled(false);
			btnCode.setBackgroundResource(R.drawable.btn_enable);
		}
	}

	// 验证手机号码
	private boolean checkPhone(String phone) {
		// matches() needs the whole string to match: 11 digits, a 1, then a digit from 3 to 8.
		// "13812345678" passes; "12812345678" fails on its second digit.
		String regEx = "^1([345678])[0-9]{9}";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
}
