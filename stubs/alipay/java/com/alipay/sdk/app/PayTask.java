// Stand-in for the Alipay SDK's PayTask, which cannot be had here: a billing stand-in that always
// answers unpaid (the payer cancelled). Only a test may set paidForTest to have it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** For tests only. */
	public static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		if (paidForTest)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
