/*
 * Supplies a fixed keep-alive interval: 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
 */
package com.yuntongxun.ecsdk.platformtools;

/**
 * 保活闹钟（bumper）的间隔
 */
public class BumperIntervalProvider {

	private static final long BUMPER_INTERVAL = 10 * 60 * 1000L;

	public interface Listener {
		void prepare();

		void cancel();
	}

	public static long getBumperInterval() {
		return BUMPER_INTERVAL;
	}
}
