/*
 * Immutable holder for one statistics string, set once in the constructor.
 */
package com.yuntongxun.ecsdk;

/**
 * 通话统计信息，原样保存引擎返回的统计内容
 */
public class CallStatisticsInfo {

	public final String statistics;

	public CallStatisticsInfo(String statistics) {
		this.statistics = statistics;
	}
}
