/*
 * Lists chat sessions with a title, time, last-message preview, avatar and an unread badge. Type 0
 * is a single chat with a dark title. Any other type is treated as a group: it gets a blue title
 * and takes its avatar from the locally known group when GroupData finds one. The preview is
 * rendered as HTML with SImageGetter.
 */
package com.pelnevia.im.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.imggetter.SImageGetter;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

/**
 * 聊天记录适配器
 */
public class SessionListAdapter extends MyBaseAdapter {

	public SessionListAdapter(BaseActivity act) {
		super(act);
	}

	@Override
	public Map getItem(int position) {
		Map map = null;
		try {
			map = listItem.get(position);
		} catch (Exception e) {
		}
		return map;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView title;
		public TextView time;
		public TextView desc;
		public TextView unread;
		public RelativeLayout unread_preant;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row inflates item_session and stores its view holder in the tag; recycled rows
		// fetch the holder back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_session, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_session_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_session_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_session_time);
			holder.desc = (TextView) convertView.findViewById(R.id.item_session_detail);
			holder.unread = (TextView) convertView.findViewById(R.id.item_session_unread);
			holder.unread_preant = (RelativeLayout) convertView.findViewById(R.id.item_session_unreadparent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> item = listItem.get(position);

		holder.time.setText(CommonUtil.getTime(item.get("date")));

		// 1群聊   0单聊
		int type = (Integer) item.get("type");
		
		String content = (String) item.get("content");
		if (type == 0) {
			holder.title.setText((String) item.get("name"));
			holder.title.setTextColor(0xFF222222);
		}
		else {
			holder.title.setText((String) item.get("name"));
			holder.title.setTextColor(act.getResources().getColor(R.color.blue));
			// The group's avatar is written back into the item map, so the change persists in
			// listItem for later binds and for loadAvator just below.
			Group group = GroupData.getMyGroupById(act, (Integer) item.get("id"));
			if (group != null) {
				item.put("avator", group.getAvator());
			}
		}

		ImgLoader.loadAvator(act, holder.iv, item.get("avator"));

		Spanned spanned = Html.fromHtml(content, new SImageGetter(act), null);
		holder.desc.setText(spanned);

		// An unRead of 0 makes the badge INVISIBLE, so its space stays reserved. Counts above 99
		// are capped, so 150 shows as 99.
		int unread = (Integer) item.get("unRead");
		if (unread == 0) {
			holder.unread_preant.setVisibility(View.INVISIBLE);
		} else {
			holder.unread_preant.setVisibility(View.VISIBLE);
			if (unread > 99) {
				unread = 99;
			}
			holder.unread.setText(unread + "");
		}
		return convertView;
	}
}
