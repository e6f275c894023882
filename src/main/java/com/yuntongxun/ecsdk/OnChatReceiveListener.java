package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * 即时通讯监听
 */
public interface OnChatReceiveListener {

	/**
	 * 收到执行服务号版本
	 * @param version 服务号版本
	 */
	void onServicePersonVersion(int version);

	/**
	 * 收到客户自己软对应的版本以及路径
	 * @param url 对应的版本路
	 * @param updateMode  对应的版本号
	 */
	void onSoftVersion(String url, int updateMode);

	/**
	 * 接收消息基类接口
	 * @param message		ECMessage消息实体对象,@see ECMessage
	 */
	public void OnReceivedMessage(ECMessage message);
	
	/**
	 * 收到桌面推送的消息
	 * @param data ECMessage消息实体对象
	 */
	void onReceiveDeskMessage(ECMessage data);


	/**
	 * 群组通知消息回调
	 * @param groupMsg  群组通知消息实体类
	 */
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage groupMsg);

	/**
	 * 获取离线消息调用回调接口
	 */
	int onGetOfflineMessage();
	
	/**
	 * 接收离线消息
	 * @param msgs 离线消息列表
	 */
	void onReceiveOfflineMessage(List<ECMessage> msgs);

	/**
	 * 离线消息条数通知
	 * @param msgCount 离线消息条数
	 */
	void onOfflineMessageCount(int msgCount);
	
	/**
	 * 离线消息完成回调 
	 */
	void onReceiveOfflineMessageCompletion();
	
}
