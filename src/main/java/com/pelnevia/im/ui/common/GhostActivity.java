/*
 * Plays a scripted scan on a background thread, typing text into a StringBuilder one character at
 * a time. Each step goes through the Handler so the TextView is updated on the UI thread. Each of
 * the eight directions gets a random distance and strength. Entries with strength over 50 and
 * distance under 50 then get a random stability and speed, and are flagged when stability exceeds
 * 0.5. If any entry is flagged, a warning blinks every 200 ms until onStop clears isRun.
 */
package com.pelnevia.im.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnevia.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GhostActivity extends BaseActivity {
	private TextView tv;
	private ScrollView scroll;
	private GhostActivity act;
	private String[] diretion = { "正东", "正南", "正西", "正北", "东南", "西南", "东北",
			"西北" };

	/**
	 * This is volatile so the worker thread sees the write made by onStop on the UI thread.
	 */
	private volatile boolean isRun = true;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = (String) msg.obj;
			tv.setText(str);
			// Uses a fixed offset of 1000 px to bring the newest lines into view.
			scroll.scrollTo(0, 1000);
		};
	};

	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		act = this;
		setContentView(R.layout.activity_ghost);
		tv = (TextView) findViewById(R.id.ghost_tv);
		scroll = (ScrollView) act.findViewById(R.id.ghost_scroll);
		start();
	}

	protected void onStop() {
		isRun = false;
		super.onStop();
	}

	private void update(String str) {
		Message msg = new Message();
		msg.obj = str;
		handler.sendMessage(msg);
	}

	private void start() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				startWait();

			}
		}).start();
	}

	private void startWait() {
		Random r = new Random();
		StringBuilder sb = new StringBuilder();
		refresh(sb, "钰讯正在检测附近的凶吉,请稍后...");
		sb.append("\r\n");
		refresh(sb, "正在扫描附近100m内异常电磁波感应强度...");
		sb.append("\r\n");
		List<Ghost> list = new ArrayList<Ghost>();
		for (int i = 0; i < diretion.length; i++) {
			String dire = diretion[i];
			// nextInt(99)+1 yields 1..99.
			int d = r.nextInt(99) + 1;
			int gs = r.nextInt(99) + 1;
			String metion = "吉";
			// For example, d=60 and gs=40 gives the first label, d=20 and gs=80 gives the second,
			// and any other pair keeps the default.
			if (d > 50 && gs < 50) {
				metion = "安全";
			} else if (d < 30 && gs >= 70) {
				metion = "凶";
			}

			refresh(sb, "检测到" + dire + "方向异常波感应强度" + gs + "gs,距离" + d + "米..." + "——"
					+ metion);
			sb.append("\r\n");
			Ghost g = new Ghost(dire, gs, d);
			list.add(g);
			sleep(200);
		}

		sb.append("\r\n");

		refresh(sb, "正在扫分析描数据...");
		sb.append("\r\n");
		List<Ghost> result = new ArrayList<Ghost>();
		for (Ghost ghost : list) {
			if (ghost.gs > 50 && ghost.d < 50) {
				// Speed falls in 0.1..1.09, and wd is a tenth from 0.0 to 0.9, so only 0.6..0.9
				// flag an entry.
				float speed = 0.1f + r.nextInt(100) / 100f;
				float wd = (r.nextInt(10) / 10f);
				String metion = "";
				if (wd > 0.5) {
					metion = "有凶！！！";
					ghost.speed = speed;
					result.add(ghost);
				}

				refresh(sb, ghost.dire + "方向异常感应稳定性" + wd + ",速度" + speed
						+ "m/s..." + metion);
				sb.append("\r\n");

			}
		}

		sb.append("\r\n");
		refresh(sb, "正在扫分析结果...");
		for (Ghost ghost : result) {
			sb.append("\r\n");
			refresh(sb, "你的" + ghost.dire + "方向有凶,现在距离你" + ghost.d + "米，正以"
					+ ghost.speed + "m/s的速度向你靠近");
		}
		sb.append("\r\n\r\n");
		// tmp is captured before the warning is typed, so alternating tmp with tmp plus the
		// warning makes the warning blink; this loop ends only when isRun turns false.
		if (result.size() > 0) {
			String tmp = sb.toString();
			String str = "警告:你现在的处境十分危险，请尽快采取措施，你可以选择立刻离开此地，越远越好。或果断地扔了手机保平安!!";
			refresh(sb, str);
			int count = 0;
			while (isRun) {
				count++;
				Message msg = new Message();
				if (count % 2 == 0)
					msg.obj = tmp + "\r\n" + str;
				else
					msg.obj = tmp;
				handler.sendMessage(msg);
				sleep(200);
			}
		} else {
			refresh(sb, "分析完毕:你的附近暂时没有凶，请继续使用钰讯，或买个会员压压惊。");
		}

	}

	/**
	 * Waits 1 s, then appends one character every 100 ms and posts the whole text each time, so a
	 * 30-character line takes about 4 s.
	 */
	private void refresh(StringBuilder sb, String str) {
		sleep(1000);
		char[] cs = str.toCharArray();
		for (char c : cs) {
			sb.append(c);
			update(sb.toString());
			sleep(100);
		}
	}

	/**
	 * An interruption is logged and swallowed, so the pause just ends early.
	 */
	private void sleep(long l) {
		try {
			Thread.sleep(l);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class Ghost {
		String dire;
		int gs;
		int d;
		float speed;

		public Ghost(String dire, int gs, int d) {
			this.dire = dire;
			this.gs = gs;
			this.d = d;
		}

	}
}
