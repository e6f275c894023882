/*
 * Shows an item passed in as JSON under the "ware" extra, asks the server to create an order for
 * it, and then pays that order through the Alipay SDK. Tapping the button sends addOrder with the
 * whole item map. A successful reply stores the returned sign, orderInfo and amount into that same
 * map and calls pay(). pay() builds the signed payment string, runs the blocking PayTask call on a
 * worker thread and sends the result as an SDK_PAY_FLAG message to mHandler, which shows the
 * outcome. The map is saved to and restored from instance state as JSON, so the order fields
 * survive recreation.
 */
package com.pelnevia.im.ui.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.ui.common.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PayActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private PayActivity act;
	private Map ware;
	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so it
	 * handles messages on that thread rather than on the worker thread that sends them.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only 9000 closes the activity; 8000 and every other status leave it open and
				// only show a toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					act.finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		ThemeUtil.setTheme(this, R.layout.activity_pay, "确认支付");
		String json = getIntent().getStringExtra("ware");
		// ware must contain name and price for initView; the order fields are added to it later by
		// reqAddOrder.
		ware = JSON.parseObject(json);
		initView();
	}

	private void initView() {
		Button btn = (Button) findViewById(R.id.pay_btn);
		TextView tv_name = (TextView) findViewById(R.id.pay_name);
		TextView tv_amount = (TextView) findViewById(R.id.pay_amount);
		tv_name.setText(NzhUtil.toString(ware.get("name")));
		tv_amount.setText("￥" + NzhUtil.toFloat(ware.get("price")));

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reqAddOrder();
			}
		});
	}

	private void reqAddOrder() {
		Action action = Action.build(act, "addOrder", "ware");
		action.put("ware", JSON.toJSONString(ware));
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "请求支付中");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// JsonTask.Prompt decides from the reply map whether the request succeeded, and
				// pay runs only in that case; onErr is empty, so a failed request simply ends.
				boolean success = JsonTask.Prompt(act, map, "");
				if (success) {
					ware.put("sign", map.get("sign"));
					ware.put("orderInfo", map.get("orderInfo"));
					ware.put("amount", map.get("amount"));
					pay();
				}
			}

			@Override
			public void onErr(String json, String err) {}
		});
	}

	public void pay() {
		// Both values come from the addOrder reply, so pay must only run after reqAddOrder has
		// stored them in ware.
		String sign = (String) ware.get("sign");
		String orderInfo = (String) ware.get("orderInfo");
		// 对签名进行urlEncode
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, orderInfo a=1 with sign x+y gives a=1&sign="x%2By"&sign_type="RSA", because
		// URLEncoder turns + into %2B.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces the map parsed from the intent with the copy written by onSaveInstanceState.
		if (savedInstanceState != null) {
			String json = savedInstanceState.getString("ware");
			ware = JSON.parseObject(json);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("ware", JSON.toJSONString(ware));
		super.onSaveInstanceState(outState);
	}

}
