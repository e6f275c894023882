package com.yuntongxun.ecsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.core.ECSdkManager;

/**
 * <p>
 * Title: SDK总入口类
 * </p>
 */
public class ECDevice {

	/**
	 * 连接类型，VOIP，点对点会议，多对多会议，扩展作用
	 * 
	 */
	public static final String CALLTYPE = "com.ccp.phone.call_type";

	/**
	 * 实时通话Call ID 点对点音视频会话唯一标识
	 * 
	 */
	public static final String CALLID = "com.ccp.phone.callId";

	/**
	 * 远端会话视频播放号码
	 * 
	 */
	public static final String REMOTE = "com.ccp.phone.remote";

	/**
	 * VOIP会话主叫帐号信息。
	 * 
	 */
	public static final String CALLER = "com.ccp.phone.caller";

	/**
	 * 多对多音视频会议号码
	 * 
	 */
	public static final String MEETING_NO = "com.ccp.phone.meeting_no";
	/**
	 * 同步所有离线消息的消息id固定为-1
	 */
	public static final int SYNC_OFFLINE_MSG_ALL = -1;
	
	/**
	 * Two states only, unlike the three-state ECConnectState passed to OnECDeviceConnectListener.
	 */
	public static enum ECDeviceState {
		ONLINE, OFFLINE
	}

	/**
	 * SDK连接状态。
	 * 
	 * @see ECDevice#getECDeviceOnlineState()
	 */
	public static enum ECConnectState {
		/**
		 * 连接成功
		 */
		CONNECT_SUCCESS,

		/**
		 * 正在连接服务器
		 */
		CONNECTING,
		/**
		 * 连接失败
		 */
		CONNECT_FAILED
	}

	/**
	 * SDK初始化完成回调接口。
	 */
	public static abstract interface InitListener {
		/**
		 * SDK初始化成功
		 */
		public abstract void onInitialized();

		/**
		 * SDK初始化失败
		 */
		public abstract void onError(Exception exception);
	}

	public static abstract interface OnECDeviceConnectListener {
		/**
		 * 当前设备连接状态变化通知。
		 * 
		 * @see com.yuntongxun.ecsdk.ECDevice.ECConnectState
		 */
		public abstract void onConnectState(ECConnectState state, ECError error);

		/**
		 * 已连接成功通知
		 */
		public abstract void onConnect();

		/**
		 * 已断开连接后的通知。
		 * 
		 * @param error
		 *            错误信息
		 */
		public abstract void onDisconnect(ECError error);
	}

	/**
	 * SDK 注销完成回调接口
	 */
	public static abstract interface OnLogoutListener {

		/**
		 * SDK注销完成回调
		 */
		public abstract void onLogout();
	}

	/**
	 * 判断SDK是否已初始化
	 * 
	 * @return 是否已初始化
	 * @see #initial(Context, InitListener)
	 */
	public static boolean isInitialized() {
		// All static calls go through the ECSdkManager singleton; none of the getters below check
		// this flag themselves.
		return ECSdkManager.getInstance().isInitialized();
	}

	/**
	 * 加载并初始化SDK的方法，初始化结果通过回调接口返回。
	 * 
	 * @param context
	 *            调用该方法的Context对象
	 * @param listener
	 *            初始化回调通知监听器
	 * 
	 * @see com.yuntongxun.ecsdk.ECDevice.InitListener
	 * @see #login(ECInitParams)
	 * @see #unInitial()
	 * 
	 */
	public static void initial(Context context, InitListener listener) {
		// Both checks throw before the singleton is touched, so a rejected call changes no SDK
		// state.
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}
		if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null");
		}
		ECSdkManager.getInstance().initialize(context, listener);
	}

	/**
	 * 生成登录网络通道
	 * @see #initial(Context, InitListener)
	 */
	public static void login(ECInitParams inInitParams) {
		// Rejected before reaching ECSdkManager, same as in initial.
		if (inInitParams == null) {
			throw new IllegalArgumentException(
					"inInitParams cannot be null");
		}
		ECSdkManager.getInstance().login(inInitParams);
	}

	/**
	 * 注销SDK方法
	 */
	public static void logout(OnLogoutListener listener) {
		// No null check here; the listener is passed on unchanged.
		ECSdkManager.getInstance().logout(listener);

	}

	public static ECVoIPSetupManager getECVoIPSetupManager() {
		return ECSdkManager.getInstance().getECVoIPSetupManager();
	}

	/**
	 * 获取VoIP呼叫管理类接口，负责音视频通话相关操作。
	 * 
	 * @return VoIP呼叫管理类接口
	 * @see ECVoIPCallManager
	 */
	public static ECVoIPCallManager getECVoIPCallManager() {
		return ECSdkManager.getInstance().getECVoIPCallManager();
	}

	/**
	 * 获即时消息管理类接口，负责所有即时消息操作
	 * 
	 * @return 即时消息管理类接口
	 * @see com.yuntongxun.ecsdk.ECChatManager
	 */
	public static ECChatManager getECChatManager() {
		return ECSdkManager.getInstance().getECChatManager();
	}

	/**
	 * 获取多人会议管理类接口，负责所有多人会议相关操作
	 * 
	 * @return 多人会议管理类接口
	 * @see com.yuntongxun.ecsdk.ECMeetingManager
	 */
	public static ECMeetingManager getECMeetingManager() {
		return ECSdkManager.getInstance().getMeetingManager();
	}

	/**
	 * 获取讨论组管理类接口，负责所有讨论组相关操作
	 * 
	 * @return 讨论组管理类接口
	 * @see com.yuntongxun.ecsdk.ECGroupManager
	 */
	public static ECGroupManager getECGroupManager() {
		return ECSdkManager.getInstance().getECGroupManager();
	}

	/***
	 * 获取坐席管理类接口，负责在线客服相关操作
	 * @see ECDeskManager
	 * @return 在线客服管理类接口
	 */
	public static ECDeskManager getECDeskManager() {
		return ECSdkManager.getInstance().getECDeskManager();
	}

	/**
	 * 获取SDK当前的连接状态。
	 * 
	 * @return 当前网络通道连接状态。
	 */
	public static ECDeviceState getECDeviceOnlineState() {
		// Reports only ONLINE or OFFLINE; use OnECDeviceConnectListener to see CONNECTING or
		// failure details.
		return ECSdkManager.getInstance().getDeviceState();

	}

	/**
	 * 返回SDK是否支持音视频功能
	 * 
	 * @return 是否支持音视频函数
	 */
	public static boolean isSupportMedia() {
		// Returns ECSdkManager.isSdkAvailable(), which is the only check behind this answer.
		return ECSdkManager.getInstance().isSdkAvailable();
	}

	/**
	 * 释放初始化时加载的资源。
	 */
	public static void unInitial() {
		ECSdkManager.getInstance().release();
	}

	/** 设置私有云配置 */
	public static void setPrivateCloud(String ip, String port) {
		// Forwards ip and port unchecked to ECSdkManager.setPrivateCloud.
		ECSdkManager.getInstance().setPrivateCloud(ip, port);
	}

	public static void switchServerEvn(boolean on) {
		// The flag is passed straight to ECSdkManager.setSandboxMode.
		ECSdkManager.getInstance().setSandboxMode(on);
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ECDevice() {
	}
}
