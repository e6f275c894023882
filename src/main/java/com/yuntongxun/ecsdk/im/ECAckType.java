/*
 * Two-valued reply: REJECT has ordinal 0 and AGREE ordinal 1, so their order matters.
 */
package com.yuntongxun.ecsdk.im;

/**
 * 对申请或邀请的应答，序号传给引擎
 */
public enum ECAckType {
	REJECT, AGREE
}
