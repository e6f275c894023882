/*
 * Shows each online user on the shared user-row layout from BaseUserAdapter, with the row's
 * secondary text set to an online marker plus the formatted active time.
 */
package com.pelnevia.im.adapter;

import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class OnlineUserAdapter extends BaseUserAdapter{

	private User user;

	public OnlineUserAdapter(BaseActivity act) {
		super(act);
		user = MyApp.getApp(act).getUser_2();
	}

	@Override
	public void setItem(ViewHolder holder, int position) {
		Map<String, Object> item = listItem.get(position);
		// Gives text such as [在线] followed by whatever CommonUtil.getTime makes of the active
		// value.
		String active = "[在线]"+CommonUtil.getTime(item.get("active"));
		holder.other.setText(active);
	}

}
