/*
 * Fills the subclass part of a BaseUserAdapter row: the id in parentheses before the username, so
 * 1001 and "bob" give "(1001)bob". The description is replaced with the location.
 */
package com.pelnevia.im.adapter;

import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class AllUserAdapter extends BaseUserAdapter{

	public AllUserAdapter(BaseActivity act) {
		super(act);
	}

	@Override
	public void setItem(final ViewHolder holder, int position) {
		Map<String, Object> item = listItem.get(position);
		//显示附加信息
		int id = (Integer) item.get("id");
		String username = (String)item.get("username");
		holder.other.setText("("+id+")"+username);
		holder.desc.setText(CommonUtil.getString(item.get("location")));
	}
	
}
