/*
 * Withdrawal form that takes an Alipay account, the account's real name and an amount, checks them
 * against the cached user, and submits a "doTixian" request. The amount is checked first: at most
 * two decimal places, above zero, and not over user.getMoney(). After that the account and name
 * must be non-empty. When the server accepts, the cached balance is lowered by the amount, the
 * user is saved back into MyApp, and the screen closes.
 */
package com.pelnevia.im.ui.money;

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
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

/**
 * 提现
 */
public class TixianActivity extends BaseActivity {
	private TixianActivity act;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = MyApp.getApp(this).getUser_2();
		act = this;
		ThemeUtil.setTheme(this, R.layout.activity_tixian, "提现");
		initView();
	}

	private void initView() {
		final EditText et_alipay = (EditText) findViewById(R.id.tixian_alipay);
		final EditText et_name = (EditText) findViewById(R.id.tixian_name);
		final EditText et_amount = (EditText) findViewById(R.id.tixian_amount);
		// The hint shows the current cached balance, which is also the upper limit checked on
		// submit.
		et_amount.setHint(""+user.getMoney());
		Button btn = (Button) findViewById(R.id.tixian_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String alipay = et_alipay.getText().toString().trim();
				String name = et_name.getText().toString().trim();
				String amount_str = et_amount.getText().toString().trim();
				float amount;
				try {
					//小数点后的位数，没有小数点时为空
					int dot = amount_str.indexOf(".");
					// "12.345" gives "345" and is rejected; "12.3" gives "3" and "12" gives "",
					// and both pass.
					String tmp = dot < 0 ? "" : amount_str.substring(dot+1);
					if(tmp.length()>2){
						ToastUtil.show(act, "提现只能精确到分!");
						return;
					}
					amount = Float.parseFloat(amount_str);
					// Zero or a negative amount returns with no toast.
					if(amount<=0){
						return;
					}else if(amount>user.getMoney()){
						ToastUtil.show(act, "余额不足");
						return;
					}
					
				} catch (Exception e) {
					ToastUtil.show(act, "请输入正确的金额");
					return;
				}
				
				// The account and name are checked only after the amount has passed, so a bad
				// amount is reported first.
				if (alipay.length() == 0) {
					ToastUtil.show(act, "请输入支付宝账号");
					return;
				}else if (name.length() == 0) {
					ToastUtil.show(act, "请输入支付宝实名认证名称");
					return;
				}
				//提交服务器
				tixian(alipay,name,amount);
			}
		});
	}
	
	/**
	 * amount is final so the callback can subtract it from the balance after the server replies.
	 */
	private void tixian(String alipay,String name,final float amount){
		Action action = Action.build(this, "doTixian", "money");
		action.put("alipay", alipay);
		action.put("name", name);
		action.put("money", amount);
		final JsonTask task = new JsonTask(action);
		task.showLoading(this, "提现申请中..");
		task.start(new TaskListener() {
			
			@Override
			public void onExecute(Map<String, Object> map) {
				boolean success = JsonTask.Prompt(act, map, "已发出提现申请，请耐心等待");
				if(success){
					//提现申请
					user.setMoney(user.getMoney()-amount);
					MyApp.getApp(act).setUser(user);
					act.finish();
				}
			}
			
			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}
	
}
