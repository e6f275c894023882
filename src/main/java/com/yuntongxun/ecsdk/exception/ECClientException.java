/*
 * Checked exception that carries only a message text.
 */
package com.yuntongxun.ecsdk.exception;

/**
 * SDK 初始化失败
 */
public class ECClientException extends Exception {

	public ECClientException(String message) {
		super(message);
	}
}
