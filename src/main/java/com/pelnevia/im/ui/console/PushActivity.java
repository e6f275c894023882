package com.pelnevia.im.ui.console;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

/**
 * Sends one message to many users in a single request, after a confirmation dialog about the cost.
 * The sex field chooses the audience: 0 for the male button, 1 for female and null for the all
 * button. push sends it together with the sender id and the text. On success the text box is
 * cleared; on a failed result the text is kept and the reason is shown.
 */
public class PushActivity extends BaseActivity{

	
	private Button btn_push;
	private EditText et_content;
	private RadioButton rb_male,rb_female,rb_all;
	private RadioGroup rg;
	/**
	 * Audience filter sent with push. The group listener changes it whenever a different radio
	 * button becomes checked.
	 */
	private Integer sex = 1;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_push,"一键发送消息");
		initView();
		user = app.getUser_2();
		// Preselects the button matching the signed-in user's own sex, with 0 meaning male.
		if(user.getSex() == 0){
			rb_male.setChecked(true);
		}else{
			rb_female.setChecked(true);
		}
		// The all option is offered only when the user's admin value is negative.
		if(user.getAdmin() >= 0){
			rb_all.setVisibility(View.GONE);
		}
	}
	
	private void initView(){
		btn_push = (Button) findViewById(R.id.push_send);
		et_content = (EditText) findViewById(R.id.push_content);
		rg = (RadioGroup) findViewById(R.id.push_sex);
		rb_female = (RadioButton) findViewById(R.id.push_female);
		rb_male = (RadioButton) findViewById(R.id.push_male);
		rb_all = (RadioButton) findViewById(R.id.push_all);
		
		btn_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is captured when the button is pressed, not when the user confirms. It
				// is neither trimmed nor checked for emptiness.
				final String content = et_content.getText().toString();
				SelectDialog dialog = new SelectDialog(act, "一键发送消息只会消耗你10000钰币，确认群发吗?");
				dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
					@Override
					public void onConfirm() {
						push(content);
					}
					@Override
					public void onCancel() {}
				});
			}
		});
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rb_male.getId() == checkedId){
					sex = 0;
				}else if(rb_female.getId() == checkedId){
					sex = 1;
				}else{//全部
					sex = null;
				}
			}
		});
		
	}
	
	public void push(String content){
		Action action = Action.build(act, "push", "msg");
		action.put("sender", user.getId());
		action.put("content", content);
		// sex is null here when the all option is chosen.
		action.put("sex", sex);
		
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				String result = (String) map.get("result");
				if(!"success".equals(result)){
					ToastUtil.show(act, result);
					return;
				}
				ToastUtil.show(act, "一键发送消息成功");
				et_content.setText("");
			}
			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}
}
