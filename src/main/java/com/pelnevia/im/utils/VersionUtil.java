/*
 * Reads the installed version name and asks the server whether a newer one exists. updateVersion
 * sends the current version and user id as a common/updateVersion action and reports the outcome
 * on the given TextView: an up-to-date message, the new version with a download link, or the error
 * text.
 */
package com.pelnevia.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.action.HostUtil;
import com.pelnevia.im.myapp.MyApp;

import java.util.Map;

/**
 * 版本信息
 */
public class VersionUtil {

	public static String getAppVersionName(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, such as the package not being found, gives "".
			return "";
		}
	}

	/** 向服务器查询新版本(common/updateVersion), 显示在tv上, 点击下载 */
	public static void updateVersion(final Activity act, final TextView tv) {
		Action action = new Action("updateVersion", "common");
		action.put("version", getAppVersionName(act));
		action.put("id", MyApp.getApp(act).getUser_2().getId());
		new JsonTask(action).start(new TaskListener() {
			@Override
			public void onExecute(Map<String, Object> map) {
				String version = (String) map.get("version");
				// A missing version key in the reply means no update is available.
				if (version == null) {
					tv.setText("已是最新版本");
					return;
				}
				// The version entry is itself a JSON string, so it is parsed again to read its
				// version and url fields.
				Map<String, Object> v = JSON.parseObject(version);
				// The server returns a relative path, so the image host is prepended to form the
				// download address.
				final String url = HostUtil.getImageHost() + CommonUtil.getString(v.get("url"));
				tv.setText(CommonUtil.getString(v.get("version")) + " 点击下载");
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The download is handed to whatever app handles ACTION_VIEW for that URL.
						act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
			}

			@Override
			public void onErr(String json, String err) {
				tv.setText(err);
			}
		});
	}
}
