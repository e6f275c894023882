/*
 * Launches an Alipay SDK payment for an order string and signature supplied by the caller, then
 * reports the outcome to a PayListener. pay() appends the URL-encoded signature and the sign type
 * to the order info and runs the blocking PayTask call on a new thread. The result is posted back
 * through the activity's handler, so handMsg shows a toast there and calls one of success, paying
 * or fail. doTest separately sends a doTest request for an order number behind a loading prompt,
 * with empty callbacks.
 */
package com.pelnevia.im.ui.pay;

import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.listener.PayListener;
import com.pelnevia.im.ui.common.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PayAction {
	private BaseActivity act;
	private String sign;
	private String info;
	private PayListener listener;

	public PayAction(BaseActivity act, String sign, String info) {
		this.act = act;
		this.sign = sign;
		this.info = info;
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public void pay(PayListener listener) {
		this.listener = listener;
		try {
			// Encoding replaces the stored sign field, so pay expects the raw signature given to
			// the constructor.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(act);
				String result = alipay.pay(payInfo, true);
				// PayTask.pay blocks until the user finishes, so it runs off the main thread; this
				// post returns the result to act.handler's thread before any toast or listener
				// call.
				act.handler.post(new Runnable() {
					@Override
					public void run() {
						handMsg(result);
					}
				});
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void handMsg(String result) {
		PayResult payResult = new PayResult(result);
		payResult.getResult();
		String resultStatus = payResult.getResultStatus();
		// 9000 counts as paid, 8000 as still being confirmed, and any other status, including
		// null, as failed.
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(act, "支付成功", Toast.LENGTH_SHORT).show();
			listener.success();
		} else {
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(act, "支付结果确认中", Toast.LENGTH_SHORT).show();
				listener.paying();
			} else {
				Toast.makeText(act, "支付失败", Toast.LENGTH_SHORT).show();
				listener.fail();
			}
		}
	}
	
	/** 测试服务调用支付返回 */
	public static void doTest(BaseActivity act, int moneyId) {
		Action action = new Action("doTest", "money");
		action.put("out_trade_no", moneyId);
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "支付回调中。。");
		try {
			task.start(new TaskListener() {
				@Override
				public void onExecute(Map<String, Object> map) {}
				@Override
				public void onErr(String json, String err) {}
			});
		} catch (Exception e) {}
	}

}
