/*
 * Records microphone audio into an AMR-NB file and keeps at most one MediaRecorder in the
 * `recorder` field. startRecording first ends any current recording. On success it posts an
 * amplitude poll and a 60-second timeout to a main-looper Handler. Both ways of stopping,
 * stopRecording and the timeout, go through finish, which cancels both tasks, clears the field and
 * releases the recorder. Only the call that actually found a recorder reports to the listener, so
 * each recording gets at most one completion or timeout callback.
 */
package com.yuntongxun.ecsdk.core.media.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.log.LogUtil;

/**
 * 语音消息录音（AMR-NB）：录音中每 100 ms 报告音量，满 60 秒自动停止并报告超时
 */
public class AudioRecordManager {

	public interface RecordListener {
		void onRecordingComplete();

		void onRecordingAmplitude(double amplitude);

		void onRecordingTimeOut();
	}

	private static final String TAG = LogUtil.getLogTag(AudioRecordManager.class);
	private static final long MAX_DURATION = 60000L;
	private static AudioRecordManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder;
	private RecordListener listener;

	private final Runnable amplitudeTask = new Runnable() {
		@Override
		public void run() {
			// The field is read once into a local. The poll reposts itself every 100 ms only while
			// a recorder is set, so it dies out once finish clears the field. A null listener
			// skips the report but does not stop the polling.
			MediaRecorder r = recorder;
			if (r != null) {
				if (listener != null) {
					listener.onRecordingAmplitude(r.getMaxAmplitude());
				}
				handler.postDelayed(this, 100);
			}
		}
	};

	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// Reports timeout only if finish actually ended a recording, so a timeout racing a
			// manual stop never produces a second callback.
			if (finish() && listener != null) {
				listener.onRecordingTimeOut();
			}
		}
	};

	public static synchronized AudioRecordManager getInstance() {
		if (instance == null) {
			instance = new AudioRecordManager();
		}
		return instance;
	}

	/**
	 * Ends any recording without any listener callback and drops the listener; the next
	 * getInstance builds a fresh instance.
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance.finish();
			instance.listener = null;
			instance = null;
		}
	}

	public void setOnRecordListener(RecordListener l) {
		listener = l;
	}

	public synchronized void startRecording(String msgId, String localPath) {
		// A recording that is still running is ended here silently, with no completion callback,
		// before the new one starts.
		finish();
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(localPath);
			r.prepare();
			r.start();
		} catch (Exception e) {
			LogUtil.e(TAG, e, "[startRecording] msgId " + msgId);
			r.release();
			return;
		}
		// The recorder is stored only after start succeeded, so finish never calls stop on a
		// recorder that never started.
		recorder = r;
		handler.post(amplitudeTask);
		handler.postDelayed(timeoutTask, MAX_DURATION);
	}

	public void stopRecording() {
		if (finish() && listener != null) {
			listener.onRecordingComplete();
		}
	}

	/**
	 * 结束正在进行的录音，没有录音时返回 false
	 */
	private synchronized boolean finish() {
		// Both tasks are cancelled before the field is cleared, so no queued poll or timeout runs
		// for a recording that has ended.
		handler.removeCallbacks(amplitudeTask);
		handler.removeCallbacks(timeoutTask);
		MediaRecorder r = recorder;
		recorder = null;
		if (r == null) {
			return false;
		}
		try {
			// If stop throws, the error is logged and release still runs below.
			r.stop();
		} catch (Exception e) {
			LogUtil.e(TAG, e, "[stopRecording]");
		}
		r.release();
		return true;
	}
}
