/*
 * Speaking state; each constant carries the operation code ALLOW 0 or FORBID 1.
 */
package com.yuntongxun.ecsdk.im;

/**
 * 群成员发言状态，操作码传给引擎
 */
public enum ESpeakStatus {
	ALLOW(0), FORBID(1);

	private final int operation;

	ESpeakStatus(int operation) {
		this.operation = operation;
	}

	/**
	 * Returns the fixed code, not the ordinal, although here both happen to match.
	 */
	public int getOperation() {
		return operation;
	}
}
