/*
 * Obtains a device position for one listener. start first reports any provider's last known fix.
 * Failing that, it asks the first enabled provider for updates on the main looper. Failing both,
 * it reports failure. Every fix goes through setLocation into static fields that all instances
 * share, so a failure report carries the latest position any instance stored, or the -1000
 * defaults. stop withdraws the update request.
 */
package com.yuntongxun.ecsdk.platformtools;

import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 取设备位置交给监听者；没有位置时坐标为 -1000
 */
public class ECLBSManager implements LocationListener {

	public interface OnLocationListener {
		void onLocationResult(float lat, float lon, int coordType, int locType, boolean ok);
	}

	/**
	 * These static fields are written only through setLocation and are read when reporting,
	 * including failure reports.
	 */
	private static float latitude = -1000.0F;
	private static float longitude = -1000.0F;
	private static int coordType = -1000;
	private static int locType = 1;

	private final LocationManager locationManager;
	private final OnLocationListener listener;

	public ECLBSManager(Context context, OnLocationListener listener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public static synchronized void setLocation(float lat, float lon, int coord, int type) {
		latitude = lat;
		longitude = lon;
		coordType = coord;
		locType = type;
	}

	/**
	 * 先报最近一次已知位置，再等待一次定位更新；无法定位时报告失败
	 */
	public void start() {
		try {
			List<String> providers = locationManager.getProviders(true);
			// Provider order decides which cached fix wins: the first non-null fix is reported and
			// start returns.
			for (String provider : providers) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					return;
				}
			}
			if (!providers.isEmpty()) {
				// A minimum time and distance of 0 ask for every update. Updates keep arriving,
				// each reported with ok true, until stop() is called.
				locationManager.requestLocationUpdates(providers.get(0), 0, 0, this, Looper.getMainLooper());
				return;
			}
		} catch (Exception e) {
			// 无定位权限或无定位服务
		}
		// Reached when no provider is enabled or a location call threw. ok is false, and the
		// coordinates are whatever setLocation last stored.
		listener.onLocationResult(latitude, longitude, coordType, locType, false);
	}

	public void stop() {
		try {
			// Any exception is ignored, so stop never throws.
			locationManager.removeUpdates(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		setLocation((float) location.getLatitude(), (float) location.getLongitude(), (int) location.getAccuracy(), 1);
		listener.onLocationResult(latitude, longitude, coordType, locType, true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
