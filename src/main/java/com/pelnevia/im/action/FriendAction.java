/*
 * Manages the current user's custom friend groups and per-friend settings. The groups live in the
 * user's friendGroup string, joined by '-'. getFriendGroupList splits that string, drops
 * duplicates and caps the count by vip level. The add and delete dialogs edit that list, join it
 * again, save it through UserAction.editUser and store the user back in MyApp. Moving a friend and
 * setting a remark each send an updateFriendInfo request instead.
 */
package com.pelnevia.im.action;

import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.dialog.EditDialog;
import com.nzh.cmn.dialog.ListDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.utils.NzhUtil;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendAction {

	private User user;
	private MyApp app;
	private BaseActivity act;

	public FriendAction(BaseActivity act) {
		this.act = act;
		this.app = MyApp.getApp(act);
		this.user = app.getUser_2();
	}

	/**
	 * Returns true only if both strings pass NzhUtil.checkObj and friendParent exactly equals one
	 * of the '-'-separated entries.
	 */
	public static boolean checkHasGroup(BaseActivity act, String friendParent) {
		boolean has = false;
		User user = MyApp.getApp(act).getUser_2();
		String friendGroup = user.getFriendGroup();
		if (NzhUtil.checkObj(friendGroup) && NzhUtil.checkObj(friendParent)) {

			List<String> split = Arrays.asList(friendGroup.split("-"));
			has = split.contains(friendParent);

		}
		return has;
	}

	public static List<String> getFriendGroupList(BaseActivity act) {
		User user = MyApp.getApp(act).getUser_2();
		String friendGroup = user.getFriendGroup();
		List<String> list = new ArrayList<String>();
		int vip = user.getVip();

		if (NzhUtil.checkObj(friendGroup)) {
			list = Arrays.asList(friendGroup.split("-"));
			// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
			// duplicates are removed.
			List<String> list2 = new ArrayList<String>(list);
			list = checkExitst(list2);
			// The caps are 3 groups for vip 0, 10 for any other vip below 12, and 30 otherwise.
			// For example, vip 5 with 12 groups keeps the first 10.
			if (vip == 0 && list.size() > 3) {
				list = list.subList(0, 3);
			} else if (vip < 12 && list.size() > 10) {
				list = list.subList(0, 10);
			} else if (list.size() > 30) {
				list = list.subList(0, 30);
			}
		}
		return list;
	}

	/**
	 * A LinkedHashSet drops later duplicates and keeps the order of first appearance, so
	 * ["a","b","a"] becomes ["a","b"].
	 */
	public static List<String> checkExitst(List<String> list) {
		Set<String> set = new LinkedHashSet<String>();
		for (String string : list) {
			set.add(string);
		}
		list = new ArrayList<String>(set);
		return list;
	}

	public void delFriendGroup() {
		final List<String> list = getFriendGroupList(act);
		// With no custom group, only a toast is shown and no dialog opens.
		if (list.size() == 0) {
			ToastUtil.show(act, "您还没有新建自定义分组");
			return;
		} else {
			// "取消" is added as the dialog's cancel entry, and picking it does nothing.
			list.add("取消");
		}

		ListDialog dialog = new ListDialog(act, "选择删除分组", list);
		dialog.setOnListClickListener(new ListDialog.OnListClickListener() {

			@Override
			public void onClick(String item) {
				if (!item.equals("取消")) {
					list.remove(item);
					// The picked group and the cancel entry both come out before the list is
					// joined. "取消" cannot be a real group name, because addFriendGroup rejects it.
					list.remove("取消");
					String friendGroup = NzhUtil.joinByExpr(list, "-");
					user.setFriendGroup(friendGroup);
					UserAction.editUser(user, act, "删除成功");
					// The user object was already changed in place, so the app is handed the same
					// instance that editUser sent.
					app.setUser(user);
				}
			}
		});
	}

	public void moveFriendGroup(final int friendId) {
		final List<String> list = getFriendGroupList(act);
		// The dialog opens even with no groups, and then offers only the cancel entry.
		list.add("取消");
		ListDialog dialog = new ListDialog(act, "选择移动分组", list);
		dialog.setOnListClickListener(new ListDialog.OnListClickListener() {

			@Override
			public void onClick(String item) {
				if (!item.equals("取消")) {
					Action action = new Action("updateFriendInfo", "user");
					action.put("id", user.getId());
					action.put("friendId", friendId);
					action.put("friendParent", item);
					JsonTask task = new JsonTask(action);
					task.start(new TaskListener() {

						@Override
						public void onExecute(Map<String, Object> map) {
							JsonTask.Prompt(act, map, "移动成功");
						}

						@Override
						public void onErr(String action, String json) {

						}
					});
				}
			}
		});
	}

	public void addFriendGroup() {
		EditDialog dialog = new EditDialog(act, "请输入分组名称");
		dialog.setOnEditListener(new EditDialog.OnEditListener() {

			@Override
			public void onFinish(String result) {
				// "我的好友" is reserved. "取消" would clash with the dialog's cancel entry, and '-'
				// would break the split on the separator.
				if (result.equals("我的好友")) {
					ToastUtil.show(act, "该分组名称禁止使用");
					return;
				} else if (result.equals("取消") || result.contains("-")) {
					ToastUtil.show(act, "分组名称不能包含特殊词语和字符");
					return;
				}
				List<String> list = getFriendGroupList(act);
				// A name is added only if it is not already in the capped list.
				if (list.contains(result)) {
					ToastUtil.show(act, "好友分组已存在！");
				} else {
					list.add(result);
					String friendGroup = NzhUtil.joinByExpr(list, "-");
					user.setFriendGroup(friendGroup);
					UserAction.editUser(user, act, "添加成功");
					app.setUser(user);
				}

			}
		});
	}

	public void addRemark(final int friendId) {
		EditDialog dialog = new EditDialog(act, "请输入备注信息");
		dialog.setOnEditListener(new EditDialog.OnEditListener() {

			@Override
			public void onFinish(String result) {
				// The remark is sent exactly as typed, with no check for an empty string.
				Action action = new Action("updateFriendInfo", "user");
				action.put("id", user.getId());
				action.put("friendId", friendId);
				action.put("remark", result);
				JsonTask task = new JsonTask(action);
				task.start(new TaskListener() {

					@Override
					public void onExecute(Map<String, Object> map) {
						JsonTask.Prompt(act, map, "备注成功");

					}

					@Override
					public void onErr(String action, String json) {

					}
				});
			}
		});
	}
}
