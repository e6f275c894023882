/*
 * Checked exception that carries only a message text.
 */
package com.yuntongxun.ecsdk.exception;

/**
 * 录音无法开始
 */
public class ECRecordException extends Exception {

	public ECRecordException(String message) {
		super(message);
	}
}
