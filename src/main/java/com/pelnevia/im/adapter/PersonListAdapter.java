/*
 * Holds profile rows as maps keyed "title" and "content" and binds each one to the two text views
 * of the item_personal layout. It inflates a row only when the list view offers none to reuse.
 * Rows are appended with add, and getListItem returns the same list, so callers that change it
 * must call notifyDataSetChanged themselves.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料列表, 行为title/content
 */
public class PersonListAdapter extends BaseAdapter {

	private Activity act;
	private List<Map> listItem = new ArrayList<Map>();

	public PersonListAdapter(Activity act) {
		this.act = act;
	}

	/** 内容为空时显示"未填写" */
	public void add(String title, String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		// For example, null or "" becomes the placeholder text, while " " is kept because only
		// length 0 is checked.
		map.put("content", content == null || content.length() == 0 ? "未填写" : content);
		listItem.add(map);
	}

	public List<Map> getListItem() {
		return listItem;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(act).inflate(R.layout.item_personal, parent, false);
		// The casts below rely on add having stored both values as strings.
		Map map = listItem.get(position);
		((TextView) convertView.findViewById(R.id.item_personal_title)).setText((String) map.get("title"));
		((TextView) convertView.findViewById(R.id.item_personal_content)).setText((String) map.get("content"));
		return convertView;
	}
}
