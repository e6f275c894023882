/*
 * Adds two details to the inherited user rows in the holder's other text: the distance in
 * kilometres and the last active time.
 */
package com.pelnevia.im.adapter;

import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.math.BigDecimal;
import java.util.Map;

/** BaseUserAdapter的拓展，这里主要添加了距离信息 */
public class NearUserListAdapter extends BaseUserAdapter {

	public NearUserListAdapter(BaseActivity act) {
		super(act);
	}

	/** 设置距离(km,保留两位小数)和活跃时间 */
	@Override
	public void setItem(ViewHolder holder, int position) {
		Map<String, Object> map = listItem.get(position);
		// distance is whole metres stored as an Integer. For example, 1234 becomes 1.234, is
		// rounded half-up to 1.23 and shows as "1.23km | ", followed by the active time.
		int distance = (Integer) map.get("distance");
		float dis_km = ((float) distance / 1000);
		dis_km = new BigDecimal(dis_km).setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		holder.other.setText(dis_km + "km | ");

		holder.other.append(CommonUtil.getTime(map.get("active")));
	}

}
