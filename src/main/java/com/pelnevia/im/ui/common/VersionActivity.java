/*
 * Displays the installed app version and hands a label to VersionUtil to fill with newer-version
 * information. A button opens DebugActivity, and the back key finishes the screen.
 */
package com.pelnevia.im.ui.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.VersionUtil;

/**
 * 版本页面
 */
public class VersionActivity extends BaseActivity{
	
	private VersionActivity act;
	private Button btn_debug;
	private TextView tv_now,tv_new;
	private String now_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		ThemeUtil.setTheme(this, R.layout.activity_version, "版本信息");
		initView();
	}
	
	public void initView() {
		tv_now = (TextView) findViewById(R.id.version_tv_now);
		tv_new = (TextView) findViewById(R.id.version_tv_new);
		btn_debug = (Button) findViewById(R.id.version_btn_debug);
		
		// The installed version name is kept in a field as well as shown in tv_now.
		now_version = VersionUtil.getAppVersionName(act);
		tv_now.setText(now_version);
		
		btn_debug.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				IntentUtil.to(act, DebugActivity.class);
			}
		});
		
		// tv_new is passed in so VersionUtil can write into it, because this screen never sets
		// that label itself.
		VersionUtil.updateVersion(this,tv_new);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here; auto-repeated events (repeat count above
		// zero) and all other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
