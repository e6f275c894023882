/*
 * Forwards straight to StartActivity through IntentUtil.to and finishes at once, so this screen
 * leaves no entry of its own in the back stack.
 */
package com.pelnevia.im.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.pelnevia.im.utils.IntentUtil;

public class MainActivity extends Activity {
	private ViewPager mPager;// 页卡内容
	private ImageView iv;
	private ImageView btn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentUtil.to(this, StartActivity.class);
		finish();
	}
}
