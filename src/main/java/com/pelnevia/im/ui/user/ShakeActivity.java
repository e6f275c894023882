/*
 * Shake-to-match screen. ShakeDetector calls shake(), which hides the previous result, shows the
 * loading panel, and takes and clears the typed content. Empty content becomes a local failure
 * result; otherwise a "shake" request carries the user id and content. onResult plays a sound,
 * schedules restartTask to restart the detector after 1 s, and shows either the failure panel with
 * the server's text or a card for the matched user. The button fills the text box with a greeting
 * from "loadSayHello". onStop cancels any pending restart and stops the detector, onRestart starts
 * it again, and onDestroy releases the sound pool.
 */
package com.pelnevia.im.ui.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ScreenUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.listener.ShakeDetector;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.HashMap;
import java.util.Map;

public class ShakeActivity extends BaseActivity {
	private ShakeDetector shake;
	private ShakeActivity act;
	private SoundPool soundPool;
	private LinearLayout layout_load, layout_card, layout_no;
	private ImageView iv_hand, parent;
	private TextView tv_city, tv_distance, tv_nickname, tv_no;
	private Button btn;
	private ImageView iv_avator;
	private EditText et;
	private User user;
	private Animation an;
	/**
	 * Kept as one instance so onStop can cancel a pending post with removeCallbacks.
	 */
	private final Runnable restartTask = new Runnable() {
		@Override
		public void run() {
			shake.start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;

		ThemeUtil.setTheme(this, R.layout.activity_shake, "摇一摇");
		// The pool takes up to 10 streams on the music stream. onResult plays the match sound by
		// sound ID 1, the only sample loaded into this pool.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.match, 1);

		init();
	}

	private void init() {
		parent = (ImageView) findViewById(R.id.shake_parent);
		BitmapFactory.decodeResource(getResources(), R.drawable.shake_bg);

		layout_load = (LinearLayout) findViewById(R.id.shake_layout_load);
		layout_card = (LinearLayout) findViewById(R.id.shake_card);
		layout_no = (LinearLayout) findViewById(R.id.shake_no);
		iv_hand = (ImageView) findViewById(R.id.shake_iv_hand);
		tv_city = (TextView) findViewById(R.id.shake_city);
		tv_no = (TextView) findViewById(R.id.shake_no_text);
		tv_nickname = (TextView) findViewById(R.id.shake_nickname);
		tv_distance = (TextView) findViewById(R.id.shake_distance);
		iv_avator = (ImageView) findViewById(R.id.shake_avator);

		et = (EditText) findViewById(R.id.shake_et);
		btn = (Button) findViewById(R.id.shake_btn);

		// The loading panel stays hidden until the first shake.
		layout_load.setVisibility(View.GONE);

		iv_hand.setImageResource(R.anim.anim_shake_hand);
		// The hand image is a frame animation, so its drawable is cast and started here.
		AnimationDrawable anihand = (AnimationDrawable) iv_hand.getDrawable();
		anihand.start();

		layout_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// user stays null until a successful match; tapping the card opens that user's
				// screen with id, nickname and avatar.
				if (user != null) {
					IntentUtil.toPrivilege(act, user.getId(), user.getNickname(), user.getAvator());
				}
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled to avoid duplicate requests; both callbacks re-enable it.
				btn.setEnabled(false);
				loadContent();
			}
		});

		shake = new ShakeDetector(this);
		shake.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				shake();
			}
		});
		shake.start();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Stretches the bitmap to the visible window area: screen width, and screen height minus the
	 * status bar. For a 540x960 bitmap on a 1080x1920 screen with a 60 px bar, the scale is 2.0 by
	 * 1860/960 = 1.9375.
	 */
	private Bitmap getBitmap(Bitmap bitmap) {
		Rect outRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int statusBarHeight = outRect.top;

		float wp = ScreenUtil.getWip(this);
		float hp = ScreenUtil.getHip(this) - statusBarHeight;
		float wb = bitmap.getWidth();
		float hb = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(wp / wb, hp / hb);
		Bitmap image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return image;
	}

	private synchronized void shake() {
		layout_no.setVisibility(View.GONE);
		iv_hand.setVisibility(View.GONE);
		layout_card.setVisibility(View.GONE);
		layout_load.setVisibility(View.VISIBLE);
		String content = et.getText().toString();
		et.setText("");

		// An empty box gives a local result map with a message, so onResult treats it as a failure
		// without a network call.
		if (content.length() == 0) {
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("result", "你还没有填写上方的互动内容喔^_^");
			onResult(info);
		} else {
			Action action = new Action("shake", "user");
			action.put("userId", app.getUser_2().getId());
			action.put("content", content);

			JsonTask task = new JsonTask(action);
			task.start(new TaskListener() {
				@Override
				public void onExecute(Map<String, Object> info) {
					onResult(info);
				}

				@Override
				public void onErr(String json, String err) {
					layout_load.setVisibility(View.GONE);
					iv_hand.setVisibility(View.VISIBLE);
					ToastUtil.show(act, err);
					shake.start();
				}
			});
		}
	}

	private void loadContent() {
		Action action = new Action("loadSayHello", "user");
		action.put("sex", app.getUser_2().getSex());
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> info) {
				btn.setEnabled(true);
				String result = (String) info.get("result");
				// Only "success" puts the returned word into the text box; any other result text
				// is shown as a toast.
				if (!result.equals("success")) {
					ToastUtil.show(act, result);
				} else {
					String word = (String) info.get("word");
					et.setText(word);
				}
			}

			@Override
			public void onErr(String json, String err) {
				btn.setEnabled(true);
				ToastUtil.show(act, err);
			}
		});
	}

	private void onResult(Map<String, Object> info) {
		// The sound plays for every result, including the local empty-content case.
		soundPool.play(1, 1, 1, 0, 0, 1);
		layout_load.setVisibility(View.GONE);
		// The restart is scheduled before the result is parsed, so the detector resumes whatever
		// the outcome.
		restart();

		String result = (String) info.get("result");
		if (!result.equals("success")) {
			layout_no.setVisibility(View.VISIBLE);
			an = AnimationUtils.loadAnimation(act, R.anim.in_from_bottom);
			layout_no.setAnimation(an);
			tv_no.setText(result);
		} else {
			layout_card.setVisibility(View.VISIBLE);
			an = AnimationUtils.loadAnimation(act, R.anim.in_from_bottom);
			layout_card.setAnimation(an);
			String userStr = (String) info.get("user");
			user = JSON.parseObject(userStr, User.class);

			// Location is split on "-", so "A-B" shows as "来自AB"; the text needs at least one "-".
			String province = user.getLocation().split("-")[0];
			String city = user.getLocation().split("-")[1];
			tv_city.setText("来自" + province + city);
			// Distance is divided by 1000 in float, so 2500 shows as "2.5km".
			float distance = (float)user.getDistance() / 1000;
			tv_distance.setText("相距:" + distance + "km");
			tv_nickname.setText(user.getNickname());
			ImgLoader.loadAvator(act, iv_avator, user.getAvator());
		}
	}

	private void restart() {
		handler.postDelayed(restartTask, 1000);
	}

	@Override
	protected void onRestart() {
		// Starts the detector again after onStop stopped it.
		shake.start();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// The pending restart is cancelled first; otherwise restartTask could start the detector
		// after it was stopped while the screen is hidden.
		handler.removeCallbacks(restartTask);
		shake.stop();
		super.onStop();
	}
}
