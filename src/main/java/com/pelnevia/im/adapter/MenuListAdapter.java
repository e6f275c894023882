/*
 * Reuses TextAdapter's text rows and forces every returned row to the full parent width and the
 * fixed height passed to the constructor, in pixels.
 */
package com.pelnevia.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 弹出菜单, 每行高height
 */
public class MenuListAdapter extends TextAdapter {

	private int height;

	public MenuListAdapter(Activity act, int height) {
		super(act);
		this.height = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// This runs on every call, so recycled rows get the height too.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return view;
	}
}
