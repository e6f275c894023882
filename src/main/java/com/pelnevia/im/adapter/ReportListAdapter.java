/*
 * Lists report records. Each row shows the report content, its time formatted as yyyy-MM-dd
 * HH:mm:ss, and a status text derived from the numeric state.
 */
package com.pelnevia.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ReportListAdapter extends MyBaseAdapter {
	/**
	 * One formatter is shared by all rows of this adapter and uses the device's default time zone
	 * and locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public ReportListAdapter(BaseActivity act) {
		super(act);
	}

	private class ViewHolder {
		public TextView content, time, state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_report, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.item_report_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_report_time);
			holder.state = (TextView) convertView.findViewById(R.id.item_report_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = listItem.get(position);

		// A null content value would throw here, since toString is called directly.
		String content = map.get("content").toString();
		holder.content.setText(content);
		
		// The time is epoch milliseconds stored as a Long.
		Date date = new Date((Long) map.get("time"));
		holder.time.setText(format.format(date));

		// A positive state means success (举报成功), zero means pending (等待处理), and a negative state
		// means failure (举报失败); state 2, for example, shows success.
		int state = (Integer) map.get("state");
		if (state > 0) {
			holder.state.setText("举报成功");
		} else if (state == 0) {
			holder.state.setText("等待处理");
		} else {
			holder.state.setText("举报失败");
		}
		
		return convertView;
	}

}
