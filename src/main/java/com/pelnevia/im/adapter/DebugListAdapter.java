/*
 * Binds debug-log entries, each a map, to list rows through a view-holder cache. Each row shows
 * the entry time followed by its version, the device number and the content text, and tapping the
 * title opens the card of the user who sent the entry.
 */
package com.pelnevia.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.console.DebugListActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class DebugListAdapter extends MyBaseAdapter {
	private DebugListActivity act;
	private MyApp app;

	public DebugListAdapter(DebugListActivity act) {
		super(act);
		this.act = act;
		this.app = MyApp.getApp(act);
	}

	private class ViewHolder {
		public TextView title;
		public TextView device;
		public TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three text views are inflated and looked up only for a new row; a recycled row
		// brings its holder back through its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_debug_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_debug_title);
			holder.device = (TextView) convertView.findViewById(R.id.item_debug_device);
			holder.content = (TextView) convertView.findViewById(R.id.item_debug_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = listItem.get(position);
		holder.title.setText(CommonUtil.getTime(item.get("date")));
		holder.title.append("  " + CommonUtil.getString(item.get("version")));
		holder.device.setText(CommonUtil.getString(item.get("mobile")));
		holder.content.setText(CommonUtil.getString(item.get("content")));
		// 点击标题打开用户名片
		holder.title.setTag(item.get("userId"));
		// The user id is read from the title's tag at click time, so a recycled row opens the card
		// for the entry it shows now, not the one it was first built for.
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = (Integer) v.getTag();
				UserAction.toCard(act, id);
			}
		});
		return convertView;
	}
}
