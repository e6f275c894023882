/*
 * Process-wide facade for the SDK. initialize binds ECClientService, and EcServiceConnection then
 * fills in the core manager, media manager and feature managers and calls the init listener. login
 * needs that to have finished: it connects and starts the service with the parameters. The getters
 * hand out the loaded managers or log and return null. release destroys the core, unbinds and
 * stops the service, and drops the singleton. Calls are expected in the order initialize, wait for
 * onInitialized, login, and later release.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.media.record.AudioRecordManager;
import com.yuntongxun.ecsdk.core.media.engine.MediaManager;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.device.DeviceSupport;
import com.yuntongxun.ecsdk.platformtools.AudioSessionHelper;
import com.yuntongxun.ecsdk.platformtools.ContextHolder;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

public class ECSdkManager {
	static final String TAG = LogUtil.getTag(ECSdkManager.class);

	private volatile static ECSdkManager instance = null;

	/**
	 * Double-checked locking. The volatile field makes sure other threads see a fully constructed
	 * instance.
	 */
	public static ECSdkManager getInstance() {
		if (instance == null) {
			synchronized (ECSdkManager.class) {
				if (instance == null) {
					instance = new ECSdkManager();
				}
			}
		}

		return instance;
	}

    /**
     * Static, so it can be called without an instance and simply forwards to CoreControlManager.
     */
    public static void setPrivateCloud(String ip, String port) {
        CoreControlManager.setPrivateCloud(ip, port);
    }

    public static void setSandboxMode(boolean enabled) {
        CoreControlManager.setSandboxMode(enabled);
    }
    /**
     * 支持SDK最小的版本
     */
    private static final int MIN_ANDROID_SDK_VERSION = 8;

    /**
     * Set by initialize. It is cleared again on bind failure or disconnect, and release uses it to
     * unbind.
     */
    protected Context context;
    protected MediaManager mediaManager;
    /**
     * initializing is true only between a successful start of initialize and the service
     * connection callback. initialized is true once the service is connected.
     */
    boolean initializing;
    boolean initialized;
    /**
     * Filled in by EcServiceConnection. null means the service is not connected or the SDK was
     * released.
     */
    CoreControlManager coreControlManager;
    ECClientService.ECServiceBinder serviceBinder;
    private ServiceConnection serviceConnection;
    ManagerHolder managers;
    private ECInitParams initParams;

    /**
     * Holds the feature managers taken from the service binder. A new holder is created on each
     * successful connection.
     */
    static final class ManagerHolder {
        protected ECChatManager chatManager;
        protected ECGroupManager groupManager;
        protected ECDeskManager deskManager;
        protected ECVoIPCallManager voipCallManager;
        protected ECVoIPSetupManager voipSetupManager;
        protected ECMeetingManager meetingManager;
        protected AudioRecordManager audioRecordManager;

        /**
         * Only the references are cleared and the holder object stays, so the getters log and
         * return null afterwards.
         */
        public final void clearManagers() {
            this.chatManager = null;
            this.groupManager = null;
            this.deskManager = null;
            this.audioRecordManager = null;
            this.voipCallManager = null;
            this.voipSetupManager = null;
            this.meetingManager = null;
        }

        public final void loadManagers(ECClientService.ECServiceBinder binder) {
            this.audioRecordManager = binder.getAudioRecordManager();
            this.chatManager = binder.getECChatManager();
            this.groupManager = binder.getECGroupManager();
            this.deskManager = binder.getECDeskManager();
            this.voipCallManager = binder.getECVoIPCallManager();
            this.voipSetupManager = binder.getECVoIPSetupManager();
            this.meetingManager = binder.getMeetingManager();
        }

        ManagerHolder() {
        }
    }

    /**
     * 判断 SDK 是否可用
     * 
     * @return true ：SDK 可用 ， false：SDK 不可用
     */
    public static boolean isSdkAvailable() {
        return DeviceSupport.isSupported();
    }

    /**
     * 初始化ECSDK
     */
    public final void initialize(Context context, ECDevice.InitListener initListener) {
        // A second call, whether the first is still pending or already finished, is reported to
        // the listener, or thrown when there is no listener.
        if (this.initialized || this.initializing) {
            RuntimeException runtimeException = new RuntimeException(
                    ECDevice.class.getSimpleName() + ".initialize() already called");
            if (initListener != null)
                initListener.onError(runtimeException);
            else {
                throw runtimeException;
            }
        } else {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Devices below API level 8 are rejected before any state changes.
            if (sdkVersion < MIN_ANDROID_SDK_VERSION) {
                RuntimeException runtimeException = new RuntimeException(
                        new StringBuilder().append("ECSDK supports the minimum version ")
                                .append(MIN_ANDROID_SDK_VERSION).append(", the current version : ")
                                .append(sdkVersion).toString());
                if (initListener != null) {
                    initListener.onError(runtimeException);
                } else {
                    throw runtimeException;
                }
            } else {
                // Set before the permission steps, so a repeated call during this window is
                // rejected by the check above.
                initializing = true;
                try{
                    AudioSessionHelper.requestPermissions(context);
                    AudioSessionHelper.checkPermissions(context);
                }catch (Exception ex){
                    LogUtil.printException(TAG, ex, "get Exception on request Permission");
                    ex.printStackTrace();
                    this.initializing = false;
                    this.initialized = false;
                    initListener.onError(ex);
                    return;
                }
                this.context = context;
                // The context is also published globally for code that has no reference to this
                // manager.
                ContextHolder.setContext(this.context);
                Intent intent = new Intent(this.context, ECClientService.class);
                // The connection keeps the intent so that onServiceConnected can also start the
                // service and keep it running beyond the binding.
                this.serviceConnection = new EcServiceConnection(this, intent, initListener);
                // A false return means the service could not be bound.
                if (!this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {
                    // Resetting the context and initializing lets initialize be called again.
                    this.context = null;
                    this.initializing = false;
                    RuntimeException runtimeException = new RuntimeException(
                            "Failed to start ECClientService.  Please ensure it is declared in AndroidManifest.xml");
                    initListener.onError(runtimeException);
                }
            }
        }
    }

	/**
     * 执行注销请求
     */
	public final void logout(ECDevice.OnLogoutListener logoutListener) {
        // Without a core manager there is nothing to log out of, so the listener is told at once.
        if(coreControlManager != null){
            coreControlManager.logout(logoutListener);
        }else {
            logoutListener.onLogout();
        }
	}

    /**
     * 登录ECSDK
     */
    public final void login(ECInitParams params) {
        // Not initialized: failure is reported with SDK_NOT_INIT and then onDisconnect(null).
        // Without a listener the call only logs and does nothing more.
        if (!this.initialized) {
            LogUtil.error(TAG, "ECDevice.login() called without a successful call to ECDevice.initial()");
            ECDevice.OnECDeviceConnectListener connectListener = params.getOnDeviceConnectListener();
            if (connectListener != null) {
                connectListener.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED,
                        StringUtils.buildErrorWithMessage(SdkErrorCode.SDK_NOT_INIT, "ECDevice.login() called without a successful call to ECDevice.initialize()"));
                connectListener.onDisconnect(null);
                return;
            }
        } else if (!params.validate()) {
            ECDevice.OnECDeviceConnectListener connectListener = params.getOnDeviceConnectListener();
            if (connectListener != null) {
                connectListener.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED,
                        StringUtils.buildErrorWithMessage(170012, "init params validate false"));
                connectListener.onDisconnect(null);
            }
        }else{
            // The params are saved before connect, so the intent below can carry them to the
            // service under the DEVICES_INFO extra.
            this.initParams = params;
            coreControlManager.connect(params);
            if (this.context != null && this.serviceBinder != null) {
                Intent intent = new Intent(this.context, ECClientService.class);
                if (this.initParams != null) {
                    intent.putExtra("com.yuntongxun.client.impl.ECDevice.DEVICES_INFO", this.initParams);
                }
                this.context.startService(intent);
            }
        }
    }

	/**
	 * 是否准备完毕获取管理类
	 */
	public final boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * 释放注册
	 */
	public final void release() {
        // Nothing is released until initialization has finished. Both early branches only log.
        if (!this.initialized) {
            if (!this.initializing) {
                LogUtil.warn(TAG, "ECSDK.unInitial() called before ECSDK.initialize() has finished");
                return;
            }

            LogUtil.warn(TAG, "ECSDK.unInitial() called before ECSDK.initialize()");
            return;
        }

        // The core is destroyed before the service is unbound and stopped.
        if (this.coreControlManager != null) {
            this.coreControlManager.destroy();
            this.coreControlManager = null;
        }
        this.managers = null;
        this.mediaManager = null;
        this.serviceBinder = null;
        if (this.context != null) {
            this.context.unbindService(this.serviceConnection);
            this.context.stopService(new Intent(this.context, ECClientService.class));
        }
        this.serviceConnection = null;
        this.initializing = false;
        this.initialized = false;
        // Clearing the singleton makes the next getInstance build a fresh manager. Code still
        // holding this object keeps the released instance.
        instance = null;
	}

    public final Context getContext() {
        return this.context;
    }
	/**
	 * 获取IM消息管理类
	 * @return ECChatManager
	 */
	public final ECChatManager getECChatManager() {
        // Every manager getter follows this pattern: it returns null with an error log until
        // onServiceConnected has loaded the managers, and again after a disconnect or release.
        ECChatManager chatManager = null;
        if(managers == null || managers.chatManager == null){
            LogUtil.error(TAG, "ECSDK not ready ECChatManager null");
        }else{
            chatManager = managers.chatManager;
        }
		return chatManager;
	}

	/**
	 * 获取媒体管理类
	 */
	public final MediaManager getMediaManager() {

		return this.mediaManager;
	}


	/**
	 * 获取群组讨论管理类
	 */
	public final ECGroupManager getECGroupManager() {

        ECGroupManager groupManager = null;
        if(managers == null || managers.groupManager == null){
            LogUtil.error(TAG, "ECSDK not ready ECGroupManager null");
        }else{
            groupManager = managers.groupManager;
        }
		return groupManager;
	}

	/**
	 * 获取 Desk 管理类
	 */
	public final ECDeskManager getECDeskManager() {
        ECDeskManager deskManager = null;
        if(managers == null || managers.deskManager == null){
            LogUtil.error(TAG, "ECSDK not ready ECDeskManager null");
        }else{
            deskManager = managers.deskManager;
        }
		return deskManager;
	}

	/**
	 * 获取网络电话管理类
	 */
	public final ECVoIPCallManager getECVoIPCallManager() {

        ECVoIPCallManager callManager = null;
        if(managers == null || managers.voipCallManager == null){
            LogUtil.error(TAG, "ECSDK not ready ECVoIPCallManager null");
        }else{
            callManager = managers.voipCallManager;
        }
		return callManager;
	}


    public final ECVoIPSetupManager getECVoIPSetupManager() {
        ECVoIPSetupManager voIPSetupManager = null;
        if(managers == null || managers.voipSetupManager == null){
            LogUtil.error(TAG, "ECSDK not ready ECVoIPSetupManager null");
        }else{
            voIPSetupManager = managers.voipSetupManager;
        }
        return voIPSetupManager;
    }


	/**
	 * 获取会议管理类
	 */
	public final ECMeetingManager getMeetingManager() {

        ECMeetingManager meetingManager = null;
        if(managers == null || managers.meetingManager == null){
            LogUtil.error(TAG, "ECSDK not ready ECMeetingManager null");
        }else{
            meetingManager = managers.meetingManager;
        }
		return meetingManager;
	}
	
	/**
	 * 获取登录状态
	 */
	public final ECDevice.ECDeviceState getDeviceState(){
        // With no core manager the state is OFFLINE and the core is not asked.
        return this.coreControlManager == null ? ECDevice.ECDeviceState.OFFLINE : this.coreControlManager.getDeviceState();
	}

}
