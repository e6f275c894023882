/*
 * Starts the app's screens with their intent extras. to() is the common path: it adds an optional
 * single string extra and adds FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity, which
 * Android requires to start an activity from such a Context. Private and group chats pass part of
 * their state through UserData and GroupData rather than through extras, so those stores must be
 * filled before the page starts.
 */
package com.pelnevia.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.ui.ContentActivity;
import com.nzh.cmn.ui.ImageActivity;
import com.nzh.cmn.ui.PhotoActivity;
import com.pelnevia.im.action.HostUtil;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.ui.common.WebViewActivity;
import com.pelnevia.im.ui.msg.DlgGroupActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.user.UserActivity;

import java.util.Map;

/**
 * 页面跳转
 */
public class IntentUtil {

	/** 相册请求码 (不能为2, 2是拍照) */
	public static final int PHOTO = 1;

	public static void to(Context c, Class<?> cls) {
		to(c, cls, null, null);
	}

	public static void to(Context c, Class<?> cls, String key, String value) {
		Intent intent = new Intent(c, cls);
		if (key != null)
			intent.putExtra(key, value);
		// Without NEW_TASK, starting an activity from an application or service Context throws an
		// exception.
		if (!(c instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/** 后台管理页面 */
	public static void consoleTo(Activity act, Class<?> cls) {
		to(act, cls);
	}

	/** 传递列表项, 以json */
	public static void putItemTo(Activity act, Class<?> cls, Map<String, Object> item) {
		// The whole row map travels as one fastjson string under the "json" key, so the receiver
		// must parse it back.
		to(act, cls, "json", JSON.toJSONString(item));
	}

	public static void toContentActivity(Activity act, String title, String content) {
		Intent intent = new Intent(act, ContentActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		act.startActivity(intent);
	}

	public static void toFriendData(Activity act, String user) {
		to(act, UserActivity.class, "user", user);
	}

	/** 群聊, 群组先存入GroupData */
	public static void toGroup(Activity act, String name) {
		// Only the name is sent; the caller must call GroupData.setGroup beforehand, as
		// SessionActivity.open does.
		to(act, DlgGroupActivity.class, "name", name);
	}

	public static void toImage(Activity act, String url) {
		// Relative paths get the image host prepended; http URLs, absolute local paths starting
		// with "/" and null pass through unchanged.
		to(act, ImageActivity.class, "url", url == null || url.startsWith("http") || url.startsWith("/") ? url : HostUtil.getImageHost() + url);
	}

	/** 相册选图, 结果码6666 */
	public static void toPhotoActivity(Activity act, int max) {
		Intent intent = new Intent(act, PhotoActivity.class);
		intent.putExtra("max", max);
		// The result returns to the caller's onActivityResult under request code PHOTO (1).
		act.startActivityForResult(intent, PHOTO);
	}

	/** 私聊, 好友id存入UserData */
	public static void toPrivilege(Activity act, int friendId, String name, String avator) {
		// The friend id is handed over through UserData, not the intent, so the chat page reads it
		// from there.
		UserData.setFriendId(act, friendId);
		Intent intent = new Intent(act, DlgPrivilegeActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("avator", avator);
		act.startActivity(intent);
	}

	public static void toWeb(Activity act, String url, String title) {
		Intent intent = new Intent(act, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}
}
