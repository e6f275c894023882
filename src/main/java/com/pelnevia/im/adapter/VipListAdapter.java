/*
 * Fills BaseUserAdapter rows for VIP records. A record with rmb of 0 or missing blanks both texts.
 * Any other record shows its start time, an expiry mark, the vip count and the rmb amount.
 */
package com.pelnevia.im.adapter;

import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class VipListAdapter extends BaseUserAdapter {

	public VipListAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public void setItem(ViewHolder holder, int position) {
		Map<String, Object> mp = listItem.get(position);
		// Defaults to 0 when "rmb" is absent, giving the blank row.
		int rmb = 0;
		if (mp.get("rmb") != null) {
			rmb = (Integer) mp.get("rmb");
		}
		if (rmb == 0) {
			holder.other.setText("");
			holder.desc.setText("");
			holder.desc.append("");
		} else {
			holder.other.setText(CommonUtil.getTime(mp.get("start")));
			// start is in milliseconds like currentTimeMillis. Elapsed time is compared in seconds
			// against count × 2,592,000 seconds (30 days), so count 3 expires after 90 days.
			long start = (Long) mp.get("start");
			long cut = System.currentTimeMillis() - start;
			long yue = 30 * 24 * 60 * 60;
			
			if ((cut / 1000) > yue * (Integer) mp.get("count")) {
				holder.other.append("   已过期");	
			} else {
				holder.other.append("");	
			}
			holder.desc.setText("vip" + (Integer) mp.get("count"));
			holder.desc.append("  rmb:" + rmb);
		}
	}
}
