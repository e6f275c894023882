/*
 * Returns a new OfflineMessage for a positive version and null for zero or below.
 */
package com.yuntongxun.ecsdk.core.offline;

import com.yuntongxun.ecsdk.core.OfflineMessage;

/**
 * 只有有效的消息版本号（大于 0）才构成离线消息
 */
public class OfflineMsgFactory {

	public static OfflineMessage create(int version) {
		return version > 0 ? new OfflineMessage() : null;
	}
}
