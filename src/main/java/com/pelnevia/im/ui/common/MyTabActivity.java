/*
 * Hosts five main pages as tabs and keeps two tab titles current: the message tab shows the unread
 * count from DBMsg, and the 动态 tab shows a reply marker. onCreate registers the handler with MyApp
 * under NAME and starts IMService; onDestroy unregisters it. A heartbeat broadcast goes to
 * HeartReceiver every HEART milliseconds until the activity is destroyed. refresh() relies on
 * addTab having filled titles, which onCreate does before any handler message or onResume can run.
 */
package com.pelnevia.im.ui.common;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.receiver.HeartReceiver;
import com.pelnevia.im.service.IMService;
import com.pelnevia.im.ui.money.WolletActivity;
import com.pelnevia.im.ui.tweet.TweetActivity;

/**
 * 主界面: 消息, 我的, 动态, 发现, 钱包
 */
public class MyTabActivity extends TabActivity {
	public static final String NAME = "MyTabActivity";
	/**
	 * Heartbeat interval in milliseconds: 40000 ms is 40 s.
	 */
	private static final long HEART = 40000;
	private MyApp app;
	private TabHost tabHost;
	/**
	 * Indicator views by tab index; refresh() rewrites indices 0 and 2.
	 */
	private TextView[] titles = new TextView[5];
	/**
	 * Starts from whether unread bbsMessage rows exist, then changes with handler messages 5 and
	 * 6.
	 */
	private boolean reply;

	/** 3新聊天/验证消息 5动态有新回复 6回复已查看 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 5 and 6 change reply; any other what value, 3 included, just refreshes.
			if (msg.what == 5 || msg.what == 6)
				reply = msg.what == 5;
			refresh();
		}
	};

	/** UI心跳, 与IMService的心跳一起判断连接是否断开 */
	private Runnable uiHeart = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(MyTabActivity.this, HeartReceiver.class);
			intent.setAction(HeartReceiver.ACTION);
			intent.putExtra("name", HeartReceiver.UIHEART);
			sendBroadcast(intent);
			// Reposts itself, so the heartbeat repeats until onDestroy removes it.
			handler.postDelayed(this, HEART);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytab);
		app = MyApp.getApp(this);
		app.register(NAME, handler);
		tabHost = getTabHost();
		addTab(0, "消息", SessionActivity.class);
		addTab(1, "我的", ContactsActivity.class);
		addTab(2, "动态", TweetActivity.class);
		addTab(3, "发现", CommunityActivity.class);
		addTab(4, "钱包", WolletActivity.class);
		startService(new Intent(this, IMService.class));
		reply = new DBMsg(this).loadUnReadBBSCount() > 0;
		handler.post(uiHeart);
	}

	private void addTab(int index, String title, Class<?> cls) {
		TextView tv = new TextView(this);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		titles[index] = tv;
		tabHost.addTab(tabHost.newTabSpec(title).setIndicator(tv).setContent(new Intent(this, cls)));
	}

	/** 消息页显示未读数, 动态页显示回复提示 */
	private void refresh() {
		int unRead = new DBMsg(this).getUnReadCount();
		// Capped at 99, so 150 unread shows as 消息(99) and 0 shows the plain title.
		titles[0].setText(unRead > 0 ? "消息(" + (unRead > 99 ? 99 : unRead) + ")" : "消息");
		titles[2].setText(reply ? "动态(新)" : "动态");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Removing the callback ends the self-reposting heartbeat.
		handler.removeCallbacks(uiHeart);
		app.unRegister(NAME);
		super.onDestroy();
	}
}
