/*
 * Plain public pair of message content text and an integer type.
 */
package com.yuntongxun.ecsdk.core;

/**
 * 离线消息通知
 */
public class OfflineMessage {
	public String content;
	public int type;
}
