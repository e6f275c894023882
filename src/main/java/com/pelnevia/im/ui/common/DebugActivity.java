/*
 * Feedback screen. A non-empty, trimmed message is posted to the "debug" action of "common"
 * together with the device model, the SDK and release strings, the user id and the SDK version.
 * The screen then shows a toast and closes at once, without waiting for the server's reply.
 */
package com.pelnevia.im.ui.common;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.utils.CommonUtil;

public class DebugActivity extends BaseActivity{
	/**
	 * Shadows BaseActivity.act with the concrete type.
	 */
	private DebugActivity act;
	private EditText et_content;
	private Button btn_send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this,R.layout.activity_debug,"问题反馈");
		act=this;
		et_content=(EditText) findViewById(R.id.debug_content);
		btn_send=(Button) findViewById(R.id.debug_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content=et_content.getText().toString().trim();
				// Blank or whitespace-only input is ignored without any message.
				if(!content.equals("")){
					Action action=new Action("debug","common");
					action.put("content", content);
					// Joined as "MODEL,SDK,RELEASE", for example a model, an SDK string and a
					// release string separated by commas.
					String mobile=Build.MODEL+","+Build.VERSION.SDK+","+Build.VERSION.RELEASE;
					action.put("mobile",mobile);
					action.put("userId",app.getUser_2().getId());
					action.put("androidCode", CommonUtil.getAndroidSDKVersion());
					JsonTask task=new JsonTask(action);
					// post() is given no listener here, so the toast and finish happen whatever
					// the request's outcome.
					task.post();
					Toast.makeText(act, "问题报告已发送！",Toast.LENGTH_SHORT).show();
					act.finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
