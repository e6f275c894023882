/*
 * Supplies the location-message row for BaseHolder. Depending on message direction it inflates the
 * left or right location layout, and then initView finds the location text, content text, image
 * and parent layout in it. The base constructor calls the inflate hook before initView, so view is
 * already set when the lookups run.
 */
package com.pelnevia.im.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.ui.SuperActivity;
import com.pelnevia.im.R;

import java.util.Map;

public class LocationHolder extends BaseHolder {
	public ImageView iv_img;
	public TextView tv_location;
	public TextView tv_content;
	public RelativeLayout lay_parent;

	public LocationHolder(View view, Map<String, Object> data,SuperActivity act) {
		super(data,act);
	}
	@Override
	protected void initView(SuperActivity act) {
		tv_location = (TextView) view.findViewById(R.id.msg_location);
		tv_content = (TextView) view.findViewById(R.id.msg_content);
		iv_img = (ImageView) view.findViewById(R.id.msg_img);
		lay_parent=(RelativeLayout) view.findViewById(R.id.msg_parent);
	}
	
	@Override
	protected void initRight(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_location_right,
				null);
	}

	@Override
	protected void initLeft(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_location_left,
				null);
	}
}
