package com.pelnevia.im.listener;

/**
 * 支付结果: 9000成功 8000确认中 其他失败
 */
public interface PayListener {
	void success();

	void paying();

	void fail();
}
