/*
 * Renders stored verification messages for friends, groups and communities as rows whose title,
 * name, description and status depend on the message "tag". Rows for incoming requests show an
 * accept button. Pressing it rewrites the tag of the stored message through the activity's message
 * store, sends an accepting reply through MessageAction.handRequest, then calls the activity's
 * setUI. Tapping the avatar opens the sender's card through UserAction.toCard.
 */
package com.pelnevia.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.adapter.MyBaseAdapter;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.MessageAction;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.msg.CheckListActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class CheckListAdapter extends MyBaseAdapter {

	/**
	 * Concrete activity type, needed for getDbMsg and setUI.
	 */
	private CheckListActivity act;
	private MyApp app;
	private boolean hasLoad = false;
	private User user;

	public CheckListAdapter(CheckListActivity act) {
		super(act);
		this.act = act;
		app = MyApp.getApp(act);
		user = app.getUser_2();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_check, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_check_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_check_title);
			holder.desc = (TextView) convertView.findViewById(R.id.item_check_detail);
			holder.time = (TextView) convertView.findViewById(R.id.item_check_time);
			holder.name = (TextView) convertView.findViewById(R.id.item_check_nickname);
			holder.support = (TextView) convertView.findViewById(R.id.item_check_support);
			holder.btn = (Button) convertView.findViewById(R.id.item_check_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = listItem.get(position);
		String title = "";
		String name = "";
		String desc = "";
		String time = CommonUtil.getTime(item.get("date"));// 时间格式

		// The "content" text follows the "附加消息:" prefix; the answer branches below replace it with
		// fixed text.
		desc = "附加消息:" + (String) item.get("content");
		String senderName = (String) item.get("senderName");
		String groupName = (String) item.get("groupName");
		// "accepter" must be present as an Integer, or the cast throws before any row is bound.
		int request = (Integer) item.get("accepter");
		String tag = (String) item.get("tag");
		// 初始化
		if ("reqAddFriend".equals(tag)) {
			name = senderName;
			title = "好友申请";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setTag(item);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				//点击确定按钮，改为已同意
				public void onClick(View v) {
					@SuppressWarnings("unchecked")
					Map<String, Object> item = (Map<String, Object>) v.getTag();
					// Round-trips the map through JSON to get a Msg with the same fields. The
					// stored copy is saved as "refusedAddFriend", which this adapter labels "已同意",
					// while the reply sent out carries "agreeAddFriend".
					Msg msg = JSON.parseObject(JSON.toJSONString(item), Msg.class);
					
					msg.setTag("refusedAddFriend");
					act.getDbMsg().update(msg);
					
					msg.setTag("agreeAddFriend");
					MessageAction.handRequest(msg, app);
					act.setUI();
				}
			});
		} else if ("agreeAddFriend".equals(tag)) {
			//结果被动接受
			name = senderName;
			title = "验证通知";
			desc = "对方已同意添加你为好友";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);
		} else if ("refuseAddFriend".equals(tag)) {
			name = senderName;
			title = "验证通知";
			desc = "对方拒绝添加你为好友";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);
		} else if ("refusedAddFriend".equals(tag)) {
			// 主动接受
			name = senderName;
			// Tags of this form record an answer already given here, so the row shows a status
			// label instead of the button. "refused…" tags show "已同意" and "agreed…" tags show
			// "已拒绝".
			title = "好友申请";
			holder.support.setVisibility(View.VISIBLE);
			holder.support.setText("已同意");
			holder.btn.setVisibility(View.GONE);
		} else if ("agreedAddFriend".equals(tag)) {
			name = senderName;
			title = "好友申请";
			holder.support.setVisibility(View.VISIBLE);
			holder.support.setText("已拒绝");
			holder.btn.setVisibility(View.GONE);
		} else if ("reqJoinGroup".equals(tag)) {
			// Group requests use the group name as the row name and the same accept sequence with
			// the group tags.
			name = groupName;
			title = "入群申请";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setTag(item);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					@SuppressWarnings("unchecked")
					Map<String, Object> item = (Map<String, Object>) v.getTag();
					Msg msg = JSON.parseObject(JSON.toJSONString(item), Msg.class);
					
					msg.setTag("refusedJoinGroup");
					act.getDbMsg().update(msg);
					
					msg.setTag("agreeJoinGroup");
					MessageAction.handRequest(msg, app);
					act.setUI();
				}
			});
		} else if ("agreeJoinGroup".equals(tag)) {
			// 加入群被动接受
			name = groupName;
			title = "验证通知";
			desc = "群主已同意加入群";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);
		} else if ("refuseJoinGroup".equals(tag)) {
			name = groupName;
			title = "验证通知";
			desc = "群主已拒绝加入群";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);
		} else if ("refusedJoinGroup".equals(tag)) {
			name = groupName;
			title = "入群申请";
			holder.support.setVisibility(View.VISIBLE);
			holder.support.setText("已同意");
			holder.btn.setVisibility(View.GONE);
		} else if ("agreedJoinGroup".equals(tag)) {
			name = groupName;
			title = "入群申请";
			holder.support.setVisibility(View.VISIBLE);
			holder.support.setText("已拒绝");
			holder.btn.setVisibility(View.GONE);
		} else if ("reqJoinCircle".equals(tag)) {
			// 加入社区
			name = groupName;
			title = "加入社区申请";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setTag(item);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					@SuppressWarnings("unchecked")
					Map<String, Object> item = (Map<String, Object>) v.getTag();
					Msg msg = JSON.parseObject(JSON.toJSONString(item), Msg.class);
					
					// The community accept stores "agreedJoinCircle", which is labelled "已同意".
					msg.setTag("agreedJoinCircle");
					act.getDbMsg().update(msg);
					
					msg.setTag("agreeJoinCircle");
					MessageAction.handRequest(msg, app);
					act.setUI();
				}
			});
		} else if ("agreeJoinCircle".equals(tag)) {
			name = groupName;
			title = "验证通知";
			desc = "社长已同意加入该社区";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);

			hasLoad = true;
		} else if ("refuseJoinCircle".equals(tag)) {
			name = groupName;
			title = "验证通知";
			desc = "社长已拒绝加入该社区";
			holder.support.setVisibility(View.GONE);
			holder.btn.setVisibility(View.GONE);
		} else if ("agreedJoinCircle".equals(tag)) {
			name = groupName;
			title = "加入社区申请";
			holder.support.setVisibility(View.VISIBLE);
			holder.support.setText("已同意");
			holder.btn.setVisibility(View.GONE);
		} else if ("refusedJoinCircle".equals(tag)) {
			name = groupName;
			title = "加入社区申请";
			holder.support.setVisibility(View.VISIBLE);
			holder.support.setText("已拒绝");
			holder.btn.setVisibility(View.GONE);
		} else {
			// Any other tag gets a generic title, an empty name and an empty description.
			title = "已处理";
			desc = "";
			holder.btn.setVisibility(View.GONE);
		}
		
		holder.desc.setText(desc);
		holder.title.setText(title);
		holder.name.setText(name);
		// The sender id is kept in the avatar's tag, so the listener below opens the card of the
		// row currently bound. "sender" must be an Integer.
		holder.iv.setTag(item.get("sender"));
		holder.time.setText(time);
		ImgLoader.loadAvator(act, holder.iv, item.get("avator"));
		
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sender = (Integer) v.getTag();
				UserAction.toCard(act, sender);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView title;
		public TextView desc;
		public TextView time;
		public TextView name;
		public TextView support;
		public Button btn;
	}
}
