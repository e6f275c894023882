/*
 * Shows withdrawal records: the Alipay account with the holder's name, the amount in yuan, a time
 * and a coloured state. The end time is shown by default. State 1 (处理中) replaces it with the start
 * time, state 3 marks success, and state 2 marks failure and reveals the err reason.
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

public class TixianLogAdapter extends MyBaseAdapter {
	
	private TixianLogAdapter adapter;

	public TixianLogAdapter(SuperActivity act) {
		super(act);
	}
	
	private class ViewHolder {
		public TextView alipay, time, state, amount, err;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tixian, null);

			holder = new ViewHolder();
			holder.alipay = (TextView) convertView.findViewById(R.id.item_tixian_alipay);
			holder.time = (TextView) convertView.findViewById(R.id.item_tixian_time);
			holder.amount = (TextView) convertView.findViewById(R.id.item_tixian_amount);
			holder.err = (TextView) convertView.findViewById(R.id.item_tixian_err);
			holder.state = (TextView) convertView.findViewById(R.id.item_tixian_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> item = listItem.get(position);

		// Produces text such as 支付宝：account(name), using the raw map values.
		String alipay = "支付宝：" + item.get("alipay") + "(" + item.get("name") + ")";
		holder.alipay.setText(alipay);
		holder.amount.setText(item.get("money") + "元");
		// The error line is hidden on every bind and shown again only for state 2, so a recycled
		// row never keeps an earlier failure reason.
		holder.err.setVisibility(View.GONE);

		// The end time is the default; state 1 overwrites it with startTime, because the record is
		// still being processed.
		holder.time.setText(NzhUtil.timeToString(item.get("endTime"), "yyyy-MM-dd HH:mm:ss"));

		int state = NzhUtil.toInt(item.get("state"));
		if(state == 1) {
			holder.state.setText("处理中");
			holder.state.setTextColor(0xFFFF7F1E);
			holder.time.setText(NzhUtil.timeToString(item.get("startTime"), "yyyy-MM-dd HH:mm:ss"));
		}
		else if(state == 3) {
			holder.state.setText("提现成功");
			holder.state.setTextColor(0xFFE431D6);
		}
		else if(state == 2) {
			holder.state.setText("提现失败");
			holder.state.setTextColor(0xFFF9392C);
			// The reason text is set only in the failure branch, right before the line is made
			// visible.
			holder.err.setText("原因："+NzhUtil.toString(item.get("err")));
			holder.err.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
}
