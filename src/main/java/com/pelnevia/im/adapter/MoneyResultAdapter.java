/*
 * Binds rows of maps to item_money_result views, showing each row's nickname, avatar, get time to
 * the second and amount in 元. Views are reused through a holder kept in each view's tag, so
 * findViewById runs only when a view is first inflated.
 */
package com.pelnevia.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.ui.SuperActivity;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;

import java.util.Map;

public class MoneyResultAdapter extends MyBaseAdapter {

	public MoneyResultAdapter(SuperActivity act) {
		super(act);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates the view and caches its four child views once; later binds only read the holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_money_result, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.item_money_result_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_money_result_time);
			holder.amount = (TextView) convertView
					.findViewById(R.id.item_money_result_amount);
			holder.avator = (ImageView) convertView
					.findViewById(R.id.item_money_result_avator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = listItem.get(position);
		// nickname is cast straight to String, while the other fields go through the NzhUtil
		// converters.
		holder.name.setText((String) map.get("nickname"));
		ImgLoader.loadAvator(act, holder.avator, map.get("avator"));
		// This time includes seconds, unlike the minute precision of the other two money lists.
		holder.time.setText(NzhUtil.timeToString(map.get("getTime"),
				"yyyy-MM-dd HH:mm:ss"));
		holder.amount.setText(NzhUtil.toString(map.get("money")) + "元");
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView amount;
		public ImageView avator;
	}
}
