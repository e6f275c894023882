/*
 * Backs a two-level friend list: parentList holds group names in display order, and childMap maps
 * each name to its friends, each a map of fields. Callers fill the list through getParentList and
 * supply the map through setChildMap. Every count and lookup then goes from a position in
 * parentList, through the name, into childMap. Child rows show the avatar, nick, online state with
 * last activity time, and note; group rows show the name with an arrow that follows expansion.
 */
package com.pelnevia.im.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.view.NickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListAdapter extends BaseExpandableListAdapter {

	private BaseActivity act;
	private LayoutInflater mInflater;
	/**
	 * Keyed by the strings in parentList; a group whose name has no entry here has no children.
	 */
	private Map<String, List<Map>> childMap = new HashMap<String, List<Map>>();
	private List<String> parentList = new ArrayList<String>();

	public FriendListAdapter(BaseActivity activity) {
		this.act = activity;
		this.mInflater = LayoutInflater.from(activity);
	}

	public Map<String, List<Map>> getChildMap() {
		return childMap;
	}

	public void setChildMap(Map<String, List<Map>> childMap) {
		this.childMap = childMap;
	}

	/**
	 * Returns the live list, so callers add group names to it directly.
	 */
	public List<String> getParentList() {
		return parentList;
	}

	/**
	 * 获得指定位置的子项
	 */
	@Override
	public Map getChild(int groupPosition, int childPosition) {
		String text = parentList.get(groupPosition);
		List<Map> list = childMap.get(text);
		// A group with no child list yields null here, and getChildrenCount reports 0 for such a
		// group.
		return list == null ? null : list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only their positions, unique within one group, and hasStableIds returns
		// false.
		return childPosition;
	}

	/**
	 * 获得子项的布局
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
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
		Map item = getChild(groupPosition, childPosition);
		// 信息
		holder.vip.setVisibility(View.GONE);
		holder.title.setText(19, Color.DKGRAY, item);
		int sex = (Integer) item.get("sex");
		// Sex 0 is shown as male; any other value is shown as female.
		if (sex == 0) {
			holder.sex.setBackgroundResource(R.drawable.bg_male);
		} else {
			holder.sex.setBackgroundResource(R.drawable.bg_female);
		}
		Object birthday = item.get("birthday");
		String ssex = getSex(sex);
		// With no birthday, or an age of 0 or less, a question mark is shown, e.g. '♂ ?  '; age 7
		// gives '♂ 7  ' and age 25 gives '♂25 '.
		if (birthday != null) {
			int age = CommonUtil.getAge((String) birthday);
			if (age <= 0) {
				holder.sex.setText(ssex + " ?  ");
			} else if (age < 10) {
				holder.sex.setText(ssex + " " + age + "  ");
			} else {
				holder.sex.setText(ssex + age + " ");
			}
		} else {
			holder.sex.setText(ssex + " ?  ");
		}

		// 头像
		ImgLoader.loadAvator(act, holder.iv, item.get("avator"), R.drawable.avator);
		holder.sex.setVisibility(View.GONE);
		int online = (Integer) item.get("online");
		String ol;
		// Online 0 is shown as offline and any other value as online, and the last active time is
		// appended after the marker.
		if (online == 0) {
			ol = "[离线]";
		} else {
			ol = "[在线]";
		}
		holder.other.setText(ol);
		holder.other.append(CommonUtil.getTime(item.get("active")));
		// 用户信息
		holder.iv.setTag(item.get("id"));
		// Tapping the avatar opens the card for the id stored in its tag when the row was last
		// bound.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = (Integer) v.getTag();
				UserAction.toCard(act, id);
			}
		});
		// 备注
		Object note = item.get("note");
		// The note is cleared when absent; otherwise a recycled row would keep the previous
		// friend's note.
		if (note != null) {
			holder.desc.setText((String) note);
		} else {
			holder.desc.setText("");
		}
		return convertView;
	}

	/**
	 * Uses the same rule as the background choice: 0 gives ♂ and anything else gives ♀.
	 */
	private String getSex(int sex) {
		return sex == 0 ? "♂" : "♀";
	}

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

	@Override
	public int getChildrenCount(int groupPosition) {
		String text = parentList.get(groupPosition);
		List<Map> list = childMap.get(text);
		return list == null ? 0 : list.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 获得一级列表的视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friend_parent, null);
			holder = new ParentHolder();
			holder.tv_text = (TextView) convertView.findViewById(R.id.item_friend_parent_text);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_friend_parent_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}
		String text = getGroup(groupPosition);
		holder.tv_text.setText(text);
		if (isExpanded) {
			holder.iv.setImageResource(R.drawable.arrow_down);
		} else {
			holder.iv.setImageResource(R.drawable.arrow_right);
		}
		return convertView;
	}

	class ParentHolder {
		TextView tv_text;
		ImageView iv;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 指定组位置的孩子是否可以被选择
	 * 
	 * @return true
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
