/*
 * Supplies the text-message row for BaseHolder. The left or right text layout is inflated first by
 * the base constructor's hook call, and initView then finds the content text and the parent layout
 * in that view.
 */
package com.pelnevia.im.holder;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.ui.SuperActivity;
import com.pelnevia.im.R;

import java.util.Map;

public class TextHolder extends BaseHolder {
	public TextView tv_content;
	public RelativeLayout lay_parent;

	public TextHolder(Map<String, Object> data, SuperActivity act) {
		super(data,act);
	}
	@Override
	protected void initView(SuperActivity act) {
		tv_content = (TextView) view.findViewById(R.id.msg_content);
		lay_parent=(RelativeLayout) view.findViewById(R.id.msg_parent);
	}
	
	@Override
	protected void initRight(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_text_right,
				null);
	}

	@Override
	protected void initLeft(SuperActivity act) {
		view = LayoutInflater.from(act).inflate(R.layout.msg_text_left,
				null);
	}
	
}
