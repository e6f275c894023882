/*
 * Builds the settings screen, where each switch starts from local settings or from the cached
 * logged-in user. One listener routes every switch change by view id. The voice, vibration and
 * push switches are saved locally at once. The filter, mute and nearby switches send a "setFlag"
 * request to the server: on success they update the cached user, and on any failure they flip the
 * switch back. The other rows open the version, debug and photo-picker screens, reset the chat
 * background, clear the image cache on a worker thread, or exit or switch account.
 */
package com.pelnevia.im.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.img.FileCache;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.nzh.cmn.view.SwitchButton;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.data.Setting;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.db.ChatBg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.service.IMService;
import com.pelnevia.im.ui.user.LoginActivity;
import com.pelnevia.im.utils.ExitApplication;
import com.pelnevia.im.utils.IntentUtil;

import java.io.File;
import java.util.Map;

public class SettingActivity extends BaseActivity {
	private SettingActivity act;
	private User user;

	private SwitchButton sb_near;// 附近
	private SwitchButton sb_voice;// 声音
	private SwitchButton sb_vibrator;// 震动
	private SwitchButton sb_filter;// 过滤
	private SwitchButton sb_mute;// 勿扰模式
	private SwitchButton sb_push;// 推送

	private RelativeLayout btn_cache;
	private RelativeLayout btn_version;
	private RelativeLayout btn_advice;
	private RelativeLayout btn_bg;
	private RelativeLayout btn_reset;

