/*
 * Form that sends an "addVip" request to the "user" module with a count, user id and amount typed
 * by the admin. An "id" extra above zero pre-fills the user id field. On success the server's
 * "result" text is shown as a toast and the screen closes; on error the message is shown and the
 * form stays open.
 */
package com.pelnevia.im.ui.console;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

/**
 * 增加会员页面 
 */
public class AddVipActivity extends BaseActivity {
	private AddVipActivity act;
	private EditText et_count,et_id,et_rmb;
	private Button btn;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtil.setTheme(this, R.layout.activity_vip_add, "增加会员");
		act = this;
		initView();
		
		// A missing extra defaults to 0, which leaves the id field empty.
		int id = this.getIntent().getIntExtra("id", 0);
		if (id > 0) {
			et_id.setText(id+"");
		}
	}
	
	private void initView() {
		et_count = (EditText) findViewById(R.id.vip_add_count);
		et_id = (EditText) findViewById(R.id.vip_add_id);
		et_rmb = (EditText) findViewById(R.id.vip_add_rmb);
		btn = (Button) findViewById(R.id.vip_add_btn);
		
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				int count = getInt(et_count);
				int id = getInt(et_id);
				int rmb = getInt(et_rmb);
				// The request is sent only when count times id is nonzero. For example, count 3
				// with a blank id gives 3*0=0, so nothing happens. The amount may still be 0.
				if (count*id != 0) {
					add(count,id,rmb);
				}
			}
		});
	}
	
	private void add(int count,int id,int rmb) {
		Action action = Action.build(this,"addVip", "user");
		action.put("count", count);
		action.put("userId", id);
		action.put("rmb", rmb);
		   
		JsonTask task = new JsonTask(action);
		task.showLoading(this, "");
		task.start(new TaskListener(){
			public void onExecute(Map<String, Object> map) {
				// The toast shows whatever value the server put under "result".
				ToastUtil.show(act, map.get("result"));
				act.finish();
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}
	
	/**
	 * Empty or non-numeric text parses as 0, so "" and "abc" both give 0 and are treated like a
	 * blank field.
	 */
	private int getInt(EditText et){
		String str = et.getText().toString();
		int i = 0;
		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {}
		return i;
	}

}
