/*
 * Gets a location fix from the Tencent location SDK and reports it once to a LocationListener.
 * startLocation arms a 5-second timer that stops updates and reports null, then requests updates.
 * onLocationChanged cancels the timer, reports either an upLoadLocation Action built from the fix
 * or null, and stops updates. setListener must be called before startLocation, because every path
 * calls the listener.
 */
package com.pelnevia.im.action;

import android.content.Context;

import com.nzh.cmn.utils.ToastUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.pelnevia.im.listener.LocationListener;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 腾讯定位
 */
public class TcentLocation implements TencentLocationListener {
	private static final String UNKNOWN = "Unknown";

	private TencentLocationManager mLocationManager;

	private static final int[] LEVELS = { 0, 1, 3, 4 };

	private static final int DEFAULT = 2;

	/**
	 * LEVELS[DEFAULT] is LEVELS[2], so the request level is 3.
	 */
	private int mLevel = LEVELS[DEFAULT];
	private LocationListener listener;
	private BaseActivity act;
	private Timer timer;

	public TcentLocation(BaseActivity act) {
		this.act = act;
	}

	public void stopLocation() {
		// This needs mLocationManager, which only startLocation sets.
		mLocationManager.removeUpdates(TcentLocation.this);
	}

	public void startLocation() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				stopLocation();
				// The timeout runs on the Timer's thread, so the listener call is posted to the
				// activity's handler.
				act.handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onLocate(null);
					}
				});
			}
		}, 5000);
		// 创建TencentLocationManager对象
		mLocationManager = TencentLocationManager.getInstance(this.act);
		try {
			// 设置坐标系
			mLocationManager.setCoordinateType(1);
			// 创建定位请求
			TencentLocationRequest request = TencentLocationRequest.create()
					.setInterval(5000).setRequestLevel(mLevel);
			// 监听loacation变化
			mLocationManager.requestLocationUpdates(request, this);
		} catch (Exception e) {
			ToastUtil.show(this.act, e.getMessage());
			e.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
			ToastUtil.show(this.act, err.getMessage());
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// Cancelling the timer keeps the timeout from also reporting null after a fix has arrived.
		timer.cancel();
		if (error == 0) {
			listener.onLocate(buildAction(act, location));
		} else {
			listener.onLocate(null);
		}
		stopLocation();
	}

	@Override
	public void onStatusUpdate(String src, int status, String desc) {
	}

	public static Action buildAction(Context c, TencentLocation loc) {
		Action action = new Action("upLoadLocation", "user");
		action.put("userId", MyApp.getApp(c).getUser_2().getId());

		if (loc != null) {

			double lat = loc.getLatitude();
			double lon = loc.getLongitude();

			// A latitude or longitude above 180 returns an action that carries only userId.
			if (lat > 180 || lon > 180) {
				return action;
			}

			action.put("latitude", lat);
			action.put("longitude", lon);

			// The full address joins seven fields with '-', from province down to street number.
			String adress = loc.getProvince() + "-" + loc.getCity() + "-"
					+ loc.getDistrict() + "-" + loc.getTown() + "-"
					+ loc.getStreet() + "-" + loc.getVillage() + "-"
					+ loc.getStreetNo();

			action.put("location", adress);

			action.put("district", loc.getDistrict());
			action.put("town", loc.getTown());
			action.put("street", loc.getStreet());
			action.put("village", loc.getVillage());
			action.put("streetNo", loc.getStreetNo());

			String locStr = getLocation(action);
			action.put("locStr", locStr);
		}
		return action;
	}

	private static String getLocation(Action action) {
		StringBuilder loc = new StringBuilder();

		// These read back the fields put just before in buildAction, so getLocation only works
		// after those puts.
		String district = action.get("district").toString();
		String town = action.get("town").toString();
		String street = action.get("street").toString();
		String village = action.get("village").toString();
		String streetNo = action.get("streetNo").toString();

		// Each part that is not "Unknown" is appended with no separator. For example, district
		// "A", town "Unknown" and street "B" give "AB".
		if (!UNKNOWN.equals(district)) {
			loc.append(district);
		}
		if (!UNKNOWN.equals(town)) {
			loc.append(town);
		}
		if (!UNKNOWN.equals(street)) {
			loc.append(street);
		}
		if (!UNKNOWN.equals(village)) {
			loc.append(village);
		}
		if (!UNKNOWN.equals(streetNo)) {
			loc.append(streetNo);
		}

		String locStr = loc.toString();
		return locStr;
	}

	public void setListener(LocationListener listener) {
		this.listener = listener;
	}
}
