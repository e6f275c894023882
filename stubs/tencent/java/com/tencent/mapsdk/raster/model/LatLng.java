// Stand-in for the Tencent 2-D map SDK, which cannot be had here: a plain View keeping its centre and markers.
package com.tencent.mapsdk.raster.model;

public class LatLng {
	private final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
