/*
 * Sends user-related requests to the server and applies the replies to the app-wide user held by
 * MyApp. Each request is an Action naming a method and the "user" module, plus key-value
 * parameters. A request either runs through a JsonTask whose TaskListener handles the reply map,
 * or is fired with post() when no reply is read. Accepted replies replace the global user through
 * app.setUser, and failures show a toast or send the user back to LoginActivity.
 */
package com.pelnevia.im.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.bean.FileURL;
import com.nzh.cmn.dialog.LoadingDialog;
import com.nzh.cmn.listener.TaskListener;
import com.nzh.cmn.ui.SuperActivity;
import com.nzh.cmn.utils.ToastUtil;
import com.pelnevia.im.listener.LocationListener;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.BaseActivity;
import com.pelnevia.im.ui.user.LoginActivity;
import com.pelnevia.im.ui.user.UserActivity;
import com.pelnevia.im.utils.CommonUtil;
import com.pelnevia.im.utils.IntentUtil;

import java.util.Map;

public class UserAction {
	
	/**
	 * Re-runs the login request to check the session. Any result other than "success" finishes the
	 * given activity and opens LoginActivity; on success the "user" JSON, when present, becomes
	 * the global user. Network errors are ignored, so the screen stays as it is.
	 */
	public static void updateByLogin(final Activity act) {
		final MyApp app = MyApp.getApp(act);
		Action action = Action.build(act, "login", "user");
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> map) {
				String result = (String) map.get("result");
				if (!result.equals("success")) {
					act.finish();
					IntentUtil.to(act, LoginActivity.class);
				} else {
					String json = (String) map.get("user");
					if (json != null) {
						User user = JSON.parseObject(json, User.class);
						app.setUser(user);
					}
				}
			}
			public void onErr(String json, String err) {

			}
		});
	}
	
	/**
	 * Same as the three-argument version, with "修改成功" as the success toast.
	 */
	public static void editUser(User user, BaseActivity act) {
		editUser(user,act,"修改成功");
	}
	
	/**
	 * 把user用户提交到服务器的方法
	 * @param user
	 * @param act
	 * @param msg
	 */
	public static void editUser(final User user, final BaseActivity act, final String msg) {
		Action action = Action.build(act, "editUser", "user");
		action.put("userId", user.getId());
		action.put("nickname", user.getNickname());
		action.put("note", user.getNote());
		action.put("adress", user.getAdress());
		action.put("birthday", user.getBirthday());
		action.put("emotion", user.getEmotion());
		action.put("value", user.getValue());
		action.put("avator",user.getAvator());
		action.put("vip",user.getVip());
		action.put("role",user.getRole());
		action.put("friendGroup",user.getFriendGroup());
		action.put("androidCode",CommonUtil.getAndroidSDKVersion());

		JsonTask task=new JsonTask(action);
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> map) {
				String result = (String) map.get("result");
			
				// Comparing from the constant keeps a missing "result" from throwing. The User
				// instance that was sent becomes the global user only after the server accepts it;
				// any other result text is shown as it is.
				if ("success".equals(result)) {
					ToastUtil.show(act, msg);
					MyApp.getApp(act).setUser(user);
				} else {
					ToastUtil.show(act, result);
				}
			}
			public void onErr(String json, String err) {
				Toast.makeText(act, "网络错误,修改失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 更新用户头像至服务器
	 * @param act
	 * @param path
	 */
	public static void setAvatar(final BaseActivity act, String path) {
		final FileURL fileUrl = new FileURL("avator", path);
		final MyApp app = MyApp.getApp(act);
		final User user = app.getUser_2();
		// The server record is pointed at the new file's URL first, under a loading dialog. The
		// file itself is uploaded from the reply handler.
		Action action = Action.build(act, "editUser", "user");
		action.put("userId", user.getId());
		action.put("avator", fileUrl.getUrl());
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在上传");
		task.start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				// The upload is triggered on every reply, before the result is read. Only the
				// success branch deletes the previous avatar and moves the global user to the new URL.
				FileTask task = new FileTask(act, fileUrl);
				task.upLoadAvator();
				String result = (String) map.get("result");
				if (!result.equals("success")) {
					ToastUtil.show(act, result);
				} else {
					//删除原图片
					FileTask.delByUrl(user.getAvator(), null);
					user.setAvator(fileUrl.getUrl());
					app.setUser(user);
					ToastUtil.show(act, "上传成功!");
				}
			}

			@Override
			public void onErr(String json, String err) {
				ToastUtil.show(act, err);
			}
		});
	}
	

	
	public static void exit(final MyApp app) {
		// Carries only the current user's id and is built without a context; nothing reads the
		// reply.
		Action action = new Action("exit", "user");
		action.put("id", app.getUser_2().getId());
		action.post();
	}

	/**
	 * 删除好友
	 * @param friendId
	 * @param app
	 */
	public static void deleteFriend(int friendId, MyApp app) {
		User user = app.getUser_2();
		// Posted without a listener, so the outcome is not checked and nothing local changes here.
		Action action = Action.build(app, "deleteFriend", "user");
		action.put("myId", user.getId());
		action.put("friendId", friendId);
		action.post();
	}
	

	public static void toCard(Activity act, String user) {
		Intent intent = new Intent();
		intent.putExtra("user", user);
		intent.setClass(act, UserActivity.class);
		act.startActivity(intent);	
	}

	/**
	 * 跳转至某个用户名片
	 * @param act
	 * @param id
	 */
	public static void toCard(final SuperActivity act, final int id) {
		new LoadingDialog(act, "正在加载");
		final MyApp app = MyApp.getApp(act);
		User my = app.getUser_2();
		Action action;
		// For the user's own id the login request is reused, so the global user is refreshed along
		// with the card. Any other id is loaded by id, with myId sent alongside.
		if (my.getId() == id) {
			action = Action.build(act, "login", "user");
		} else {
			//获取好友状态
			action = new Action("loadUserById", "user");
			action.put("userId", id);
			action.put("myId", my.getId());
		}
		JsonTask task = new JsonTask(action);
		task.showLoading(act, "正在加载");
		task.start(new TaskListener() {
			public void onExecute(Map<String, Object> map) {
				// The branch follows the "action" value in the reply, not the choice made above. A
				// login reply without "user" closes the screen and opens LoginActivity instead of
				// a card. Otherwise the same "user" JSON goes to the card screen.
				String action = (String) map.get("action");
				String json = (String) map.get("user");
				if (action.equals("login")) {
					if (json == null) {
						act.finish();
						IntentUtil.to(act, LoginActivity.class);
						return;
					}
					//重新登录后去更新该全局用户信息
					app.setUser(JSON.parseObject(json, User.class));
				} else {
					String result = (String) map.get("result");
					if (!result.equals("success")) {
						ToastUtil.show(act, result);
						return;
					}
				}
				//跳转好友名片
				IntentUtil.toFriendData(act, json);
			}
			public void onErr(String json, String err) {
				Toast.makeText(act, "网络连接错误!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 上传位置信息
	 * @param c
	 */
	public static void upLoadLocation(BaseActivity c){
		// The listener posts the Action it is given and skips a null one, so nothing is sent when
		// no Action arrives.
		TcentLocation loc = new TcentLocation(c);
		loc.setListener(new LocationListener() {
			@Override
			public void onLocate(Action action) {
				if (action != null) {
					action.post();
				}
			}
		});
		loc.startLocation();
	}
}
