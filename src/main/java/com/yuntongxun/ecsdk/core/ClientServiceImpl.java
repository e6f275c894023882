/*
 * Runs the SDK core's lifetime on Android. initialize creates the core control manager and the
 * media manager, registers a connectivity receiver and starts the heartbeat alarm, and destroy
 * reverses this and calls each manager class's static release. The receiver tracks the active
 * network type and Wi-Fi SSID. When connectivity is lost, regained or changed, it resets
 * CoreControlManager and passes the current network type to it. The getters build managers around
 * the shared CoreControlManager. The media-dependent getters return null when the device lacks
 * media support. A second initialize throws unless destroy ran in between.
 */
package com.yuntongxun.ecsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.core.media.record.AudioRecordManager;
import com.yuntongxun.ecsdk.core.media.engine.MediaManager;
import com.yuntongxun.ecsdk.core.meeting.impl.MeetingManagerImpl;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.device.DeviceSupport;
import com.yuntongxun.ecsdk.core.jni.HeartAlarm;
import com.yuntongxun.ecsdk.exception.ECClientException;
import com.yuntongxun.ecsdk.platformtools.NetworkUtils;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

public final class ClientServiceImpl {

	/**
	 * Set by initialize and cleared by destroy; while it is non-null, another initialize throws.
	 */
	private Context context;

	/**
	 * Stays null if CoreControlManager.create threw, in which case initException holds the cause
	 * and the getters pass null to the managers they build.
	 */
	private CoreControlManager mCoreControlManager;

	private Exception initException;

	private MediaManager mMediaManager;

	/**
	 * Backs both VoIP getters with ECVoIPCallImpl.getInstance, whose result serves as call and
	 * setup manager; logs and returns null when DeviceSupport reports no media support.
	 */
	private ECVoIPCallImpl selectVoipManager() {
		ECVoIPCallImpl callImpl;
		if (!DeviceSupport.supportsMedia()) {
			LogUtil.e(
					"ECSDK.ECClientServiceImpl",
					"SDK not support media");
			callImpl = null;
		}
		else
			callImpl = ECVoIPCallImpl.getInstance(this.mCoreControlManager);
		return callImpl;
	}

	private ConnectivityReceiver connectivityReceiver;

	/**
	 * Listens for connectivity broadcasts and decides when to reset CoreControlManager and report
	 * the current network type. It bases this on whether connectivity was lost or regained and
	 * whether the network type or Wi-Fi SSID changed.
	 */
	private final class ConnectivityReceiver extends BroadcastReceiver {
		private String lastSsid;
		/**
		 * Starts true so that the first broadcast reporting no connectivity is handled as a
		 * disconnect.
		 */
		private boolean connected = true;

		/**
		 * Type of the active network, or -1 when none is active.
		 */
		private int networkType = -1;
		/**
		 * Last type seen while a network was active; unlike networkType it keeps its value through
		 * a disconnect, so coming back on the same type is not a type change.
		 */
		private int lastNetworkType;

		/**
		 * Set at a disconnect to whether that broadcast also saw a type or SSID change, so the
		 * change is still acted on at a later broadcast that sees none.
		 */
		private boolean pendingReconnect;

		/**
		 * Time of the last disconnect; a reconnect with no detected change resets only if more
		 * than 20000 ms have passed since then.
		 */
		private long lastDisconnectTime = 0L;

		public ConnectivityReceiver() {
			this.lastNetworkType = -1;

			// Reads ClientServiceImpl.this.context, so the receiver can be built only after
			// initialize has stored it; having no network at construction counts as a disconnect
			// at that moment.
			updateNetworkState();
			if (this.networkType == -1)
				this.lastDisconnectTime = StringUtils.currentTimeMillis();
		}

