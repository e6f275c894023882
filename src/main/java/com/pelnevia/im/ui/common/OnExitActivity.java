/*
 * Makes the back key send the whole task to the background instead of finishing the activity;
 * other keys behave as in BaseActivity.
 */
package com.pelnevia.im.ui.common;

import android.view.KeyEvent;

/**
 * 主界面的标签页: 返回键不关闭页面, 程序转入后台 (退出程序在设置里, 经ExitApplication)
 */
public class OnExitActivity extends BaseActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, not the auto-repeat while the key is
		// held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
