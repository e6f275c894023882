/*
 * Fills the user rows of a group member list, built on BaseUserAdapter's holder, with
 * group-specific parts. An owner label comes before each hobby line, and the owner gets a remove
 * link on every other member. Removing asks for confirmation, posts a removeUserFromGroup request
 * with the member and group ids, and drops the row from the list at once.
 */
package com.pelnevia.im.adapter;

import android.graphics.Paint;
import android.view.View;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.SelectDialog;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.group.GroupMemberActivity;
import com.pelnevia.im.utils.CommonUtil;

import java.util.Map;

public class GroupMemberLAdapter extends BaseUserAdapter {
	private GroupMemberActivity act;
	private MyApp app;
	private Group group;

	public GroupMemberLAdapter(GroupMemberActivity act, Group group) {
		super(act);
		this.act = act;
		this.app = MyApp.getApp(act);
		this.group = group;
	}

	@Override
	public void setItem(com.pelnevia.im.adapter.BaseUserAdapter.ViewHolder holder, int position) {
		Map<String, Object> item = this.listItem.get(position);
		// 用户信息
		int owner = group.getOwner();
		int myId = app.getUser_2().getId();
		int userId = (Integer) item.get("id");
		// Comparing each member id with the group's owner id marks the owner's row; other rows are
		// cleared first because holders are reused.
		if (owner == userId) {
			holder.other.setText("[群主]");
		} else {
			holder.other.setText("");
		}
		holder.other.append(CommonUtil.getString(item.get("hobby")));
		// 删除按钮
		if (owner == myId && userId != owner) {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText("移除群组");
			holder.desc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.desc.setTag(position);
			holder.desc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					deleteDialog(position);
				}
			});
		} else {
			holder.desc.setVisibility(View.INVISIBLE);
		}
	}

	public void deleteDialog(final int position) {
		SelectDialog dialog = new SelectDialog(act, "确认移除该用户");
		dialog.setOnSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onConfirm() {
				int id = (Integer) listItem.get(position).get("id");
				Action action = Action.build(act, "removeUserFromGroup", "group");
				action.put("friendId", id);
				action.put("groupId", group.getId());
				JsonTask task = new JsonTask(action);
				task.post();
				// The row is removed right after the request is posted, without waiting for the
				// result.
				listItem.remove(position);
				notifyDataSetChanged();
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