	private TextView tv_cache;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads filter, state and isNear from this user, so the app must already hold a
		// logged-in user when this screen opens.
		user = app.getUser_2();
		act = this;
		ThemeUtil.setTheme(this, R.layout.activity_setting, "设置");
		initView();
	}

	private void initView() {
		sb_near = (SwitchButton) findViewById(R.id.setting_near);
		sb_voice = (SwitchButton) findViewById(R.id.setting_voice);
		sb_vibrator = (SwitchButton) findViewById(R.id.setting_vibrator);
		sb_filter = (SwitchButton) findViewById(R.id.setting_filter);
		sb_mute = (SwitchButton) findViewById(R.id.setting_mute);
		sb_push = (SwitchButton) findViewById(R.id.setting_push);

		btn_cache = (RelativeLayout) findViewById(R.id.seting_cache_btn);
		btn_version = (RelativeLayout) findViewById(R.id.seting_version_btn);
		btn_advice = (RelativeLayout) findViewById(R.id.seting_advice_btn);
		btn_bg = (RelativeLayout) findViewById(R.id.seting_bg_btn);
		btn_reset = (RelativeLayout) findViewById(R.id.seting_bg_reset);

		tv_cache = (TextView) findViewById(R.id.seting_cache_title);
		btn = (Button) findViewById(R.id.setting_exit);

		// One shared listener serves all six switches and tells them apart by view id.
		OnStateChangeListener l = new OnStateChangeListener();
		sb_voice.setOnChangeListener(l);
		sb_vibrator.setOnChangeListener(l);
		sb_filter.setOnChangeListener(l);
		sb_mute.setOnChangeListener(l);
		sb_push.setOnChangeListener(l);
		sb_near.setOnChangeListener(l);

		// Keys "1" and "2" are the same keys OnStateChangeListener writes for the voice and
		// vibrator switches.
		sb_voice.setChecked(Setting.getState("1", act));
		sb_vibrator.setChecked(Setting.getState("2", act));
		// Inverted mapping: a stored filter of 0 shows the switch on, and changeFilter sends 0
		// when it is switched on.
		sb_filter.setChecked(user.getFilter() == 0);
		sb_mute.setChecked(user.getState() == 1);
		sb_near.setChecked(user.getIsNear() == 1);

		// Push is stored as the text "true" or "false". A missing value reads as on, as MsgAccepter
		// then accepts pushes.
		boolean push = !"false".equals(UserData.getString(this, "accept_push"));
		sb_push.setChecked(push);

		btn_version.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.to(act, VersionActivity.class);
			}
		});

		btn_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChatBg.saveBackGround("");
				ToastUtil.show(act, "已恢复");
			}
		});

		btn_advice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.to(act, DebugActivity.class);
			}
		});

		// listFiles returns null when the directory is missing or unreadable; the label then keeps
		// its layout text.
		String path = FileCache.getDirectory(".pelnevia");
		File[] files = new File(path).listFiles();
		if (files != null)
			tv_cache.setText("图片缓存       共" + files.length + "个");

		btn_cache.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearCache();
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showExitDialog();
			}
		});

		btn_bg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen photo comes back through onActivityResult.
				IntentUtil.toPhotoActivity(act, 1);
			}
		});
	}

	/**
	 * "退出程序" logs out and closes every activity tracked by ExitApplication. "切换账号" logs out,
	 * stops the message service, clears the login flag and opens the login screen. "取消" does nothing.
	 */
	private void showExitDialog() {
		// The click handler compares the tapped text with these exact literals, so renaming an
		// entry means changing both places.
		String[] arr = new String[] { "退出程序", "切换账号", "取消" };
		ListDialog dialog = new ListDialog(this, "退出", arr);
		dialog.setOnListClickListener(new ListDialog.OnListClickListener() {
			public void onClick(String text) {
				if (text.equals("退出程序")) {
					UserAction.exit(app);
					act.finish();
					ExitApplication.getInstance().exit();
				} else if (text.equals("切换账号")) {
					UserAction.exit(app);
					act.finish();
					// 停止消息服务, 新用户的主界面重新启动它并登录融联云
					act.stopService(new Intent(act, IMService.class));
					// Clears the login flag before the login screen opens, so the next user starts
					// from a logged-out state.
					app.setLogin(false);
					IntentUtil.to(act, LoginActivity.class);

				}
			}
		});
	}

	private void clearCache() {
		// Deleting files runs on a new thread. Each progress update goes through handler.post
		// rather than touching the TextView from this thread.
		new Thread(new Runnable() {
			public void run() {
				String path = FileCache.getDirectory(".pelnevia");
				File[] files = new File(path).listFiles();
				if (files == null)
					return;
				// i counts every listed file, including ones already gone. With 3 files, the label
				// shows 2, then 1, then the 0 "finished" text.
				int i = 0;
				for (File file : files) {
					i++;
					if (file.exists()) {
						file.delete();
						updateCacheUI(files.length - i);
					}
				}
			}
		}).start();
	}

	private void updateCacheUI(final int size) {
		handler.post(new Runnable() {
			public void run() {
				// A remaining count of 0 switches the label from the progress text to the finished
				// text.
				if (size == 0)
					tv_cache.setText("清理完毕    剩余" + size + "个文件");
				else
					tv_cache.setText("正在清理..剩余" + size + "个文件");
			}
		});
	}

	/**
	 * Writes the same "true"/"false" text that initView reads back under "accept_push".
	 */
	private void changePush(boolean isChecked) {
		if (isChecked)
			UserData.setString(act, "accept_push", "true");
		else
			UserData.setString(act, "accept_push", "false");
	}

	private void changeFilter(SwitchButton button, boolean isChecked) {
		// Unchecked sends filter 1 and checked sends 0; the value is copied to a final local so
		// the callback can store it.
		int filter = 1;
		if (isChecked)
			filter = 0;

		Action action = Action.build(this, "setFlag", "user");
		action.put("filter", filter);
		final int filter2 = filter;
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> data) {
				String result = (String) data.get("result");
				// Any result other than "success" is shown as a toast and the switch is toggled
				// back, so the switch keeps matching the server.
				if (!result.equals("success")) {
					ToastUtil.show(act, result);
					button.toggle();
				} else {
					// Fetches the user from the app again rather than using the field, then saves
					// it with app.setUser so other screens see the new flag.
					User user = app.getUser_2();
					user.setFilter(filter2);
					app.setUser(user);
				}
			}

			public void onErr(String result, String info) {
				ToastUtil.show(act, info);
				button.toggle();
			}
		});
	}

	// 设置勿扰模式
	private void changeMute(boolean isChecked, SwitchButton sb) {
		// Checked sends state 1 (do not disturb on), matching initView, which shows the switch on
		// when state is 1.
		int state = 0;
		if (isChecked)
			state = 1;

		Action action = Action.build(this, "setFlag", "user");
		action.put("state", state);
		final int state2 = state;
		final SwitchButton switchView = sb;
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> data) {
				String result = (String) data.get("result");
				if (!result.equals("success")) {
					ToastUtil.show(act, result);
					switchView.toggle();
				} else {
					// Only a successful reply updates the cached user; errors leave it unchanged
					// and flip the switch back.
					User user = app.getUser_2();
					user.setState(state2);
					app.setUser(user);
				}
			}

			public void onErr(String result, String info) {
				ToastUtil.show(act, info);
				switchView.toggle();
			}
		});
	}

	// 是否接收附近人搜索
	private void changeNear(boolean isChecked, SwitchButton sb) {
		// 目标为修改 isNear 字段
		int flag = 0;
		if (isChecked)
			flag = 1;
		// near is final so the callback can write the same value into the cached user.
		final int near = flag;

		Action action = Action.build(this, "setFlag", "user");
		action.put("isNear", near);
		final SwitchButton switchView = sb;
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> data) {
				String result = (String) data.get("result");
				if (!result.equals("success")) {
					ToastUtil.show(act, result);
					switchView.toggle();
				} else {
					User user = app.getUser_2();
					user.setIsNear(near);
					app.setUser(user);
				}
			}

			public void onErr(String result, String info) {
				ToastUtil.show(act, info);
				switchView.toggle();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 6666 is handled. The picked image path is stored as the chat
		// background, whereas the reset row stores an empty path.
		if (resultCode == 6666) {
			String path = NzhUtil.getPath(data);
			ChatBg.saveBackGround(path);
			ToastUtil.show(act, "设置成功");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class OnStateChangeListener implements SwitchButton.OnSwitchChangedListener {
		public void onSwitchChange(SwitchButton v, boolean checked) {
			int id = v.getId();
			switch (id) {
			// Voice and vibrator only change local settings. Mute, filter and nearby make network
			// calls that may flip the switch back, and push is stored locally.
			case R.id.setting_voice:
				Setting.setState("1", checked, act);
				break;
			case R.id.setting_vibrator:
				Setting.setState("2", checked, act);
				break;
			case R.id.setting_mute:
				changeMute(checked, v);
				break;
			case R.id.setting_filter:
				changeFilter(v, checked);
				break;
			case R.id.setting_near:
				changeNear(checked, v);
				break;
			case R.id.setting_push:
				changePush(checked);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lets another screen turn any TextView into a "设置" link that opens this activity.
	 */
	public static void initBtn(final Activity act, TextView tv_set) {
		tv_set.setText("设置");
		tv_set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.to(act, SettingActivity.class);
			}
		});
	}

}
