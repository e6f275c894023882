// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports the position given by the system properties tencent.lat / tencent.lng once, on the main
 * looper; with either unset it reports error 1.
 */
public final class TencentLocationManager {
	private static TencentLocationManager instance;
	private final Set<TencentLocationListener> listeners = Collections.synchronizedSet(new HashSet<TencentLocationListener>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null)
			instance = new TencentLocationManager();
		return instance;
	}

	/**
	 * The stub ignores the type; the real SDK reports coordinates in the chosen system.
	 */
	public void setCoordinateType(int type) {
	}

	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		listeners.add(listener);
		// Reports once, whereas the real SDK keeps reporting at the request's interval until
		// removed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!listeners.contains(listener))
					return;
				String lat = System.getProperty("tencent.lat"), lng = System.getProperty("tencent.lng");
				if (lat == null || lng == null)
					listener.onLocationChanged(null, 1, "no position set");
				else
					listener.onLocationChanged(new Position(Double.parseDouble(lat), Double.parseDouble(lng)), 0, "");
			}
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		listeners.remove(listener);
	}

	private static class Position implements TencentLocation {
		private final double lat, lng;

		Position(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double getLatitude() {
			return lat;
		}

		public double getLongitude() {
			return lng;
		}

		public String getProvince() {
			return "Unknown";
		}

		public String getCity() {
			return "Unknown";
		}

		public String getDistrict() {
			return "Unknown";
		}

		public String getTown() {
			return "Unknown";
		}

		public String getStreet() {
			return "Unknown";
		}

		public String getVillage() {
			return "Unknown";
		}

		public String getStreetNo() {
			return "Unknown";
		}
	}
}
