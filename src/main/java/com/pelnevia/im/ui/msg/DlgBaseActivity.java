/*
 * Provides the shared chat-screen logic: subclasses supply list loading, message creation, a
 * post-send hook and the header button. Text and voice from the InputView, camera or gallery
 * images and map locations each become a Msg through genarateMsg and are then passed to send. send
 * posts the message as JSON through JsonTask. On a reply it stores the returned state, reloads the
 * list and scrolls to the last row; on an error it stores state 1 instead. onCreate sets the
 * layout before initView looks up views, and initView calls the subclass's setAdminListener.
 */
package com.pelnevia.im.ui.msg;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.bean.FileURL;
import com.nzh.cmn.img.FileCache;
import com.nzh.cmn.img.ImageDisplayer;
import com.nzh.cmn.img.ImageOption;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ScreenUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.adapter.MessageListAdapter;
import com.pelnevia.im.db.ChatBg;
import com.pelnevia.im.listener.OnSendListener;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.common.TcentMapActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.view.InputView;

import java.util.Map;

public abstract class DlgBaseActivity extends BaseActivity {

	protected RelativeLayout parent;
	protected TextView tv_title, tv_log;
	protected ImageView iv_admin;
	protected ListView listView;
	protected MessageListAdapter adapter;
	protected InputView inputView;
	protected User user;

	protected DlgBaseActivity act;

	abstract public void initList();

	/**
	 * The type codes used in this class are 0 text, 1 image, 2 voice and 7 location; tag carries
	 * the voice length or the location extra.
	 */
	abstract public Msg genarateMsg(String content, int type, String tag);

	abstract public void onSendExcute(Map<String, Object> msg);

	abstract public void setAdminListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the activity_message layout and returns the header image, so it must run before any
		// findViewById below.
		iv_admin = ThemeUtil.setImgTheme(this, R.layout.activity_message, "");
		tv_title = (TextView) findViewById(R.id.head_common_title);
		act = this;
		user = app.getUser_2();

		// initView calls the abstract setAdminListener, so any subclass state that listener needs
		// must already be set before super.onCreate returns.
		initView();
	}

	/** 发送消息 */
	public void send(final Msg msg) {

		Action action = new Action(msg.getDescription(), "msg");
		// The whole Msg is serialized to JSON under the key "msg"; the reply is expected to carry
		// the stored message back under the same key.
		action.put("msg", JSON.toJSONString(msg));
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> data) {

				// A null reply does nothing. Otherwise the returned message's state overwrites the
				// local row, the list is reloaded, and only then is the subclass hook called with
				// the raw reply.
				if (data != null) {
					Msg m1 = JSON.parseObject((String) data.get("msg"), Msg.class);
					dbMsg.updateState(m1);
					initList();
					listView.setSelection(adapter.getListItem().size() - 1);

					onSendExcute(data);
				}
			}

			@Override
			public void onErr(String log, String err) {

				// State 1 is stored for the same local message, so the reloaded row reflects the
				// failed send.
				msg.setState(1);
				dbMsg.updateState(msg);
				initList();
				listView.setSelection(adapter.getListItem().size() - 1);
			}
		});
	}

	public void initView() {

		parent = (RelativeLayout) findViewById(R.id.message_parent);

		inputView = (InputView) findViewById(R.id.message_input);

		tv_log = (TextView) findViewById(R.id.message_head_log);

		listView = (ListView) findViewById(R.id.message_listview);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		inputView.setVoiceable(true, "发送");

		setBackground();

		setAdminListener();
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				inputView.goneAll();
				// Returning false lets the list still handle the touch for scrolling after the
				// input panels are hidden.
				return false;
			}
		});

		inputView.setOnSendListener(new OnSendListener() {

			/** 发送语音 */
			@Override
			public void sendVoice(String url, String length) {

				// For voice, content is the file url and tag is the length string.
				Msg msg = genarateMsg(url, 2, length);
				send(msg);
			}

			/** 发送文字 */
			@Override
			public void sendText(String text) {

				Msg msg = genarateMsg(text, 0, "");
				send(msg);
			}
		});

		inputView.setOnExpandListener(new InputView.OnExpandListener() {

			@Override
			public void onExpand(final int delay) {
				// Scrolling is delayed by the panel's given delay so it runs after the expanded
				// input panel has changed the list's height.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						listView.setSelection(adapter.getListItem().size() - 1);
					}
				}, delay);
			}
		});
	}

	/** 设置背景图 */
	private void setBackground() {

		Bitmap bitmap = ChatBg.getBackground();
		// A custom background is applied only when ChatBg returns a bitmap. It is then fitted to
		// the screen width and to the screen height minus the status bar, taken from the visible
		// frame's top.
		if (bitmap != null) {

			ImageOption opts = new ImageOption();
			int screenWidth = ScreenUtil.getWip(this);
			opts.setWidth(screenWidth);
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			int screenHeight = ScreenUtil.getHip(this) - statusBarHeight;
			opts.setHeight(screenHeight);
			opts.setLimipidH(600);
			opts.setLimipidW(600);
			ImageDisplayer display = new ImageDisplayer(this, opts);
			bitmap = display.createUnRatio(bitmap);
			BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
			parent.setBackgroundDrawable(bd);
		}
	}

	/** 发送图片 */
	public void sendImage(String cache) {

		final FileURL fileUrl = new FileURL("msg", cache);
		// The picked image is saved locally under ".pelnevia" for its file URL before the adapter
		// is refreshed.
		FileCache.savaLocalBitmap(".pelnevia", fileUrl.getFilePath(), fileUrl.getUrl());
		adapter.notifyDataSetChanged();

		// Created with empty content. The uploaded URL is filled in and sent only after the upload
		// succeeds; a failure stores state 1 for the message and shows a toast.
		final Msg msg = genarateMsg("", 1, "");

		if (msg != null) {

			FileTask task = new FileTask(act, fileUrl);

			task.setErrLsitener(new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable arg0) {

					ToastUtil.show(act, "图片发送失败," + arg0.getMessage());
					msg.setState(1);
					dbMsg.updateState(msg);
					initList();
					listView.setSelection(adapter.getListItem().size() - 1);
				};

				@Override
				public void onSuccess(int arg0, String arg1) {

					// Only after a successful upload does the message get its URL and go through
					// the normal send path; send then sets the final state.
					msg.setContent(fileUrl.getUrl());
					dbMsg.update(msg);
					send(msg);
					inputView.goneAll();
				}
			});
			task.upLoad();
		}
	}

	private void sendLocation(Intent data) {

		String url = data.getStringExtra("location");
		Msg msg = genarateMsg("[位置信息]", 7, url);
		send(msg);
	}

	// 设置页面返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String cache = "";
		// from camera
		if (requestCode == 2) {
			// Camera results are recognized by request code 2 and always read the fixed tmp.jpg
			// path; a cancelled capture sends nothing.
			cache = Environment.getExternalStorageDirectory()+"/.pelnevia/tmp.jpg";

			if (resultCode == RESULT_CANCELED) {
			} else {
				sendImage(cache);
			}
		}
		// from gallery
		else if (resultCode == 6666) {
			// Gallery results are recognized by the result code 6666, not by the request code, and
			// location results by TcentMapActivity.OK; a camera request never reaches these
			// checks.
			cache = CommonUtil.getPath(data);
			sendImage(cache);
		}
		// location
		else if (resultCode == TcentMapActivity.OK) {
			sendLocation(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back press is always consumed, and the screen finishes only when checkExpand
		// returns false; auto-repeated presses go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!inputView.checkExpand()) {
				finish();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

}
