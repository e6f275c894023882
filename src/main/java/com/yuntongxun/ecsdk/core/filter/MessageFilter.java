/*
 * Contract for routing push messages, notifications and service messages to the app's chat
 * listener, while tracking a message version for reporting.
 */
package com.yuntongxun.ecsdk.core.filter;

import com.yuntongxun.ecsdk.OnChatReceiveListener;

/**
 * 收到的推送、通知与客服消息经此交给应用的监听
 */
public interface MessageFilter {

	void setChatReceiveListener(OnChatReceiveListener listener);

	void release();

	void setVersion(int version, int historyVersion);

	void handlePushMessage(int state, String json, int serial);

	void handleNotify(int state, String json);

	void handleMessage(int state, String json, int serial);

	Object getReportVersion();
}
