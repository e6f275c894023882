/*
 * Shows the help layout under a title bar set by ThemeUtil.setTheme.
 */
package com.pelnevia.im.ui.common;

import android.os.Bundle;

import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;

public class HelpActivity extends BaseActivity {
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ThemeUtil.setTheme(this, R.layout.activity_help, "帮助说明");
	};
}
