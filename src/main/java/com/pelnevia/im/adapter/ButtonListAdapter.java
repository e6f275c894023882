/*
 * Menu-style list where each row is a title and an icon drawable added through add. getView
 * decodes each icon once and keeps the Bitmap in the row's map under "img" for later binds. Rows
 * are spaced by title, so selected entries start a new block.
 */
package com.pelnevia.im.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.nzh.cmn.ui.SuperActivity;
import com.pelnevia.im.R;

import java.util.HashMap;
import java.util.Map;

public class ButtonListAdapter extends MyBaseAdapter {

	public ButtonListAdapter(SuperActivity act) {
		super(act);
	}
	
	/**
	 * icon is a drawable resource id; it is decoded lazily in getView, not here.
	 */
	public void add(String title, int icon) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("icon", icon);
		listItem.add(map);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_community, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.btn_item_icon);
			holder.arrow = (ImageView) convertView.findViewById(R.id.btn_item_arrow);
			holder.title = (TextView) convertView.findViewById(R.id.btn_item_title);
			holder.parent = (RelativeLayout) convertView.findViewById(R.id.btn_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = listItem.get(position);
		//显示列表项目名称
		String title = item.get("title").toString();
		holder.title.setText(title);
		
		//缓存图标位图，以及一大块模块间间隔
		if(item.get("img") == null){
			// Stored in the item map so later binds of this row skip decoding; the Bitmap lives as
			// long as the list item.
			Bitmap img = getBitmap((Integer)item.get("icon"));
			item.put("img", img);
			holder.icon.setImageBitmap(img);
		}else{
			holder.icon.setImageBitmap((Bitmap)item.get("img"));
		}
	
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Titles containing any of these three texts get a 20-pixel top gap that opens a new
		// section. All others get -3, which pulls the row up 3 pixels against the one above.
		if(title.contains("附近的人") || 
				title.contains("摇一摇") || 
				title.contains("布告栏")){
			lp.setMargins(0, 20, 0, 0);
		}else{
			lp.setMargins(0, -3, 0, 0);
		}
		holder.parent.setLayoutParams(lp);
		return convertView;
	}
	
	private Bitmap getBitmap(int id){
		return BitmapFactory.decodeResource(act.getResources(), id);
	}
	
	private class ViewHolder {
		public RelativeLayout parent;
		public ImageView icon;
		public ImageView arrow;
		public TextView title;
	}
	
}