		/**
		 * Refreshes networkType, lastNetworkType and lastSsid, and returns true if the type
		 * differs from the last active type or the SSID changed. A null SSID always counts as a
		 * change. Because lastSsid is cleared whenever no network is active, the first active
		 * check after a loss that finds a non-null SSID also reports a change.
		 */
		private boolean updateNetworkState()
		{
			int previous = this.lastNetworkType;
			NetworkInfo networkInfo = ((ConnectivityManager) ClientServiceImpl.this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (networkInfo != null)
				this.lastNetworkType = (this.networkType = networkInfo.getType());
			else {
				this.networkType = -1;
			}
			int state = this.networkType;
			boolean typeChanged = false;
			// With no active network, a type change is never reported.
			if (state != -1) {
				typeChanged = this.lastNetworkType != previous;
			}

			boolean ssidChanged = false;
			if (this.networkType != -1) {
				WifiInfo wifiInfo = ((WifiManager) ClientServiceImpl.this.context
						.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				if (wifiInfo != null) {
					String previousSsid = this.lastSsid;
					this.lastSsid = wifiInfo.getSSID();
					if (((this.lastSsid == null) || (!this.lastSsid
							.equals(previousSsid))))
						ssidChanged = true;
				} else {
					this.lastSsid = null;
				}
			} else {
				this.lastSsid = null;
			}

			return (typeChanged || ssidChanged);
		}

		public void onReceive(Context context, Intent intent) {
			if (context == null)		{
				return;
			}
			// hasConnection becomes 1, meaning connected, only when the noConnectivity extra is absent
			// or false.
			int hasConnection = 0;
			if (!intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				hasConnection = 1;
			}

			boolean lastConnected = this.connected;
			this.connected = (hasConnection!=0);
			boolean updated = updateNetworkState();
			LogUtil.d(
					"ECSDK.ConnectivityReceiver",
					new StringBuilder()
							.append("[onReceive] network state: ")
							.append(hasConnection != 0).append(", connect type changed: ")
							.append(updated).toString());
			// Connected to disconnected: record the time and any change seen, then still pass the
			// current network type to the core.
			if ((lastConnected) && (hasConnection==0)) {
				this.lastDisconnectTime = System.currentTimeMillis();
				this.pendingReconnect = updated;
				LogUtil.d(
						"ECSDK.ConnectivityReceiver",
						"[onReceive] haveConnection false , then cancle post Reconnect!");

				if (ClientServiceImpl.this.mCoreControlManager != null) {
					ClientServiceImpl.this.mCoreControlManager
							.setNetworkType(
									NetworkUtils
											.getNetworkType(ClientServiceImpl.this.context),
									StringUtils.getNetworkExtra());
				}
			}
			else if (((!lastConnected) && (hasConnection!=0) && (!updated) && (System
					.currentTimeMillis() - this.lastDisconnectTime > 20000L))) {

					LogUtil.d("ECSDK.ECClientServiceImpl",
							"current net work type %d ", new Object[] {
									Integer.valueOf(this.networkType) });

					// The reset comes before the type is read and sent. The type is pushed only if
					// both connectivity checks pass and a core exists, and any exception is
					// printed rather than thrown out of onReceive.
					CoreControlManager.reset();
					boolean active = NetworkUtils
							.isConnected(ClientServiceImpl.this.context);
					int currentType = NetworkUtils
							.getNetworkType(ClientServiceImpl.this.context);
					try {
						LogUtil.d("ECSDK.ECClientServiceImpl",
								"[notifyApnEvents] tell so the network changed.");
						if ((active)
								&& (NetworkUtils
										.isConnected(ClientServiceImpl.this.context))
								&& (ClientServiceImpl.this.mCoreControlManager != null)) {
							ClientServiceImpl.this.mCoreControlManager.setNetworkType(
									currentType,
									StringUtils.getNetworkExtra());
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
			} else if ((updated) || (this.pendingReconnect)) {
				this.pendingReconnect = false;

					LogUtil.d("ECSDK.ECClientServiceImpl",
							"current net work type %d ", new Object[] {
									Integer.valueOf(this.networkType) });

					CoreControlManager.reset();
					boolean active = NetworkUtils
							.isConnected(ClientServiceImpl.this.context);
					int currentType = NetworkUtils
							.getNetworkType(ClientServiceImpl.this.context);
					try {
						LogUtil.d("ECSDK.ECClientServiceImpl",
								"[notifyApnEvents] tell so the network changed.");
						if ((active)
								&& (NetworkUtils
										.isConnected(ClientServiceImpl.this.context))
								&& (ClientServiceImpl.this.mCoreControlManager != null)) {
							ClientServiceImpl.this.mCoreControlManager.setNetworkType(
									currentType,
									StringUtils.getNetworkExtra());
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Unregisters the receiver, stops the heartbeat alarm, destroys the core and releases each
	 * manager class. Clearing context and initException lets initialize run again from a clean
	 * state.
	 */
	public final void destroy() {
		LogUtil.e(
				"ECSDK.ECClientServiceImpl",
				"[ECClientServiceImpl - destroy] ECClientServiceImpl destroy.");
		if (this.context != null) {
			this.context.unregisterReceiver(this.connectivityReceiver);
		}
		HeartAlarm.stop(this.context);
		this.connectivityReceiver = null;
		if (this.mCoreControlManager != null) {
			this.mCoreControlManager.destroy();
			this.mCoreControlManager = null;
		}
		MediaManager.release();
		this.mMediaManager = null;
		AudioRecordManager.release();
		MessageManager.release();
		MeetingManagerImpl.release();
		ECVoIPCallImpl.release();
		DeskServiceImpl.release();
		this.context = null;
		this.initException = null;
	}

	/**
	 * Stores the context first because CoreControlManager.create and the receiver constructor both
	 * read it. A failed create is kept in initException instead of being thrown, so the media
	 * manager, receiver and heartbeat alarm are still set up.
	 */
	public final void initialize(Context context) {
		if (this.context != null)
			throw new RuntimeException("Service initialize() double-called");
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}
		this.context = context;
		try {
			this.mCoreControlManager = CoreControlManager.create(this.context);
		} catch (ECClientException e) {
			LogUtil.printErrStackTrace(
					"ECSDK.ECClientServiceImpl", e, "get ECClientException");
			this.initException = e;
		}

		this.mMediaManager = MediaManager.getInstance(this.context);
		// The call controller gets the media manager only when the core was created and exposes a
		// controller.
		if ((this.mCoreControlManager != null) && (this.mCoreControlManager.getCallController() != null)) {
			this.mCoreControlManager.getCallController().setMediaManager(this.mMediaManager);
		}
		this.connectivityReceiver = new ConnectivityReceiver();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(this.connectivityReceiver,
				filter);

		HeartAlarm.start(this.context, NetworkUtils
				.getNetworkType(this.context));
	}

	public final MediaManager getMediaManager() {
		return this.mMediaManager;
	}

	public final CoreControlManager getCoreControlManager() {
		LogUtil.d("ECSDK.ECClientServiceImpl",
				new StringBuilder()
						.append("[getCoreControlManager] return mCoreControlManager :")
						.append(this.mCoreControlManager).toString());

		return this.mCoreControlManager;
	}

	/**
	 * Non-null only after an initialize whose CoreControlManager.create threw ECClientException,
	 * until destroy clears it.
	 */
	public final Exception getInitException() {
		return this.initException;
	}

	public final MessageManager getMessageManager() {
		// On each call, a non-null manager gets AudioRecordManager.getInstance() set as its
		// callback before it is returned.
		MessageManager manager = MessageManager.getInstance(this.mCoreControlManager);
		if (manager != null) {
			manager.setCallback(AudioRecordManager.getInstance());
		}

		return manager;
	}

	public final ECDeskManager getDeskManager() {
		return DeskServiceImpl.getInstance(this.mCoreControlManager);
	}

	public final ECVoIPCallManager getVoIPCallManager() {
		return selectVoipManager();
	}

	public final ECVoIPSetupManager getVoIPSetupManager() {
		return selectVoipManager();
	}

	/**
	 * Returns null without touching the core when DeviceSupport reports no media support.
	 */
	public final ECMeetingManager getMeetingManager() {
		ECMeetingManager manager;
		if (!DeviceSupport.supportsMedia()) {
			LogUtil.e(
					"ECSDK.ECClientServiceImpl",
					"SDK not support media");
			manager = null;
		} else {
			manager = MeetingManagerImpl.getInstance(this.mCoreControlManager);
		}
		return manager;
	}
}
