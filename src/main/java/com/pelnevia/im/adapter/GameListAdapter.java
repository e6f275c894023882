/*
 * Lists games, each with an avatar, a name and a popularity line built from the entry's hot count,
 * reusing row views through a holder.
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

public class GameListAdapter extends MyBaseAdapter {

	public GameListAdapter(BaseActivity act) {
		super(act);
	}

	@Override
	public Map<String, Object> getItem(int position) {
		// Item lookups are shifted by one: getItem(1) returns entry 0 and getItem(2) returns entry
		// 1.
		return this.listItem.get(position - 1);
	}

	private class ViewHolder {
		public TextView desc;
		public ImageView iv;
		public TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_game, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.game_item_avator);
			holder.name = (TextView) convertView.findViewById(R.id.game_item_name);
			holder.desc = (TextView) convertView.findViewById(R.id.game_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = this.listItem.get(position);
		// 热度
		holder.desc.setText("人气:" + (Integer) item.get("hot"));
		holder.name.setText(item.get("name").toString());
		// 头像
		ImgLoader.loadAvator(act, holder.iv, item.get("avator"));
		return convertView;
	}
}
