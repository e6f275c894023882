/*
 * User-list rows whose extra text is a yyyy-MM-dd date when the item's "date" is a Long, and
 * otherwise the id after "钰讯号:". A null or Integer date falls back to the id.
 */
package com.pelnevia.im.adapter;

import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class CommonUserAdapter extends BaseUserAdapter{
	private User user;

	public CommonUserAdapter(BaseActivity act) {
		super(act);
		user = MyApp.getApp(act).getUser_2();
	}

	@Override
	public void setItem(final ViewHolder holder, int position) {
		Map<String, Object> item = listItem.get(position);
		//显示附加信息,有日期时显示日期,否则显示号码
		if(item.get("date") instanceof Long){
			String text = CommonUtil.timeToString((Long) item.get("date"), "yyyy-MM-dd");
			holder.other.setText(text);
		}else{
			holder.other.setText("钰讯号:"+item.get("id"));
		}
	}
	
}
