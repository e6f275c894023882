package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.platformtools.ECLBSManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * On every location result, reports the user agent, Wi-Fi MAC, subscriber id, connection type and
 * position to the native layer.
 */
final class LocationReportCallback implements ECLBSManager.OnLocationListener {
	
	final LbsInitTask parent;
	
	LocationReportCallback(LbsInitTask task){
		parent = task;
	}
	
	@Override
	public final void onLocationResult(float lat, float lon, int coordinateType, int locType,
			boolean isLocSuccess) {

		// stop location updates once a valid position was obtained
		if(lat != -1000 && lon != -1000 && isLocSuccess) {
			// A coordinate of -1000 means no position. The report below is sent even in that case.
			parent.owner.lbsManager.stop();
		}
		String userAgent = "Android;" + android.os.Build.VERSION.RELEASE + ";" + android.os.Build.BRAND + "-"
				+ android.os.Build.MODEL + ";";
		LogUtil.d("ECSDK.UserAgentUtils", "User_Agent : " + userAgent);
		String ua = StringUtils.nullToEmpty(userAgent);
		WifiManager manager = (WifiManager) parent.owner.context.getSystemService(Context.WIFI_SERVICE);
		String macAdress = null;
		
		if(manager != null) {
			WifiInfo info = manager.getConnectionInfo();
			if(info != null && info.getMacAddress() != null) {
				macAdress = info.getMacAddress();
			}
		}
		macAdress = StringUtils.nullToEmpty(macAdress);
		
		
		TelephonyManager mTelephonyManager = (TelephonyManager) parent.owner.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceIdentify = "";
		if(mTelephonyManager != null) {
			if(!StringUtils.isNullOrEmpty(mTelephonyManager.getSubscriberId())) {
				deviceIdentify = mTelephonyManager.getSubscriberId();
			}
		}

		// Every string passed to reportDeviceInfo is non-null; missing values become empty
		// strings.
		deviceIdentify = StringUtils.nullToEmpty(deviceIdentify);
		String connectType = StringUtils.nullToEmpty(CoreControlManager.instance.connectParams.getConnectType());
		LogUtil.d(EventDispatcher.tag, "latitude : " + lat + " , longitude : " + lon + " ,accuracy: " + coordinateType
				+ " ,source: " + locType + " , result: " + isLocSuccess);
		// The int cast drops the fraction of each coordinate, so 39.9 becomes 39.
		NativeInterface.reportDeviceInfo( ua, macAdress, deviceIdentify, connectType, (int)lat, (int)lon);
	
	}

}
