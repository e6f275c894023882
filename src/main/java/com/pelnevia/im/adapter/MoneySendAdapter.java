/*
 * Binds rows of sent red packets to item_money_send views. Each row shows the amount in 元, a type
 * label, a claimed/total count and the send time. Views are reused through a holder kept in each
 * view's tag.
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

public class MoneySendAdapter extends MyBaseAdapter {

	public MoneySendAdapter(SuperActivity act) {
		super(act);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Text views are looked up once when a view is inflated and are taken from its tag
		// afterwards.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_money_send, null);
			holder = new ViewHolder();
			holder.amount = (TextView) convertView
					.findViewById(R.id.item_money_send_amount);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_money_send_time);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_money_send_type);
			holder.count = (TextView) convertView
					.findViewById(R.id.item_money_send_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = listItem.get(position);
		holder.amount.setText(NzhUtil.toString(map.get("amount")) + "元");

		int type = NzhUtil.toInt(map.get("moneyType"));
		// moneyType 1 and 2 each get their own label; any other value shows the reward label.
		if (type == 1) {
			holder.type.setText("普通红包");
		} else if (type == 2) {
			holder.type.setText("群红包");
		} else {
			holder.type.setText("悬赏红包");
		}

		// The count shows getCount over moneyCount, so 3 of 5 shows "3/5". State 3 adds the
		// expired-and-refunded prefix, giving "已过期退还  3/5".
		int all = NzhUtil.toInt(map.get("moneyCount"));
		int get = NzhUtil.toInt(map.get("getCount"));
		if (NzhUtil.toInt(map.get("state")) == 3) {
			holder.count.setText("已过期退还  " + get + "/" + all);
		} else {
			holder.count.setText(get + "/" + all);
		}
		holder.time.setText(NzhUtil.timeToString(map.get("sendTime"),
				"yyyy-MM-dd HH:mm"));
		return convertView;
	}

	private class ViewHolder {
		public TextView type;
		public TextView count;
		public TextView time;
		public TextView amount;
	}
}
