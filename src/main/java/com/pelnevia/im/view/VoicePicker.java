/*
 * A hold-to-talk button: pressing it starts recording into a time-named .amr file in the cache
 * directory, and releasing it stops recording. A cancelled gesture or a recording under one second
 * is discarded. Otherwise the file is uploaded through FileTask, and on success the OnSendListener
 * receives the uploaded URL and the duration as text. The path field is non-null only while a
 * recording is running, which is how stop() tells whether there is anything to finish.
 */
package com.pelnevia.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nzh.cmn.bean.FileURL;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.FileTask;
import com.pelnevia.im.listener.OnSendListener;
import com.pelnevia.im.utils.VoiceUtil;

/**
 * 按住录音, 松开上传后发送语音
 */
public class VoicePicker extends LinearLayout {

	private OnSendListener onSendListener;
	private VoiceUtil voice = new VoiceUtil();
	private String path;
	private Button btn;

	public VoicePicker(Context c, AttributeSet as) {
		super(c, as);
		LayoutInflater.from(c).inflate(R.layout.view_voice_picker, this);
		btn = (Button) findViewById(R.id.view_voice_btn);
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					start();
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					// Only a finger lifted normally sends; ACTION_CANCEL stops the recording
					// without sending.
					stop(action == MotionEvent.ACTION_UP);
				}
				// Returning true consumes ACTION_DOWN; a view that declined it would not receive
				// the later ACTION_UP or ACTION_CANCEL.
				return true;
			}
		});
	}

	public void setOnSendListener(OnSendListener onSendListener) {
		this.onSendListener = onSendListener;
	}

	private void start() {
		// The millisecond timestamp gives each recording its own file name.
		path = getContext().getCacheDir() + "/" + System.currentTimeMillis() + ".amr";
		try {
			voice.startRecord(path);
			btn.setText("松开发送");
		} catch (Exception e) {
			// Clearing path after a failed start makes the following stop() a no-op.
			path = null;
			ToastUtil.show(getContext(), "无法录音");
		}
	}

	private void stop(boolean send) {
		// Also guards against a second stop for the same press.
		if (path == null)
			return;
		btn.setText("按住说话");
		final int seconds = voice.stopRecord();
		// The FileURL captures the path before the field is cleared for the next recording.
		final FileURL fileUrl = new FileURL("msg", path);
		path = null;
		if (!send)
			return;
		// For example, an 800 ms press gives 0 seconds and is rejected here.
		if (seconds < 1) {
			ToastUtil.show(getContext(), "录音时间太短");
			return;
		}
		FileTask task = new FileTask(getContext(), fileUrl);
		task.setErrLsitener(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e) {
				ToastUtil.show(getContext(), "语音发送失败");
			}

			@Override
			public void onSuccess(int status, String content) {
				// fileUrl.getUrl() is read only after a successful upload, and the seconds are
				// sent as a string.
				if (onSendListener != null)
					onSendListener.sendVoice(fileUrl.getUrl(), seconds + "");
			}
		});
		task.upLoad();
	}
}
