/*
 * Collects a red packet's total amount, count and greeting, checks them, and asks the server
 * through a "sendMoney" action to create the packet. The server reply gives an id, a sign and a
 * packet info string, and pay() hands the sign and info to PayAction. Only a successful payment
 * reaches returnFinish(), which returns the id and greeting to the caller and closes the screen.
 * moneyType drives the whole flow: "1" hides the count row and fixes the count at 1, "2" requires
 * a typed count and picks the group result code.
 */
package com.pelnevia.im.ui.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.listener.PayListener;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.pay.PayAction;

import java.util.Map;

/**
 * 发送红包
 */
public class MoneyActivity extends BaseActivity {
	/**
	 * Result codes for setResult: GROUP_MONEY_OK when moneyType is "2", FRIEND_MONEY_OK for any
	 * other type.
	 */
	public static final int GROUP_MONEY_OK = 10,FRIEND_MONEY_OK = 11;
	private String moneyType,accepter;
	private RelativeLayout parent;
	private EditText et_amount,et_count,et_content;
	private TextView tv_show,tv_err;
	private Button btn;
	private MoneyActivity act;
	private User user;
	/**
	 * Filled from the server's "id" in submit's callback and read only by returnFinish, so it
	 * holds 0 until the packet has been created.
	 */
	private int moneyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		// moneyType must be non-null here, because initView, submit and returnFinish all call
		// equals on it.
		moneyType = getIntent().getStringExtra("moneyType");
		accepter = getIntent().getStringExtra("accepter");
		user = MyApp.getApp(this).getUser_2();
		ThemeUtil.setTheme(this, R.layout.activity_money, "发红包");
		initView();
	}
	
	private void initView(){
		parent = (RelativeLayout) findViewById(R.id.money_parent);
		et_amount = (EditText) findViewById(R.id.money_amount);
		et_count = (EditText) findViewById(R.id.money_count);
		et_content = (EditText) findViewById(R.id.money_content);
		tv_show = (TextView) findViewById(R.id.money_show);
		btn = (Button) findViewById(R.id.money_submit);
		
		// The count field is filled with "1" so that submit's parse and per-packet check still
		// succeed even though the field is hidden.
		if(moneyType.equals("1")){
			parent.setVisibility(View.GONE);
			//单人专属红包
			et_count.setText("1");
		}
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
		
		et_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				// Shows the raw typed text after a fullwidth yen sign, with no parsing or
				// rounding, so "abc" is shown as typed.
				tv_show.setText("\uffe5"+edit.toString());
			}
		});
		
	}
	

	private void submit(){
		String amount_str = et_amount.getText().toString();
		String content = et_content.getText().toString();
		String count_str = et_count.getText().toString();
		if(amount_str.length()==0){
			ToastUtil.show(this, "请输入红包金额");
			return;
		}
		// Only type "2" gets this message; for other types an empty count reaches parseInt and
		// ends in the generic number toast.
		if(moneyType.equals("2") && count_str.length()==0){
			ToastUtil.show(this, "请输入红包数量");
			return;
		}
		
		int count=0;
		float money;
		try{
			count = Integer.parseInt(count_str);
			money = Float.parseFloat(amount_str);
			// A zero or negative count is sent into the catch below, so it shows the generic
			// message and never reaches the division.
			if(count<=0) throw new NumberFormatException();
			// Per-packet share: 0.05 split into 10 gives 0.005 and is rejected, while 1.00 split
			// into 10 gives 0.1 and passes.
			float tmp = money/count;
			//每个红包数量应大于0.01
			if(tmp<0.01f){
				ToastUtil.show(act, "每个红包数量不少于0.01");
				return;
			}
		}catch(Exception e){
			ToastUtil.show(act, "请输入正确的数字");
			return;
		}
		
		//单个红包上限，会有误差，先这样子
		if(money>200){
			ToastUtil.show(act, "单个红包不超过200元");
			return;
		}
		//1分钱的红包忽略，使用误差导致的0元红包
		if(money<0.01f){
			ToastUtil.show(act, "单个红包不少于0.01元");
			return;
		}
		
		//开始生成红包
		Action action = Action.build(this, "sendMoney", "money");
		action.put("moneyType", moneyType);
		action.put("amount", money );
		action.put("moneyCount", count);
		action.put("accepter", accepter);
		action.put("sender", app.getUser_2().getId());
		action.put("content", content);
		final JsonTask task = new JsonTask(action);
		
		task.showLoading(act, "正在发送");
		task.start(new TaskListener() {
			
			@Override
			public void onExecute(Map<String, Object> m) {
				// Prompt reports whether the server accepted the request; only then are id, sign
				// and moneyInfo read from the reply.
				boolean success = JsonTask.Prompt(act, m, "");
				if(success){
					moneyId = NzhUtil.toInt(m.get("id"));
					String sign = (String) m.get("sign");
					String moneyInfo = (String) m.get("moneyInfo");
					pay(sign,moneyInfo);
				}
			}
			
			@Override
			public void onErr(String l, String err) {
				ToastUtil.show(act, err);
			}
		});
	}
	
	/**
	 * Only success() ends the activity; paying() and fail() do nothing, so the screen stays open
	 * with its fields intact.
	 */
	private void pay(String sign,String info){
		PayAction action = new PayAction(this, sign, info);
		action.pay(new PayListener() {
			
			@Override
			public void success() {
				returnFinish();
			}
			
			@Override
			public void paying() {
				
			}
			
			@Override
			public void fail() {
				
			}
		});
	}
	
	
	private void returnFinish(){
		Intent intent = new Intent();
		// The id is sent as a String extra, and the greeting is read again from the field rather
		// than from the value sent to the server.
		intent.putExtra("moneyId", ""+moneyId);
		intent.putExtra("content", et_content.getText().toString());
		if(moneyType.equals("2")){
			act.setResult(GROUP_MONEY_OK, intent);
		}else{
			act.setResult(FRIEND_MONEY_OK, intent);
		}
		act.finish();
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, which has already read both values from the intent and built
		// the views with them.
		if(savedInstanceState!=null){
			moneyType = savedInstanceState.getString("moneyType");
			accepter = savedInstanceState.getString("accepter");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("moneyType", moneyType);
		outState.putString("accepter", accepter);
		super.onSaveInstanceState(outState);
	}
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
}
