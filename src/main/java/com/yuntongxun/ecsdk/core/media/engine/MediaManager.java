/*
 * Plays call sounds, one at a time: the default ringtone for incoming calls and ToneGenerator
 * tones for ringback and hang-up. startRing and startTone both stop whatever is playing first, and
 * stopRing stops and frees both kinds.
 */
package com.yuntongxun.ecsdk.core.media.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;

/**
 * 通话提示音：来电铃声、回铃音与挂断音
 */
public class MediaManager {

	private static MediaManager instance;
	private final Context context;
	private Ringtone ringtone;
	private ToneGenerator tone;

	private MediaManager(Context context) {
		this.context = context;
	}

	public static synchronized MediaManager getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to whichever activity or
			// service asked first.
			instance = new MediaManager(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.stopRing();
			instance = null;
		}
	}

	public synchronized void startRing() {
		stopRing();
		ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * ToneGenerator 的提示音，如 TONE_SUP_RINGTONE（回铃）
	 */
	public synchronized void startTone(int toneType, int durationMs) {
		stopRing();
		try {
			// Plays on the voice-call stream at half the maximum volume. If the generator cannot
			// be created or started, no tone plays and the error is swallowed.
			tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
			tone.startTone(toneType, durationMs);
		} catch (RuntimeException e) {
			tone = null;
		}
	}

	public synchronized void stopRing() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
		if (tone != null) {
			// A ToneGenerator holds native resources, so it is released rather than only stopped.
			tone.release();
			tone = null;
		}
	}
}
