/*
 * Runs a once-a-day draw, disabling the button when the user's stored lottery date equals today's
 * date in yyyy-MM-dd. Pressing start runs a Timer that posts a random two-digit number to the
 * handler every 20 ms. Pressing stop cancels the Timer and turns the top text into a scratch area.
 * Touching that area requests "loadLottery" from the server. On success, the returned value is
 * added to the user's value, the returned date is stored, and the user is saved through
 * app.setUser.
 */
package com.pelnevia.im.ui.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.model.User;
import com.pelnevia.im.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LotteryActivity extends BaseActivity {
	private LotteryActivity act;
	private TextView tv_top;
	private Button btn_start;
	/**
	 * Non-null only while numbers are rolling; the handler checks it so messages queued after
	 * cancel are ignored.
	 */
	private Timer timer = null;
	private Random random = new Random();
	/**
	 * The check against the stored date is plain string equality, so this pattern must match the
	 * date string the server returns.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private User user;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (timer != null) {
				String str = (String) msg.obj;
				tv_top.setText(str);
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ThemeUtil.setTheme(this, R.layout.activity_lottery, "天天抽奖");
		user = app.getUser_2();
		act = this;
		initView();
	}

	public void initView() {
		tv_top = (TextView) findViewById(R.id.lottery_top);
		btn_start = (Button) findViewById(R.id.lottery_start);
		String date = format.format(new Date());
		String lastDate = user.getLottery();
		if (date.equals(lastDate)) {
			btn_start.setEnabled(false);
			btn_start.setText("已抽奖");
		}

		btn_start.setOnClickListener(new View.OnClickListener() {
			// 开始/停止抽奖
			@Override
			public void onClick(View v) {
				// The toggle state is read from the button label, so this literal must match the
				// label the layout starts with.
				if (btn_start.getText().toString().equals("开始")) {
					btn_start.setText("停止");
					timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							// Gives a value in 0..29, zero-padded so that, for example, 7 shows as
							// "-- 07 --".
							int it = random.nextInt(30);
							Message msg = new Message();
							if (it < 10) {
								msg.obj = "-- 0" + it + " --";
							} else {
								msg.obj = "-- " + it + " --";
							}
							handler.sendMessage(msg);
						}
					};
					timer.schedule(task, 0, 20);
				} else {
					timer.cancel();
					timer = null;
					tv_top.setBackgroundColor(0xff444444);
					tv_top.setText("用力刮开有奖");
					tv_top.setTextColor(0x88aaaaaa);
					int size = ScreenUtil.translate(act, 30);
					tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					btn_start.setVisibility(View.GONE);

					tv_top.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							loadLottery();
							// A disabled view no longer gets touch-listener callbacks, so only one
							// request is sent; onErr re-enables the view to allow a retry.
							tv_top.setEnabled(false);
							return false;
						}
					});

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread if the screen is closed while numbers are still rolling.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 请求开奖结果
	 */
	public void loadLottery() {
		Action action = new Action("loadLottery", "user");
		action.put("id", user.getId());
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在开奖");
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				// The server must send value as an Integer for this cast to succeed.
				int value = (Integer) map.get("value");
				String date = (String) map.get("date");
				tv_top.setText("钰币 +" + value);
				tv_top.setBackgroundColor(0x44000000);
				int size = ScreenUtil.translate(act, 30);
				tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				tv_top.setTextColor(0xff555555);
				user.setValue(user.getValue() + value);
				user.setLottery(date);
				app.setUser(user);
			}

			@Override
			public void onErr(String status, String msg) {
				tv_top.setEnabled(true);
				Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
