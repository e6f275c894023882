package com.pelnevia.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevia.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单, 每行高height
 */
public class MenuListAdapter extends BaseAdapter {

	private Activity act;
	private int height;
	private List<String> listItem = new ArrayList<String>();

	public MenuListAdapter(Activity act, int height) {
		this.act = act;
		this.height = height;
	}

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
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.item_user_menu, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		((TextView) convertView.findViewById(R.id.item_user_menu_tv)).setText(listItem.get(position));
		return convertView;
	}
}
