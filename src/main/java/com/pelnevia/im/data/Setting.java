/*
 * Plays the message sound and vibration according to flags in a preferences file literally named
 * "FILE", which is separate from BaseData's "BEAN". A missing flag counts as switched on.
 */
package com.pelnevia.im.data;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.pelnevia.im.R;

public class Setting {
	private SoundPool soundPool;

	private Vibrator vibrator;

	private Share share;

	public Setting(Context context) {
		share = new Share(context, "FILE");
		// Allows up to 10 streams. play(1, …) in notice depends on this first load receiving
		// sample id 1.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(context, R.raw.a, 1);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void notice() {
		// notice reads flags under keys "1" (sound) and "2" (vibration).
		String noticeFlag = share.getValue("1");
		String vibrateFlag = share.getValue("2");
		if (noticeFlag == null || noticeFlag.equals("true")) {
			soundPool.play(1, 1, 1, 0, 0, 1);
		}
		if (vibrateFlag == null || vibrateFlag.equals("true")) {
			// Waits 0 ms, vibrates 50 ms, pauses 200 ms, vibrates 50 ms; repeat -1 plays the
			// pattern once.
			long[] pattern = { 0, 50, 200, 50 };
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * Returns true for a missing value or "true", and false for anything else; setState writes
	 * "true" or "false".
	 */
	public static boolean getState(String key, Context context) {
		Share share = new Share(context, "FILE");
		String value = share.getValue(key);
		if (value == null) {
			return true;
		}
		if (value.equals("true")) {
			return true;
		}
		return false;

	}

	public static void setState(String key, boolean flag, Context context) {
		Share share = new Share(context, "FILE");
		share.putValue(key, flag + "");
	}

}
