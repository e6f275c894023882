/*
 * Lets the user type a comment and press a button, which stores the text and calls share(). share
 * shows a loading dialog that cannot be cancelled and sends an "updateVersion" request with the
 * installed version name and the user's id. On a reply, it reads the "url" from the JSON in the
 * "version" field; on a network error, it shows a toast. Both callbacks close the dialog first.
 */
package com.pelnevia.im.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.LoadingDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.VersionUtil;

import java.util.Map;

public class ShareActivity extends BaseActivity {
	private ShareActivity act;
	private EditText et;
	private Button btn;
	private String coment = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		ThemeUtil.setTheme(this, R.layout.activity_share, "分享");
		initView();
	}

	private void initView() {
		et = (EditText) findViewById(R.id.share_content);
		btn = (Button) findViewById(R.id.share_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The text is read at click time, so share() always works with what the box holds
				// when the button is pressed.
				coment = et.getText().toString();
				share();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void share(){
		// The user must be non-null, because user.getId() is put into the request.
		User user=MyApp.getApp(act).getUser_2();
		final Dialog dialog=new LoadingDialog(act, "正在加载");
		dialog.show();
		// Back cannot close the dialog; only the task callbacks dismiss it.
		dialog.setCancelable(false);
		String now_version=VersionUtil.getAppVersionName(act);
		Action action = new Action("updateVersion","common");
		action.put("version", now_version);
		action.put("id", user.getId());
		
		JsonTask task=new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> data) {
				dialog.dismiss();
				
				String version=(String) data.get("version");
				if(version!=null){
					Map<String, Object> map=JSON.parseObject(version);
					String url=(String) map.get("url");
				}
			}
			public void onErr(String json,String result) {
				dialog.dismiss();
				ToastUtil.show(act, "网络连接错误");
			}
		});
	}

	private void loadImage(){
		
	}
}
