/*
 * Shared row binding for user lists. getView inflates or reuses an item_user row and fills the
 * common parts from the item map: nickname, sex badge with age, do-not-disturb mark with the note,
 * and avatar. It then calls the abstract setItem, so each subclass adds or overrides its own text
 * on the same ViewHolder.
 */
package com.pelnevia.im.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.view.NickView;

import java.util.Map;

public abstract class BaseUserAdapter extends MyBaseAdapter{

	public BaseUserAdapter(BaseActivity act) {
		super(act);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_user_img);
			holder.title = (NickView) convertView.findViewById(R.id.item_user_title);
			holder.vip = (TextView) convertView.findViewById(R.id.item_user_vip);
			holder.coin = (TextView) convertView.findViewById(R.id.item_user_coin);
			holder.circle = (TextView) convertView.findViewById(R.id.item_user_circle);
			holder.sex = (TextView) convertView.findViewById(R.id.item_user_sex);
			holder.other = (TextView) convertView.findViewById(R.id.item_user_other);
			holder.desc = (TextView) convertView.findViewById(R.id.item_user_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = listItem.get(position);
		
		//一系列的赋值
		holder.vip.setVisibility(View.GONE);
		holder.desc.setText("");
		if (item.get("state") != null) {
			// A positive "state" starts the description with "[请勿打扰]", and the note appended below
			// follows it.
			int state = (Integer) item.get("state");
			if (state > 0) {
				holder.desc.setText("[请勿打扰]");
			}
		}
		//显示昵称 
		holder.title.setText(19, Color.DKGRAY, item);
		//处理性别
		int sex = (Integer) item.get("sex");
		if(sex == 0){
			holder.sex.setBackgroundResource(R.drawable.bg_male);
		}else{
			holder.sex.setBackgroundResource(R.drawable.bg_female);
		}
		Object birthday = item.get("birthday");
		String ssex = getSex(sex);
		if (birthday != null) {
			int age = CommonUtil.getAge((String) birthday);
			// The padding keeps the badge text a similar length. Age 5 gives "♂ 5  " and age 23
			// gives "♂23 ". A missing birthday or an age of zero or less gives "♂ ?  ".
			if (age <= 0) {
				holder.sex.setText(ssex+" ?  ");
			} else if (age < 10) {
				holder.sex.setText(ssex+" "+age+"  ");
			}else {
				holder.sex.setText(ssex+age+" ");
			}
		} else {
			holder.sex.setText(ssex+" ?  ");
		}
		
		//显示个性签名
		Object note = item.get("note");
		if (note != null) {
			holder.desc.append((String) note);
		} else {
			holder.desc.append("");
		}
		
		//显示头像
		ImgLoader.loadAvator(act, holder.iv, item.get("avator"),R.drawable.avator);
		
		//具体的附加信息由子类显示
		setItem(holder, position);
		
		return convertView;
	}
	
	private String getSex(int sex) {
		return sex==0?"♂":"♀";
	}

	public abstract void setItem(final ViewHolder holder, int position);

	public class ViewHolder {
		public ImageView iv;
		public NickView title;

		public TextView vip;
		public TextView coin;
		public TextView circle;
		public TextView sex;
		
		public TextView other;
		public TextView desc;
	}

}
