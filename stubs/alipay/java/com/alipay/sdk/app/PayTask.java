// Stand-in for the Alipay SDK's PayTask, which cannot be had here: a billing stand-in that always
// answers unpaid (the payer cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
