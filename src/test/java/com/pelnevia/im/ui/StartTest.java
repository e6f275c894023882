/*
 * With nothing stored, the launcher leads within 1000 ms to the login screen; the test checks its
 * title, its fields and buttons, and the header button that opens registration.
 */
package com.pelnevia.im.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelnevia.im.AppDriver;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.MainActivity;
import com.pelnevia.im.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherWithEmptyStoreEndsOnLogin() {
		Activity screen = AppDriver.follow(AppDriver.launch(MainActivity.class), 1000);
		assertTrue(screen instanceof LoginActivity);
		assertEquals("登录", ((TextView) screen.findViewById(R.id.head_common_title)).getText().toString());
		// isShown requires the view and every ancestor to be visible.
		for (int id : new int[] { R.id.login_phone, R.id.login_password, R.id.login_btn, R.id.login_edit })
			assertTrue(screen.findViewById(id).isShown());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.head_common_btn).getVisibility());
	}
}
