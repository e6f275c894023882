/*
 * Splash screen. It sets up the database and shows a bundled start image, then sends the user to
 * login unless both a saved user and a password are found. It also asks the server for a welcome
 * entry. The image is taken from the file cache or downloaded and cached, then shown, and toMain
 * opens MyTabActivity 1800 ms later. A missing entry or any error goes to toMain at once. Tapping
 * an image that has a link cancels the timer and opens the link; coming back triggers onRestart
 * and toMain.
 */
package com.pelnevia.im.ui.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.img.FileCache;
import com.nzh.cmn.img.RomoteResource;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.HostUtil;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.db.DBInit;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.user.LoginActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载启动图片
 * 
 */
public class StartActivity extends Activity {
	private StartActivity act;
	private Timer timer;
	private ImageView iv;
	private Handler hanlder = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		act = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);

		DBInit db = new DBInit(this);
		db.init();

		initView();

		User user = UserData.getUser(act);
		String pwd = UserData.getString(this, "paassword");
		if (user == null || !NzhUtil.checkObj(pwd)) {
			IntentUtil.to(act, LoginActivity.class);
			finish();
		}
	}

	private void initView() {
		iv = (ImageView) findViewById(R.id.start_iv);
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.start_bg);
		iv.setImageBitmap(b);

		loadWelcome();
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = (String) v.getTag();
				if (NzhUtil.checkObj(url)) {
					if (timer != null)
						timer.cancel();

					IntentUtil.toWeb(act, url, "");
				}
			}
		});
	}

	/**
	 * 加载引导页信息,获取引导页图片 : image 字段, 和 点击链接 : link字段
	 */
	@SuppressWarnings("unchecked")
	private void loadWelcome() {
		Action action = new Action("loadWelcome", "common");
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {

			public void onExecute(Map<String, Object> data) {
				String result = (String) data.get("result");
				if ("success".equals(result)) {
					String welcomeJson = (String) data.get("welcome");
					if (welcomeJson != null) {
						Map<String, Object> welcome = JSON.parseObject(welcomeJson);
						if (welcome != null) {
							String image = (String) welcome.get("image");
							loadImage(image);

							// The click listener reads this tag as the link to open.
							iv.setTag(welcome.get("link"));
						} else
							toMain();

					} else
						toMain();
				} else
					toMain();
			}

			public void onErr(String json, String err) {
				toMain();
			}
		});
	}

	private void loadImage(final String url) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap image = FileCache.loadFullSize(".pelnevia", url);
				if (image == null) {
					// On a cache miss, the relative url is joined to the image host, downloaded at
					// a 300x300 bound, and saved back to the cache.
					String path = HostUtil.getImageHost() + url;
					image = RomoteResource.loadBySize(path, 300, 300);
					if (image != null)
						FileCache.save(".pelnevia", image, url, true);
				}
				// Called even when image is null, so the timer to the main screen still starts.
				display(image);
			}
		}).start();
	}

	private void display(final Bitmap image) {
		hanlder.post(new Runnable() {
			public void run() {
				if (image != null)
					iv.setImageBitmap(image);
				
				// 停顿片刻后进入主页.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// TimerTask runs on the timer's own thread, so toMain is posted back to
						// the handler.
						hanlder.post(new Runnable(){
							public void run() {
								toMain();
							}
						});
					}
				}, 1800);
			}
		});
	}

	protected void onDestroy() {
		// Cancelling the timer and clearing pending posts keeps toMain from running after this
		// activity is gone.
		if (timer != null)
			timer.cancel();
		hanlder.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void onRestart() {
		toMain();
		super.onRestart();
	}

	private void toMain() {
		User user = MyApp.getApp(this).getUser_2();
		// With no user in the app, nothing happens and the splash stays on screen.
		if (user != null) {
			UserAction.updateByLogin(this);
			
			IntentUtil.to(act, MyTabActivity.class);
			
			act.finish();
		}
	}
}
