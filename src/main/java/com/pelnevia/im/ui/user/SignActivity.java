/*
 * Shows the user's coin balance, level and last sign-in, lets them sign in once per six-hour
 * window, and lets them spend coins on a level. onCreate reads the user from app and fills the
 * views in initView. It then starts timeCounter, whose background thread posts a message every
 * second so the handler rewrites tv_time with the time left. sign and upLv send an Action through
 * JsonTask and, on success, copy the reply into the user, the fields time and nextlv, and the
 * views, then hand the user back to app; onDestroy clears isRun, which ends the counter loop.
 */
package com.pelnevia.im.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.SelectDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.model.User;
import com.pelnevia.im.ui.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 签到界面
 */
public class SignActivity extends BaseActivity {
	private RelativeLayout btn_sign; // 签到按钮
	private TextView tv_time; // 上次签到时间
	private TextView tv_value; // 钰币数
	private TextView tv_sign_text; // 签到按钮文字
	private Button btn_uplv; // 升级
	private TextView tv_nextlv; // 升级金额
	private TextView tv_lv; // 等级
	/**
	 * Milliseconds since the epoch of the last sign-in, with 0 meaning never; both the six-hour
	 * check and the countdown read it.
	 */
	private long time; // 签到时间
	private SignActivity act;
	private User user;
	private int nextlv; // 升级需要消耗的钰币
	/**
	 * The counter thread checks this on each pass and keeps looping while it is true.
	 */
	private boolean isRun = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		isRun = true;
		user = app.getUser_2();
		ThemeUtil.setTheme(this, R.layout.activity_sign, "等级/签到");
		time = user.getSign();
		initView();
		// Runs after initView because the handler writes into tv_time, which must already be
		// found; its first message replaces the last-sign-in text that initView set.
		timeCounter();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRun = false;
	}
	
	public void initView() {
		tv_time = (TextView) findViewById(R.id.sign_tv_time);
		tv_value = (TextView) findViewById(R.id.sign_tv_value);
		tv_sign_text = (TextView) findViewById(R.id.sign_btn_text);
		btn_sign = (RelativeLayout) findViewById(R.id.sign_btn_sign);
		btn_uplv = (Button) findViewById(R.id.sign_uplv);
		tv_nextlv = (TextView) findViewById(R.id.sign_nextlv);
		tv_lv = (TextView) findViewById(R.id.sign_lv);
		// 是否在6小时内签到过
		if(System.currentTimeMillis() - time < 21600000l) {
			btn_sign.setEnabled(false);
			tv_sign_text.setText("已签到");
		} else {
			btn_sign.setEnabled(true);
			tv_sign_text.setText("签到");
		}
		// 从未签到过
		if(time == 0) 
			tv_time.setText("上次签到：你还没签过到!");
		else 
			tv_time.setText("上次签到：" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(time)));
		tv_value.setText("钰币：" + user.getValue());
		btn_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the request so repeated taps cannot send a second sign-in; onErr
				// and a non-success result enable it again.
				btn_sign.setEnabled(false);
				tv_sign_text.setText("正在签到");
				sign();
			}
		});
		// 设置等级
		int lv = user.getLv();
		tv_lv.setText("我的等级: " + lv);
		// 设置升级条件
		if(lv < 5) nextlv = (int) Math.pow(2,lv) * 10;
		else nextlv = (lv + 20) * 10; 
		// Below level 5 the cost doubles per level from 10 (lv 3 gives 2^3*10 = 80); from level 5
		// it rises by 10 per level, so lv 5 costs (5+20)*10 = 250.
		tv_nextlv.setText("LV" + lv + "-LV" + (lv + 1) + ":  -" + nextlv);
		// 升级按钮
		btn_uplv.setOnClickListener(new View.OnClickListener() {
			// 升级
			@Override
			public void onClick(View arg0) {
				// 钰币不足
				if(user.getValue() < nextlv) {
					// Once disabled here, the button is enabled again by a successful
					// sign-in or upgrade.
					btn_uplv.setEnabled(false);
					Toast.makeText(act, "钰币不足", Toast.LENGTH_SHORT).show();
				} else {
					showUpLv();
				}
			}
		});
	}
	
	/**
	 * 签到
	 */
	private void sign() {
		Action action = new Action("sign", "user");
		action.put("id", user.getId());
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// Any result other than "success" becomes the toast text and puts the button back
				// in its sign-in state.
				String result = (String)map.get("result");
				if(!result.equals("success")) {
					ToastUtil.show(act, result);
					btn_sign.setEnabled(true);
					tv_sign_text.setText("签到");
				} else {
					String msg = (String)map.get("msg");
					ToastUtil.show(act, msg);
					// The casts unbox the reply's entries, so a successful reply must carry value
					// as an Integer and sign as a Long.
					int value = (int)map.get("value");
					tv_sign_text.setText("已签到");
					// Storing the server's sign time restarts the six-hour countdown, because the
					// handler computes the remainder from this field.
					time = (long) map.get("sign");
					tv_value.setText("钰币：" + value);
					user.setSign(time);
					user.setValue(value);
					app.setUser(user);
					btn_uplv.setEnabled(true);
				}
			}
			@Override
			public void onErr(String json, String err) {
				Toast.makeText(act, "网络连接错误", Toast.LENGTH_SHORT).show();
				btn_sign.setEnabled(true);	
			}	
		});
	}
	/**
	 * 升级
	 */
	private void upLv() {
		Action action = new Action("upLV", "user");
		action.put("userId", user.getId());
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				String result = (String)map.get("result");
				if(!result.equals("success")) {
					ToastUtil.show(act, result);
					btn_uplv.setEnabled(true);
				} else {
					ToastUtil.show(act, "升级成功!");
					// The server's cost for the next level replaces the formula from initView, so
					// later affordability checks use it.
					nextlv = (int) map.get("nextlv");
					int value = (int)map.get("value");
					int lv = (int)map.get("lv");
					user.setValue(value);
					user.setLv(lv);
					app.setUser(user);
					// 更新界面
					tv_lv.setText("我的等级: " + lv);
					tv_nextlv.setText("LV" + lv + "-LV" + (lv + 1) + ":  -" + nextlv);
					tv_value.setText("钰币：" + user.getValue());
					btn_uplv.setEnabled(true);
					btn_uplv.setText("升级");
				}
			}
			@Override
			public void onErr(String json, String err) {
				Toast.makeText(act, "网络连接错误", Toast.LENGTH_SHORT).show();
				btn_uplv.setEnabled(true);
			}
			
		});
	}
	/**
	 * 点击升级提示
	 */
	public void showUpLv() {
		SelectDialog dialog = new SelectDialog(this,"升级将消耗一定的钰币，确认升级吗?");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				upLv();
				btn_uplv.setEnabled(false);
			}
			@Override
			public void onCancel() {
			}	
		});
	}
	
    public String getTime(long time){ 
        // Eight hours are subtracted before formatting in the default time zone, so the HH:mm:ss
        // text equals the duration only when that zone is eight hours ahead of UTC.
        Date date = new Date(time - 28800000);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }
    
	/**
	 * Built during activity construction on the UI thread, so handleMessage runs there and may
	 * touch views; each message is only a refresh trigger.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			long now = System.currentTimeMillis();
			long differ = time + 21600000 - now;
			// Once six hours have passed, the remainder is clamped to zero instead of going
			// negative; a sign-in 1000 ms ago leaves 21599000 ms.
			if(differ < 0) differ = 0;
			tv_time.setText("还剩 " + getTime(differ) + " 可再次签到");
		}
	};

	public void timeCounter(){
	    new Thread(new Runnable() { 
	        @Override 
	        public void run(){ 
	            // Sends one refresh about every second; an interrupt is only printed and the loop
	            // goes on.
	            while(isRun){ 
	                Message msg = new Message(); 
	                handler.sendMessage(msg);
	                try { 
	                    Thread.sleep(1000); 
	                } catch (InterruptedException e) { 
	                    e.printStackTrace(); 
	                } 
	            } 
	        } 
	    }).start(); 
	}
}
