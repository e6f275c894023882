/*
 * Builds, sends and encrypts requests to the server's action path from HostUtil. build makes a
 * request that already carries the current user's id and username, plus the value stored under the
 * "paassword" key. encrypt turns the parameter map into JSON and DES-encrypts it, and decrypt
 * reverses a reply. post hands the request to a JsonTask.
 */
package com.pelnevia.im.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.BaseAction;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.utils.DESCoder;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;

public class Action extends BaseAction {
	public Action(String action, String module) {
		super(action, module);
	}

	public static Action build(Context context, String action, String module) {
		MyApp app = MyApp.getApp(context);
		User user = app.getUser_2();
		Action action2 = new Action(action, module);
		// build needs MyApp to hold a user, since the result of getUser_2 is used without a check.
		action2.put("id", user.getId());
		action2.put("username", user.getUsername());
		action2.put("password", UserData.getString(app, "paassword"));
		return action2;
	}

	@Override
	public void post() {
		JsonTask task = new JsonTask(this);
		task.post();
	}

	@Override
	protected String getPath() {
		return HostUtil.getPath();
	}

	@Override
	public String encrypt() {
		String encrypt = JSON.toJSONString(map);
		try {
			encrypt = DESCoder.encrypt(encrypt);
		} catch (Exception e) {
			// A failed encryption yields an empty string instead of throwing, and decrypt does the
			// same for a reply it cannot decode.
			encrypt = "";
			e.printStackTrace();
		}
		return encrypt;
	}

	@Override
	public String decrypt(String result) {
		try {
			result = DESCoder.decrypt(result);
		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}
}
