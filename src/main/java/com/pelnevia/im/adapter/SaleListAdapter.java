/*
 * Lists purchasable wares, each with a name, a price prefixed by ￥ and a buy button. Pressing the
 * button serializes the whole item map with fastjson and opens PayActivity, passing it as the ware
 * extra.
 */
package com.pelnevia.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.pay.PayActivity;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

public class SaleListAdapter extends MyBaseAdapter {

	public SaleListAdapter(BaseActivity act) {
		super(act);
	}

	private class ViewHolder {
		public TextView name, price;
		public Button btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sale, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_sale_name);
			holder.price = (TextView) convertView.findViewById(R.id.item_sale_price);
			holder.btn = (Button) convertView.findViewById(R.id.item_sale_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and price go through NzhUtil.toString instead of casts.
		Map<String, Object> item = listItem.get(position);
		String name = NzhUtil.toString(item.get("name"));
		NzhUtil.toInt(item.get("type"));
		NzhUtil.toInt(item.get("count"));

		// The item map rides on the button's tag, so the handler pays for the ware bound most
		// recently to this recycled row.
		holder.btn.setTag(item);
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map item = (Map) view.getTag();
				IntentUtil.to(act, PayActivity.class, "ware", JSON.toJSONString(item));
			}
		});

		holder.name.setText(name);
		holder.price.setText("￥" + NzhUtil.toString(item.get("price")));

		return convertView;
	}

}
