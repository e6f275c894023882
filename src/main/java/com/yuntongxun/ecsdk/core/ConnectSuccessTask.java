/*
 * Runs on the UI thread after a successful registration. The connect listener gets CONNECT_SUCCESS
 * with a success error, followed by onConnect(). The chat listener, when set, then gets the
 * server's personal version. For one fixed package name only, it also gets the soft version and
 * update mode.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.SdkErrorCode;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.platformtools.ContextHolder;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class ConnectSuccessTask implements Runnable {
	final CoreControlManager coreControlManager;
	final Connector connectInfo;

	ConnectSuccessTask(CoreControlManager coreControlManager, Connector connector) {
		this.coreControlManager = coreControlManager;
		this.connectInfo = connector;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		if (coreControlManager.connectListener != null) {
			coreControlManager.connectListener.onConnectState(ECDevice.ECConnectState.CONNECT_SUCCESS,
					StringUtils.buildError(SdkErrorCode.REQUEST_SUCCESS));
			coreControlManager.connectListener.onConnect();
			if (coreControlManager.chatReceiveListener != null) {
				//通知个人版本号
				coreControlManager.chatReceiveListener
						.onServicePersonVersion(connectInfo.pversion);
				try {
					// The update mode is passed on as its ordinal, so it is read only when
					// present. Any exception in this block is logged and never reaches the
					// listener.
					if(connectInfo.updateMode != null) {
						String packageName = ContextHolder.getPackageName();
						if("com.yuntongxun.ecdemo".equals(packageName)) {
							//通知APP软件版本号
							if(coreControlManager.chatReceiveListener != null) {
								coreControlManager.chatReceiveListener.onSoftVersion(connectInfo.softVersion,
										connectInfo.updateMode.ordinal());
							}
						}
					}
				}catch (Exception e) {
					LogUtil.printErrStackTrace(CoreControlManager.TAG, e, "get Exception");
				}
			}
		}
	}
}
