// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which cannot be had here.
package com.tencent.map.geolocation;

/** A located position; address parts the stand-in does not know are "Unknown". */
public interface TencentLocation {
	double getLatitude();

	double getLongitude();

	String getProvince();

	String getCity();

	String getDistrict();

	String getTown();

	String getStreet();

	String getVillage();

	String getStreetNo();
}
