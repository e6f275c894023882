/*
 * Binds ranking rows on the shared user-row layout. The sex badge shows the 1-based rank on a male
 * (sex 0) or female background, and the secondary text shows level and coin value.
 */
package com.pelnevia.im.adapter;

import com.pelnevia.im.R;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.Map;

public class RankListAdapter extends BaseUserAdapter {

	public RankListAdapter(BaseActivity act) {
		super(act);
	}

	@Override
	public void setItem(ViewHolder holder, int position) {
		Map<String, Object> item = listItem.get(position);
		// Position 0 shows rank 1, padded with two spaces on each side.
		holder.sex.setText("  "+(position + 1) + "  ");
		int sex = (Integer) item.get("sex");
		if (sex == 0) {
			holder.sex.setBackgroundResource(R.drawable.bg_male);
		} else {
			holder.sex.setBackgroundResource(R.drawable.bg_female);
		}
		int lv = (Integer) item.get("lv");
		int value = (Integer) item.get("value");
		holder.other.setText("等级:" + lv + "   钰币:" + value);
	}

}
