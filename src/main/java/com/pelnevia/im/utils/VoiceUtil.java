/*
 * Plays one voice clip at a time and records microphone audio to an AMR file. play() releases any
 * current player before creating a new one and prepares it asynchronously, starting playback once
 * it is ready. Normal completion, playback errors and setup failures all end in the same path,
 * which releases the player and calls the finish listener. Recording keeps a single MediaRecorder
 * between startRecord and stopRecord, and stopRecord returns the elapsed whole seconds.
 */
package com.pelnevia.im.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.pelnevia.im.action.HostUtil;
import com.pelnevia.im.myapp.MyApp;

import java.io.File;

/**
 * 语音录制与播放
 */
public class VoiceUtil {

	public interface OnFinishListener {
		void onFinish();
	}

	private MediaPlayer player;
	private MediaRecorder recorder;
	private long start;
	private OnFinishListener onFinishListener;

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	/** 播放本地文件或服务器上的语音 */
	public void play(String url, MyApp app) {
		// Releasing first stops any clip already playing, so only one player exists.
		relase();
		player = new MediaPlayer();
		MediaPlayer.OnCompletionListener done = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				relase();
				if (onFinishListener != null)
					onFinishListener.onFinish();
			}
		};
		player.setOnCompletionListener(done);
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call the completion listener, so an error also
				// releases the player and notifies the listener.
				return false;
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only once asynchronous preparation finishes, which keeps
				// streaming from blocking the caller.
				mp.start();
			}
		});
		try {
			// An existing local file is played directly; anything else is treated as a path on the
			// image host.
			player.setDataSource(new File(url).exists() ? url : HostUtil.getImageHost() + url);
			player.prepareAsync();
		} catch (Exception e) {
			// A setup failure runs the completion logic by hand, so the listener still hears that
			// playback ended.
			done.onCompletion(player);
		}
	}

	public void relase() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** 开始录音到path */
	public void startRecord(String path) throws Exception {
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// On failure the recorder is released and the exception rethrown, so the caller knows
			// no recording is in progress.
			recorder.release();
			recorder = null;
			throw e;
		}
		// The start time is recorded only after recording has actually begun.
		start = System.currentTimeMillis();
	}

	/** 停止录音, 返回秒数 */
	public int stopRecord() {
		// With no active recorder, 0 is returned.
		if (recorder == null)
			return 0;
		try {
			// An exception from stop() is ignored so that release always runs.
			recorder.stop();
		} catch (Exception e) {
		}
		recorder.release();
		recorder = null;
		// The result is truncated, so 1,999 ms gives 1 second and 800 ms gives 0.
		return (int) ((System.currentTimeMillis() - start) / 1000);
	}
}
