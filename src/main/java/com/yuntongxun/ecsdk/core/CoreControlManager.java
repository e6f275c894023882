/*
 * Holds the single SDK core. create() loads and initialises the native layer, then builds the
 * event dispatcher and the group, desk, call and push services. connect() hands the login
 * credentials to native code. Results arrive through the EventDispatcher.EventListener callbacks
 * this class implements, which update deviceState and post tasks to the UI thread for the app's
 * listeners. Calls run in this order: create(), then connect(), then logout() or destroy().
 * destroy() releases the services and clears the static instance, so a later create() builds a
 * fresh core.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.Build;
import com.yuntongxun.ecsdk.ECChatManager.OnProgressNotifyListener;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECDevice.ECDeviceState;
import com.yuntongxun.ecsdk.ECDevice.OnLogoutListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECInitParams.LoginAuthType;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.booter.ServiceStarter;
import com.yuntongxun.ecsdk.core.a.AppInfo;
import com.yuntongxun.ecsdk.core.request.builder.MessageRequestFactory;
import com.yuntongxun.ecsdk.core.controller.CallController;
import com.yuntongxun.ecsdk.core.controller.MediaController;
import com.yuntongxun.ecsdk.core.controller.PushManager;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.config.ConfigManager;
import com.yuntongxun.ecsdk.core.cache.MessageCache;
import com.yuntongxun.ecsdk.core.storage.StorageDirs;
import com.yuntongxun.ecsdk.core.client.ClientInfo;
import com.yuntongxun.ecsdk.core.g.ConnectParams;
import com.yuntongxun.ecsdk.core.g.DeviceInfo;
import com.yuntongxun.ecsdk.core.device.DeviceSupport;
import com.yuntongxun.ecsdk.core.config.ConfigValues;
import com.yuntongxun.ecsdk.core.h.PrefStore;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.jni.HeartAlarm;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.exception.ECClientException;
import com.yuntongxun.ecsdk.platformtools.AudioSessionHelper;
import com.yuntongxun.ecsdk.platformtools.ClientStateHelper;
import com.yuntongxun.ecsdk.platformtools.ContextHolder;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.ECLBSManager;
import com.yuntongxun.ecsdk.platformtools.NetworkUtils;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.io.File;

public class CoreControlManager implements EventDispatcher.EventListener{
	/**
	 * 客户端的运行环境
	 * 
	 */
	public enum ServerEnvironment {
		PRODUCE, // 生产环境
		SANDBOX; // 沙盒环境
	}

	public static final String TAG = LogUtil.getLogTag(CoreControlManager.class);
	/**
	 * Volatile so the double-checked locking in create() sees a fully built manager. It is
	 * assigned only after every init step succeeds, so a failed create() leaves it null and the
	 * next call tries again.
	 */
	static volatile CoreControlManager instance = null;
	/**
	 * Replaced from the init params on every connect() and read by the UI-thread tasks; destroy()
	 * sets it to null.
	 */
	ECDevice.OnECDeviceConnectListener connectListener;
	/** 服务器参数 */
	protected ConnectParams connectParams = null;
	/**
	 * Null until the first register or disconnect callback. It is ONLINE only after a successful
	 * registration and OFFLINE after any other outcome.
	 */
	private ECDeviceState deviceState;
	private EventDispatcher eventDispatcher;
	private GroupServiceManager groupService;
	private DeskMessenger deskMessenger;
	/** VoIP接口 */
	private CallController callController;
	private MediaController mediaController;
	private PushManager pushManager;
	/** 上下文 */
	Context context;
	private ECHandlerHelper handlerHelper;
	protected OnChatReceiveListener chatReceiveListener;
	
	/**
	 * Only stores the context and makes a handler helper; all further setup is done by create() on
	 * the new object before it is published.
	 */
	private CoreControlManager(Context context) {
		this.context = context;
		if(null == handlerHelper) {
			handlerHelper = new ECHandlerHelper();
		}
		
		handlerHelper = handlerHelper;
		LogUtil.error(TAG, "ECCoreControlManager constructor ");
	}

	/**
	 * When an instance exists it is returned as is, and the context argument is ignored. An
	 * UnsatisfiedLinkError while reading the native version, or a failure setting up the audio
	 * session, becomes an ECClientException that is rethrown. In that case instance stays null.
	 */
	protected static CoreControlManager create(Context context) throws ECClientException {
		if (instance == null) {
			synchronized (CoreControlManager.class) {
				if (instance == null) {
					final CoreControlManager created = new CoreControlManager(context);
					try {
						final Context appContext = created.context;
						// 初始化重置service启动控制
						ServiceStarter.setFullyExited(appContext, false);
						// 记录底层库版本号
						try {
							DeviceSupport.setVersion(NativeInterface.getVersion());
						}catch (UnsatisfiedLinkError linkError) {
							LogUtil.printErrStackTrace(TAG, linkError, "get UnsatisfiedLinkError");
							throw new ECClientException("libserphone.so not support the version v5.1.6");
						}
						// VoIP接口的相关支持
						if(DeviceSupport.isVoipSupported()) {
							try {
								AudioSessionHelper.init(appContext);
							} catch (Exception e) {
								LogUtil.printErrStackTrace(TAG, e, "get Exception");
								throw new ECClientException(e.getMessage());
							}
							// 初始化音频服务
							IVoIPNative.setAudioContext(appContext);
						}
						// The native layer is initialised before the dispatcher and services are
						// built. The desk messenger takes the dispatcher's filter as its session
						// listener, so the dispatcher has to exist first.
						NativeInterface.initialize();
						created.eventDispatcher = EventDispatcher.create(appContext, created);
						created.groupService = GroupServiceManager.create(appContext, created.handlerHelper);
						created.deskMessenger = DeskMessenger.newInstance(appContext, created.handlerHelper);
						created.deskMessenger.setSessionListener(created.eventDispatcher.getFilter());
						if(DeviceSupport.isVoipSupported()) {
							// A link error here only marks VoIP unsupported, so callController
							// and pushManager may stay null; connect() checks for that.
							try {
								// 初始化VoIP服务
								created.callController = CallController.getInstance(appContext);
								created.mediaController = new MediaController();
								CallController.setMediaController(created.mediaController);
								created.pushManager = PushManager.getInstance(appContext);
								created.pushManager.setCallController(created.callController);
							} catch (UnsatisfiedLinkError linkError) {
								LogUtil.printErrStackTrace(TAG, linkError, "get UnsatisfiedLinkError");
								DeviceSupport.setStatus(DeviceSupport.VersionStatus.UNSUPPORTED);
							}
						}
                        MessageRequestFactory.init();
						// Every new core starts with cycle keep-alive off, encryption on and the
						// fixed location values below. The current network type and local IP are
						// then pushed, so the native layer and heart alarm start with them.
						NativeInterface.setCycleKeepAlive(false);
                        NativeInterface.setEncryptEnabled(true);
						ECLBSManager.setLocation(-1000.0F, -1000.0F, -1000, 1);
						int networkType = NetworkUtils.getNetworkType(appContext);
						created.setNetworkType(networkType, StringUtils.getLocalIpAddress());
						// Published last, so other threads never see a half-built manager.
						instance = created;
					} catch (ECClientException e) {
						e.printStackTrace();
						throw e;
					}
				}
			}
		}
		return instance;
	}
	/**
	 * 设置日志跟踪开关，会跟 系统开关做与操作
	 * 
	 */
	protected static void applyTraceFlag() {
		// Passes the stored client trace flag; setTraceFlag combines it with the debug setting for
		// the Java log level.
		setTraceFlag(ClientInfo.isTraceEnabled());
	}

	/**
	 * 设置私有云地址
	 * 
	 * @param serverIp
	 * @param serverPort
	 */
	public static void setPrivateCloud(String serverIp, String serverPort) {
		// The address is only persisted here under fixed preference keys; nothing is sent to
		// native code by this method.
		PrefStore.getInstance().put(23, serverIp);
		PrefStore.getInstance().put(24, serverPort);
		LogUtil.debug(TAG, "setPrivateCloud %s , %s", serverIp, serverPort);
	}

	/**
	 * 设置日志跟踪开关，会跟 系统开关做与操作
	 * 
	 */
	protected static void setTraceFlag(boolean traceFlag) {
		// Level 1 is used when logging is enabled and 6 otherwise. For example, with traceFlag
		// false but debug enabled in ContextHolder, level 1 is still chosen.
		final int LOG_MODE_DEBUG = 1;
		final int LOG_MODE_RELEASE = 6;
		LogUtil.debug(TAG, "[setTraceFlag] enabled :" + traceFlag);
		// Without available external storage nothing is done, not even setting the native trace
		// flag.
		if(StringUtils.isSdcardAvailable()) {
			// 日志跟踪开关 UI级别设置
			boolean logEnabled = traceFlag || ContextHolder.isDebugEnabled();
			try {
				// The log file is named after the user, so it is set up only once connect() has
				// created connectParams. The header is written only when the file is newly
				// created, so a later call for the same user leaves the existing file's header
				// alone.
				if ((instance != null) && (instance.connectParams != null)) {
					// 日志级别
					int mode = logEnabled ? LOG_MODE_DEBUG : LOG_MODE_RELEASE;
					LogUtil.setLogLevel(mode);
					File logFile = new File(StringUtils.getLogDir(), StringUtils.getLogFileName(instance.connectParams.getUserId()));
					if (logFile.createNewFile()) {
						LogUtil.writeLogHeader(logFile.getAbsolutePath(), Build.SDK_VERSION_NAME, instance.connectParams.getUserId());
					}
				}
				// The native call gets the raw traceFlag, not the debug-combined value, and runs
				// even before connectParams exists. A failure here is logged without stopping
				// anything else.
				try {
					NativeInterface.setTraceFlag(traceFlag, AppInfo.getTracePath(), ClientInfo.getEngineLogLevel(), "", "",
							ClientInfo.getTraceMaxSize(), ClientInfo.getTraceMaxCount());
				} catch (Exception e) {
					LogUtil.printErrStackTrace(TAG, e, "get Exception");
				}
			} catch (Exception e) {
				LogUtil.printErrStackTrace(TAG, e, "get Exception");
			}
		}
	}

	/**
	 * 设置网络状态监听状态
	 * 
	 * @param netType
	 * @param ip
	 */
	public final void setNetworkType(int netType, String ip) {
		try {
			LogUtil.info(TAG, "[setNetworkType] type: " + netType
							+ ", subtype: " + -1 + ", ip: "
							+ ip);
		} catch (Exception e) {
			LogUtil.printErrStackTrace(TAG, e, "get Exception");
		}
		// The subtype is always sent as -1. The heart alarm is then started for the given network
		// type.
		NativeInterface.setNetworkType(netType, -1, ip, "");
		HeartAlarm.start(context, netType);
	}
	
	/**
	 * 设置设备当前的登陆状态
	 * 
	 * @param state
	 */
	private void setDeviceState(int state) {
		// Any code other than REQUEST_SUCCESS, including the -1 used by resetConnection and
		// onRegisterError, means OFFLINE.
		if (state == SdkErrorCode.REQUEST_SUCCESS) {
			this.deviceState = ECDeviceState.ONLINE;
		} else {
			this.deviceState = ECDeviceState.OFFLINE;
		}
	}
	
	/**
	 * 通知SDK连接状态
	 * @param errorCode
	 * @param error
	 */
	private void notifyConnectState(int errorCode, String error) {
		// Only SdkErrorCode.CONNECTING maps to CONNECTING. Every other code, kick-off included, is
		// reported as CONNECT_FAILED together with the given text.
		ECError er = StringUtils.createError(errorCode, error);
		final ECConnectState state = (errorCode == SdkErrorCode.CONNECTING ?
				ECConnectState.CONNECTING : ECConnectState.CONNECT_FAILED);
		ECHandlerHelper.postRunnOnUI(new ConnectStateTask(CoreControlManager.this, state, er));
	}
	
	/**
	 * 切换服务器环境
	 * 
	 * @param enable
	 */
	public static void setSandboxMode(boolean enable) {
		// Switching is refused while ONLINE. Otherwise the static environment is changed, and the
		// next connect() takes its environment from ContextHolder.
		if(null != instance && instance.deviceState == ECDeviceState.ONLINE) {
			LogUtil.warn(TAG, "switch sandbox error ,must call method before ECDevice.login()");
			return ;
		}
		ContextHolder.serverEnvironment = enable ? ServerEnvironment.SANDBOX : ServerEnvironment.PRODUCE;
	}
	
	protected static void reset() {
	}
	
	private void resetConnection() {
		// Marks the device offline and sets the service's fully-exited flag, which create() had
		// cleared.
		setDeviceState(-1);
		ServiceStarter.setFullyExited(context, true);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onRegisterError(int error) {
		setDeviceState(-1);
		// CONNECTING is a progress state and is logged as info. Either way the device is marked
		// offline and the listener is told.
		if(error == SdkErrorCode.CONNECTING) {
			LogUtil.info(TAG, "Registering cloud communications server [100]");
		}else {
			LogUtil.error(TAG, "onDisconnectError error: " + error);
		}
		// 得到提示字串
		notifyConnectState(error, "");
	}
	@Override
	public final boolean onRegisterResult(Connector connector) {
		// An authState of 1 is handled as a kick-off: the connection is reset and the listener
		// gets SDK_KICKED_OFF with the connector's kick-off text. Any other value counts as
		// success.
		if(connector.authState != 1) {
			// 存储新的land_vs_addr、land_vs_port
			if(connectParams != null) {
				// Persists the LVS address last received through onLvsAddress before success is
				// reported.
				connectParams.saveLvsAddress();
			}
			setDeviceState(SdkErrorCode.REQUEST_SUCCESS);
			LogUtil.debug(TAG, "[onConnect]ECSDK connect success by userId : %s", connectParams.getUserId());
			ECHandlerHelper.postRunnOnUI(
					new ConnectSuccessTask(CoreControlManager.this, connector));
			return true;
		}else {
			resetConnection();
			notifyConnectState(SdkErrorCode.SDK_KICKED_OFF, connector.kickoffText);
			return false;
		}
	}

	/**
	 * Completion comes from onDisconnected(). If native never reports within 60 s (60000 ms), the
	 * timeout task calls onDisconnected() itself.
	 */
	public final void logout(ECDevice.OnLogoutListener listener) {
		// Kept so onDisconnected can report completion; a second logout replaces the earlier
		// listener.
		this.logoutListener = listener;
		NativeInterface.disConnectToCCP();
		ECHandlerHelper.postDelayedRunnOnUI(logoutTimeoutTask, 1000 * 60L);
	}
	
	/**
	 * One shared runnable, so removeCallbacksRunnOnUI in onDisconnected cancels exactly this
	 * timeout.
	 */
	private final Runnable logoutTimeoutTask = new LogoutTimeoutTask(this);
	
	@Override
	public final void onDisconnected() {
		// Runs both for a native disconnect and for the logout timeout. Each run resets the
		// connection and calls the logout listener if one is set.
		resetConnection();
		if(connectParams != null && deviceState != null) {
			LogUtil.info(TAG, "logout account : " + connectParams.getUserId() + " , DeviceState : " + deviceState.name());
		}
		// Cancels the pending timeout, so a native callback arriving within 60 s stops the timeout
		// from calling onDisconnected() again.
		ECHandlerHelper.removeCallbacksRunnOnUI(logoutTimeoutTask);
		if (null != logoutListener) {
			logoutListener.onLogout();
		}
	}
	
	@Override
	public final void onMessage(int command, String requestId, String message, int status) {
		// Hands native message status reports to the MessageManager bound to this core.
		MessageManager.getInstance(this).reportMessageStatus(command, requestId, message, status);
	}
	
	@Override
	public final void onLvsAddress(String ip, int port) {
		LogUtil.debug(TAG, "[onLVSResult] ip :" + ip
				+ " ,port:" + port);
		// Only kept in memory here; onRegisterResult persists it once a registration succeeds.
		connectParams.setLvsAddress(ip, port);
	}

	/**
	 * connectParams is reused across logins and updated from the new params, while both listeners
	 * are replaced each time.
	 */
	public final void connect(ECInitParams initParams) {
		if (connectParams == null) {
			connectParams = ConnectParams.create(initParams.getInitParams());
		} else {
			connectParams.update(initParams.getInitParams());
		}
		LogUtil.debug(TAG, connectParams.toString());
		
		ClientStateHelper.getInstance().reset();
		connectListener = initParams.getOnDeviceConnectListener();
		chatReceiveListener = initParams.getOnChatReceiveListener();
		eventDispatcher.setChatReceiveListener(chatReceiveListener);
		if (null != callController) {
			callController.setConnectParams(connectParams);
			callController.setCallPendingIntent(initParams.getCallPendingIntent());
		}
		// Runs after connectParams is set, so the per-user log file can be created.
		applyTraceFlag();
		ECNotifyOptions out = ContextHolder.getNotifyOptions();
		ConfigValues cache = ConfigManager.getInstance().getConfigValues();
		// With no notify options set, defaults are read from the config cache: missing booleans
		// become false and a missing action becomes empty.
		if(out == null) {
			out = new ECNotifyOptions();
			final Boolean isShake = (Boolean) cache.get(17);
			final Boolean isSound = (Boolean) cache.get(18);
			final String action = (String) cache.get(19);
			final Boolean isEnable = (Boolean) cache.get(21);
			out.clazz = (Class<?>) cache.get(20);
			out.mNewMsgShake = StringUtils.nullAsFalse(isShake);
			out.mNewMsgSound =  StringUtils.nullAsFalse(isSound);
			out.enable =  StringUtils.nullAsFalse(isEnable);
			out.mAction = StringUtils.nullAsNil(action);
		}
		final ServerEnvironment type = ContextHolder.isSandbox() ? ServerEnvironment.SANDBOX : ServerEnvironment.PRODUCE;
		ConfigManager.getInstance();
		// The server config file path, SDK version and environment ordinal (PRODUCE 0, SANDBOX 1)
		// go to native code before connecting.
		final String pathName = new File(StorageDirs.getConfigDir(), SERVER_FILE_NAME).getAbsolutePath();
		final int ret = NativeInterface.setServerArr(StringUtils.nullAsNil(pathName), Build.VERSION_RELEASE, type.ordinal());
		LogUtil.debug(TAG, "[setNewServerAddress] ret : %d ,pathName: %s ,sdkVersion %s ,type ", ret, pathName, Build.VERSION_RELEASE, type);
		
		final String user = connectParams.getUserId();
		final ConnectParams c = this.connectParams;
		final LoginAuthType authType = c.getAuthType();
		String token;
		// The credential sent depends on the auth type: the password, the signature, or the token
		// for any other type.
		if (authType == LoginAuthType.PASSWORD_AUTH) {
			token = c.getPassword();
		} else if (authType == LoginAuthType.SIG_AUTH) {
			token = c.getSig();
		}else {
			token = c.getToken();
		}
		final String appKey = connectParams.getAppKey();
		final String clientVersion = connectParams.getClientVersion();
		final String deviceId = DeviceInfo.getDeviceId();
		final int networkType = NetworkUtils.getNetworkType(context);
		final int clientType = connectParams.getMode();
		final int loginType = connectParams.getAuthType().getAuthTypeValue();
		String connectResult = NativeInterface.connectToCCP(user, token,
				appKey, 1, deviceId, networkType,
				clientType, loginType, clientVersion);
		// The token is logged as asterisks, never as its value.
		LogUtil.debug(TAG, "[connectToCCP] Result : %s ,userId: %s , token %s , appKey %s , device_id %s , netType %d , mode %d , authTypeValue %d",
                connectResult, user, "******", appKey, deviceId, networkType, clientType, loginType);
		RetValueResult result = RetValueResult.parse(connectResult);
		// Only a failure returned at once is handled here, through onRegisterError; success is
		// reported later through onRegisterResult.
		if (!result.isSuccess()) {
			onRegisterError(result.getRetValue());
		}
	}
	public final ConnectParams getConnectParams() {
		return connectParams;
	}
	public final EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}
	public final GroupServiceManager getGroupService() {
		return groupService;
	}
	public final DeskMessenger getDeskMessenger() {
		return deskMessenger;
	}
	public final CallController getCallController() {
		return callController;
	}
	public final PushManager getPushManager() {
		return pushManager;
	}
	/**
	 * Native uninitialisation runs first, even when instance is already null. Each service is then
	 * released and every reference cleared, so create() can build a new core.
	 */
	public final void destroy() {
		LogUtil.debug(TAG, "[destroy] release .");
		NativeInterface.unInitialize();
		if(null != instance) {
			if(eventDispatcher != null) {
				eventDispatcher.release();
				eventDispatcher = null;
			}
			if(null != pushManager) {
				pushManager.release();
				pushManager = null;
			}
			if(null != groupService) {
				groupService.clearCallbacks();
				groupService = null;
			}
			if(null != callController) {
				callController.release();
				callController = null;
			}
			if(null != handlerHelper && handlerHelper.getLooper() != null) {
				// Quits the helper's looper before the helper itself is dropped.
				handlerHelper.getLooper().quit();
			}
			if(null != connectParams) {
				connectParams.release();
			}
			mediaController = null;
			handlerHelper = null;
			deskMessenger = null;
			connectParams = null;
			connectListener = null;
			chatReceiveListener = null;
			logoutListener = null;
			instance = null;
		}
	}
	public final ECDeviceState getDeviceState() {
		return deviceState;
	}
	public final MediaController getMediaController() {
		return mediaController;
	}
	private OnLogoutListener logoutListener;
	private static final String SERVER_FILE_NAME = "sdk_server_config";
	@SuppressWarnings("deprecation")
	@Override
	public final void onTransferProgress(int msgId, int totalByte, int progressByte) {
		MessageManager imManager = MessageManager.getInstance(this);
		LogUtil.debug(MessageManager.TAG, "[notifyByteProgress] msgId :" + msgId + " , totalByte:" + totalByte + " ,progressByte:" + progressByte);
		// The cache is keyed by the message id as a string.
		MessageCache.CacheEntry entry = MessageCache.get(String.valueOf(msgId));
		OnProgressNotifyListener listener = (null == entry) ? null : (OnProgressNotifyListener) entry.listener;
		if(null == entry || null == entry.message || null == listener) {
			return ;
		}
		ECMessage ecMessage = entry.message;
		if(null != ecMessage && listener instanceof OnProgressNotifyListener) {
				ECHandlerHelper.postRunnOnUI(new ProgressNotifyTask(imManager, listener, ecMessage, totalByte, progressByte));
		}
	}
}
