/*
 * Inflates an icon-and-title layout into this RelativeLayout and lets callers fill it with an
 * image resource, a title and a click action. Both initBtn variants attach the click to the
 * inflated inner parent layout, not to this view itself, so the whole row reacts to taps.
 */
package com.pelnevia.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.pelnevia.im.utils.IntentUtil;
import com.pelnevia.im.utils.StatUtil;

public class ButtonView extends RelativeLayout {

	private ImageView iv;
	private TextView tv;
	private RelativeLayout parent;

	public ButtonView(Context c, AttributeSet as) {
		super(c, as);
		View view = LayoutInflater.from(c).inflate(R.layout.view_btn, this);
		iv = (ImageView) view.findViewById(R.id.view_btn_icon);
		tv = (TextView) view.findViewById(R.id.view_btn_title);
		parent = (RelativeLayout) view.findViewById(R.id.view_btn_parent);
	}
	public void initBtn(int res, String title, OnClickListener listener) {
		tv.setText(title);
		iv.setImageResource(res);
		parent.setOnClickListener(listener);
	}
	/**
	 * The second variant builds the click action itself: it opens the target class from the given
	 * activity first, then reports the code through StatUtil with that same activity.
	 */
	public void initBtn(int res, String title, final int code, final Activity from, final Class to) {
		tv.setText(title);
		iv.setImageResource(res);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.to(from, to);
				StatUtil.send(from, code);
			}
		});
	}
}
