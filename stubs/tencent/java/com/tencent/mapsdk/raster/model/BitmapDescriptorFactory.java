// Stand-in for the Tencent 2-D map SDK, which cannot be had here: a plain View keeping its centre and markers.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor();
	}
}
