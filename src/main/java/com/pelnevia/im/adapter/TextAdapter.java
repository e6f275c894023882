/*
 * Binds a list of strings to the item_text layout's text view, one row per string, and reuses
 * convertView when the list view supplies one.
 */
package com.pelnevia.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevia.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列表
 */
public class TextAdapter extends BaseAdapter {

	private Activity act;
	private List<String> listItem = new ArrayList<String>();

	public TextAdapter(Activity act) {
		this.act = act;
	}

	/**
	 * Returns the live list, not a copy, so call notifyDataSetChanged after changing it.
	 */
	public List<String> getListItem() {
		return listItem;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public String getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(act).inflate(R.layout.item_text, parent, false);
		((TextView) convertView.findViewById(R.id.item_text_tv)).setText(listItem.get(position));
		return convertView;
	}
}
