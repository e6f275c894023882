/*
 * Shows the find-password screen by applying its layout and title through ThemeUtil when the
 * activity is created, and does nothing else.
 */
package com.pelnevia.im.ui.user;

import android.os.Bundle;

import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.BaseActivity;

public class FindPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_find_password, "找会密码");
	}

}
