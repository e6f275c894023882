/*
 * Shows group rows: the name, the member count against capacity, the type and intro, and an avatar
 * that falls back to the default group image.
 */
package com.pelnevia.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public class GroupListAdapter extends MyBaseAdapter {
	public GroupListAdapter(BaseActivity act) {
		super(act);
	}

	private class ViewHolder {
		public ImageView avator;
		public TextView title;
		public TextView count;
		public TextView desc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group, null);
			holder = new ViewHolder();
			holder.avator = (ImageView) convertView.findViewById(R.id.group_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.group_item_title);
			holder.count = (TextView) convertView.findViewById(R.id.group_item_count);
			holder.desc = (TextView) convertView.findViewById(R.id.group_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = this.listItem.get(position);
		holder.title.setText((String) item.get("name"));
		// Count and size come out as a bracketed pair, so 12 members out of 50 reads [12/50].
		holder.count.setText("[" + item.get("count") + "/" + item.get("size") + "]");
		// The type is bracketed in front of the intro with no space between, as in [type]intro.
		holder.desc.setText("[" + item.get("type") + "]" + item.get("intro"));
		// 头像
		ImgLoader.loadAvator(act, holder.avator, item.get("avator"), R.drawable.group_avator);
		return convertView;
	}
}
