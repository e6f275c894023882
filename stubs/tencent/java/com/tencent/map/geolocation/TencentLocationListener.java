// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
	/** error 0 means success */
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
