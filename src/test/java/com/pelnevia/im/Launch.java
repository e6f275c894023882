package com.pelnevia.im;

import android.app.Activity;
import android.widget.TextView;

import com.pelnevia.im.ui.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the stand-in server on loopback, then the app from its launcher in its host,
 * reporting the screen it reaches. Run with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		System.out.println("[server] listening on 127.0.0.1: web " + AppDriver.SERVER.getHttpPort()
				+ ", channel " + AppDriver.SERVER.getChannelPort());
		Activity screen = AppDriver.follow(AppDriver.launch(MainActivity.class), 3000);
		TextView title = (TextView) screen.findViewById(R.id.head_common_title);
		System.out.println("[app] reached " + screen.getClass().getSimpleName()
				+ (title != null ? " \"" + title.getText() + "\"" : ""));
	}
}
