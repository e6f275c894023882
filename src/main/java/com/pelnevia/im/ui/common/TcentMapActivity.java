/*
 * Shows a location on a Tencent map. If the intent carries a "location" JSON extra, its latitude,
 * longitude and locStr mark that point. Otherwise TcentLocation finds the device and marks it, and
 * the title-bar button is set up to return that place as JSON with result code OK. The activity
 * passes its lifecycle events on to the MapView. The parsed extra is kept in data, which is saved
 * and restored with instance state.
 */
package com.pelnevia.im.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ThemeUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.pelnevia.im.R;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.TcentLocation;
import com.pelnevia.im.listener.LocationListener;

import java.util.HashMap;
import java.util.Map;

public class TcentMapActivity extends BaseActivity {
	/**
	 * Result code passed to setResult when the user confirms a located position.
	 */
	public final static int OK=879878;
	private TcentMapActivity act;
	private MapView mapView;
	private Map data;
	private TextView btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme returns the title-bar TextView, which later serves as the confirm button.
		btn=ThemeUtil.setTheme(this, R.layout.activity_map, "位置");
		act = this;
			
		mapView = (MapView)findViewById(R.id.map_view);
		
		initLocation();
	}

	private void initLocation(){
		String json=getIntent().getStringExtra("location");
		if(NzhUtil.checkObj(json)){
			data=JSON.parseObject(json);
			// Both coordinates go through float before building LatLng.
			float Latitude=NzhUtil.toFloat(data.get("latitude"));
			float longitude=NzhUtil.toFloat(data.get("longitude"));
			LatLng position = new LatLng(Latitude, longitude);
			String locStr=NzhUtil.toString(data.get("locStr"));
			setPosition(position, locStr);
		}else{
			initView();
		}
	}
	
	private void initView() {
		TcentLocation loc=new TcentLocation(this);
		loc.setListener(new LocationListener(){
			public void onLocate(final Action action) {
				// A null action means locating failed; a toast is shown and no marker or button is
				// set up.
				if(action==null){
					ToastUtil.show(act, "定位失败，请检查GPS权限");
				}else{
					float Latitude=NzhUtil.toFloat(action.get("latitude"));
					float longitude=NzhUtil.toFloat(action.get("longitude"));
					LatLng position = new LatLng(Latitude, longitude);
					String locStr=NzhUtil.toString(action.get("locStr"));
					setPosition(position, locStr);
					
					initBtn(action);
				}
			}
		});
		loc.startLocation();
	}

	private void initBtn(final Action action) {
		final Intent intent=getIntent();
		String text=intent.getStringExtra("btn");
		// The button is shown and labelled only when the caller sends a "btn" extra, but the click
		// listener is attached either way.
		if(NzhUtil.checkObj(text)){
			btn.setVisibility(View.VISIBLE);
			btn.setText(text);
		}
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("locStr", action.get("locStr"));
				map.put("latitude", action.get("latitude"));
				map.put("longitude", action.get("longitude"));
				// The result reuses the launching intent, and "location" is replaced with the same
				// keys initLocation reads. A caller can pass the result back here to show that
				// place.
				intent.putExtra("location", JSON.toJSONString(map));
				act.setResult(OK, intent);
				act.finish();
			}
		});
	}


	private void setPosition(LatLng position,String locStr) {
		TencentMap tencentMap = mapView.getMap();
		// Zoom level 18 is fixed for both the given location and the located one.
		tencentMap.setZoom(18);//这里控制地图的缩放比例
		//初始化marker start
		Handler handler = new Handler();
        // The map is centred 500 ms after setPosition runs, not at once.
        handler.postDelayed(new Runnable() {
            public void run() {
            	 tencentMap.setCenter(position);
            }
        }, 500);
        Marker marker = tencentMap.addMarker(new MarkerOptions()
                .position(position)
                .title(locStr)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true));
        marker.showInfoWindow();
		//end
	
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		mapView.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		mapView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the map parsed from the "location" extra, stored by onSaveInstanceState
			// under "data".
			String json = savedInstanceState.getString("data");
			data = JSON.parseObject(json);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("data", JSON.toJSONString(data));
		super.onSaveInstanceState(outState);
	}
}
