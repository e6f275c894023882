/*
 * Shows a report form with a reason box and a screenshot picker. Tapping the image launches the
 * system content picker for images with request code 1. The commit button returns with a toast if
 * the trimmed reason is longer than 100 characters or if buf holds no data. onActivityResult and
 * onDestroy only defer to the base class.
 */
package com.pelnevia.im.ui.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.BaseActivity;

public class ReportActivity extends BaseActivity{

	private ReportActivity act;
	private EditText et_content;
	private Button btn_commit;
	/**
	 * Screenshot bytes that the commit check requires; null means no screenshot is attached.
	 */
	private byte[] buf;
	
	private ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		ThemeUtil.setTheme(act, R.layout.activity_report,"举报");
		
		et_content = (EditText) findViewById(R.id.report_content);
		iv = (ImageView) findViewById(R.id.report_img);
		btn_commit = (Button) findViewById(R.id.report_commit);
		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Intent的type属性必须为image/*,Action为Intent.ACTION_GET_CONTENT
				Intent intent = new Intent();
				intent.setType("image/*");  
				intent.setAction(Intent.ACTION_GET_CONTENT);
				act.startActivityForResult(intent, 1);
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = et_content.getText().toString().trim();
				// The length check comes first, so an over-long reason is reported even when no
				// screenshot is attached. An empty reason passes this check.
				if(content.length() > 100){
					Toast.makeText(act, "举报原因字数太长！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(buf == null){
					Toast.makeText(act, "请添加截图证据！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
