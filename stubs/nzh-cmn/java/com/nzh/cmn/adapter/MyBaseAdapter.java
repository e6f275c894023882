// Stand-in for the missing com.nzh.cmn library: a list adapter over rows of maps.
package com.nzh.cmn.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nzh.cmn.ui.SuperActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class MyBaseAdapter extends BaseAdapter {
	protected SuperActivity act;
	protected LayoutInflater mInflater;
	protected List<Map> listItem = new ArrayList<Map>();

	public MyBaseAdapter(SuperActivity act) {
		this.act = act;
		mInflater = LayoutInflater.from(act);
	}

	public List getListItem() {
		return listItem;
	}

	public void setListItem(List<Map> listItem) {
		this.listItem = listItem;
	}

	public int getCount() {
		return listItem.size();
	}

	public Map<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
