// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		return this;
	}

	public TencentLocationRequest setRequestLevel(int level) {
		return this;
	}
}
