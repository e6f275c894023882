/*
 * Mutable pair of an error code and a description; toString gives, for example, "ECError
 * [errorCode=5, errorMsg=x]".
 */
package com.yuntongxun.ecsdk;

/**
 * 错误信息：错误码 {@link SdkErrorCode} 与描述
 */
public class ECError {

	public int errorCode;
	public String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "ECError [errorCode=" + errorCode + ", errorMsg=" + errorMsg + "]";
	}
}
