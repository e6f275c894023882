// Stand-in for the missing com.nzh.cmn library: shows a text (extras "title", "content").
package com.nzh.cmn.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.nzh.cmn.R;
import com.nzh.cmn.utils.ThemeUtil;

public class ContentActivity extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_content, getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.content_tv)).setText(getIntent().getStringExtra("content"));
	}
}
