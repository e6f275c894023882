/*
 * Sends message requests through Action. handRequest turns a received request message into a reply
 * from the current user and posts it as checkMessage. loadAllMsg fetches all messages for the user
 * and passes the reply map, turned back into JSON, to MsgAccepter.dispense.
 */
package com.pelnevia.im.action;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.listener.TaskListener;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.net.MsgAccepter;

import java.util.Map;

public class MessageAction {

	public static void handRequest(Msg msg, MyApp app) {
		msg.setAvator(app.getUser_2().getAvator());
		msg.setDate(System.currentTimeMillis());
		// The accepter must take the old sender before the sender is overwritten with the current
		// user's id, or the reply would go to the user themselves.
		msg.setAccepter(msg.getSender());
		msg.setSender(app.getUser_2().getId());
		msg.setSenderName(app.getUser_2().getNickname());
		Action action = new Action("checkMessage", "msg");
		action.put("msg", JSON.toJSONString(msg));
		action.post();
	}

	public static void loadAllMsg(final MyApp app, String from) {
		Action action = new Action("loadAllMessage", "msg");
		action.put("from", from);
		action.put("id", app.getUser_2().getId());
		JsonTask task = new JsonTask(action);
		task.start(new TaskListener() {

			@Override
			public void onExecute(Map<String, Object> map) {
				MsgAccepter.dispense(app, JSON.toJSONString(map), null);
			}

			@Override
			public void onErr(String action, String json) {

			}
		});
	}
}
