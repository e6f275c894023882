/*
 * Logs a user in with a username and password sent as a "login" action under "user". On a
 * "success" result it saves the typed password locally and puts the returned user JSON into MyApp.
 * It then loads all messages and opens MyTabActivity, closing this screen. Any other result
 * string, or a transport error, is shown as a toast. The username and saved password are prefilled
 * from UserData when a stored user exists, and header links lead to registration or the password
 * screen.
 */
package com.pelnevia.im.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.MessageAction;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

public class LoginActivity extends Activity {

	private String username;
	private String password;
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;
 	private LoginActivity act;
  	private TextView btn_register;
 	private TextView btn_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
 		// ThemeUtil.setTheme returns the header's text view, which is reused here as the register
 		// button.
 		btn_register=ThemeUtil.setTheme(this, R.layout.activity_login,"登录");
		btn_login = (Button) findViewById(R.id.login_btn);
		et_username = (EditText) findViewById(R.id.login_phone);
		et_password = (EditText) findViewById(R.id.login_password);
		btn_edit=(TextView) findViewById(R.id.login_edit);
 		
		btn_register.setVisibility(View.VISIBLE);
		btn_register.setText("注册");

		btn_login.setOnClickListener(new LoginListener());
		User user=UserData.getUser(this);
		if(user!=null){
			et_username.setText(user.getUsername());
			// Reads the same "paassword" key that a successful login writes, so the spelling must
			// match in both places.
			et_password.setText(UserData.getString(act, "paassword"));
		}
		
		btn_register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IntentUtil.to(act,RegisterActivity.class);
				// Finishing here means returning from registration does not land back on this
				// login screen.
				act.finish();
			}
			
		});
		
		btn_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IntentUtil.to(act,PasswordActivity.class);
			}
			
		});

	}

	private class LoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both values are trimmed, so input of only spaces counts as empty in check.
			username = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();

			if (check(username, password)) {
				try {
					login(username, password);
				} catch (Exception e) {
					ToastUtil.show(act, "方法调用异常");
				} catch (Error e) {
					ToastUtil.show(act, "方法调用错误");
				}
			}
		}
	}

	public void login(String username,final String password){
		Action action=new Action("login", "user");
		action.put("username",username);
		action.put("password",password);
		JsonTask task=new JsonTask(action);
		task.showLoading(this, "正在登录");
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				// A response with no "result" entry is reported with a fixed toast rather than
				// treated as a failure string.
				if(map.get("result")==null){
					ToastUtil.show(act, "result null");
				}else{
					String result=(String) map.get("result");
					// Any result other than "success" is shown to the user as the message itself.
					if(!result.equals("success")){
						ToastUtil.show(act,result);
					}else{
						String json=(String) map.get("user");
						// The password is saved only after the server accepts it, so a failed
						// attempt never overwrites the stored one.
						UserData.setString(act, "paassword", password);
						User user=JSON.parseObject(json, User.class);
						MyApp app=MyApp.getApp(act);  
						app.setUser(user);
						// Messages are loaded after the user is set on MyApp, and the tab screen
						// opens before this activity finishes.
						MessageAction.loadAllMsg(app,"login");
						IntentUtil.to(act,MyTabActivity.class); 
						act.finish();
					}
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
			
		});
	}
	

	/**
	 * The username is checked first, so when both fields are empty only the username toast
	 * appears.
	 */
	private boolean check(String username, String password) {
		boolean result = false;
		result = true;

		if (username.equals("")) {
			Toast.makeText(this, "请输入用户名 !", Toast.LENGTH_SHORT).show();
			result = false;
		} else if (password.equals("")) {
			Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
}
