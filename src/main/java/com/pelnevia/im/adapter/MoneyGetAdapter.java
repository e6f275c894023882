/*
 * Binds rows of received red packets, each a map, to the item_money_get layout. Views are reused
 * through a holder kept in each view's tag. Each row shows the amount in 元, the nickname, an
 * optional type badge and the time it was received.
 */
package com.pelnevia.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.ui.SuperActivity;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.R;

import java.util.Map;

public class MoneyGetAdapter extends MyBaseAdapter {

	public MoneyGetAdapter(SuperActivity act) {
		super(act);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A view's first use inflates it and caches its four text views; a recycled view gets its
		// holder back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_money_get, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.item_money_get_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_money_get_time);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_money_get_type);
			holder.amount = (TextView) convertView
					.findViewById(R.id.item_money_get_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = listItem.get(position);
		holder.amount.setText(NzhUtil.toString(map.get("money")) + "元");
		holder.name.setText(NzhUtil.toString(map.get("nickname")));
		int type = NzhUtil.toInt(map.get("moneyType"));
		// Visibility is reset on every bind because an earlier row may have hidden the badge on
		// this recycled view. moneyType 2 shows an orange "群" badge, 3 shows a teal "赏" badge, and
		// every other value hides the badge.
		holder.type.setVisibility(View.VISIBLE);
		if (type == 2) {
			holder.type.setText("群");
			holder.type.setBackgroundColor(0xFFFEBB22);//橙色
		} else if (type == 3) {
			holder.type.setText("赏");
			holder.type.setBackgroundColor(0xFF02B49C);//青绿色
		} else {
			holder.type.setVisibility(View.GONE);
		}
		holder.time.setText(NzhUtil.timeToString(map.get("getTime"),
				"yyyy-MM-dd HH:mm"));
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView type;
		public TextView time;
		public TextView amount;
	}
}
