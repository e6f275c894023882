/*
 * Turns server packets into stored messages, server acknowledgements and UI refreshes. dispense
 * parses one JSON packet and builds a fresh MsgAccepter with its own DB helpers, and each known
 * key hands its JSON array of Msg to one handler. Every handler acknowledges each message over the
 * MINA session through callServer, most store it through DBMsg, and each ends with UIHandler
 * refreshes.
 */
package com.pelnevia.im.net;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.action.JsonTask;
import com.pelnevia.im.action.Action;
import com.pelnevia.im.data.BlackList;
import com.pelnevia.im.data.GroupData;
import com.pelnevia.im.data.Setting;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.db.DBSession;
import com.pelnevia.im.db.DBUser;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.model.Session;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.NotificationUtil;
import com.pelnevia.im.utils.TimestampUtil;
import com.pelnevia.im.utils.UIHandler;

import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * @Title 消息处理类
 */
public class MsgAccepter {

	private MyApp app;
	private Setting notice;
	private DBUser dbUser;
	private DBSession dbSession;
	private DBMsg dbMsg;
	private IoSession session;

	public MsgAccepter(MyApp app,IoSession session) {
		this.app = app;
		this.notice = app.getNotice();
		this.dbUser = new DBUser(app);
		this.dbSession = new DBSession(app);
		this.dbMsg = new DBMsg(app);
		this.session = session;
	}

	public static void dispense(MyApp app, String str, IoSession session) {
		Map<String, Object> msg = JSON.parseObject(str);
		MsgAccepter accpeter = new MsgAccepter(app,session);
		// Keys are checked in this fixed order and one packet may carry several; each value must
		// be a JSON string holding an array, since it is cast to String.
		if (msg.get("privilege") != null) {
			accpeter.handPrivilege((String) msg.get("privilege"));
		}
		if (msg.get("groupChat")!=null) {
			accpeter.handGroupMsg((String)msg.get("groupChat"));
		}
		if (msg.get("roomChat")!=null) {
			accpeter.handRoomMsg((String)msg.get("roomChat"));
		}
		if (msg.get("checkMessage")!=null) {
			accpeter.handCheckMsg((String)msg.get("checkMessage"));
		}
		if (msg.get("ackMessage")!=null) {
			accpeter.handAckMsg((String)msg.get("ackMessage"));
		}
		if (msg.get("bbsMessage")!=null) {
			accpeter.handBBSMsg((String)msg.get("bbsMessage"));
		}
	}

	/**
	 * 私信消息处理
	 * 
	 * @param sms
	 */
	public void handPrivilege(String sms) {
		List<Msg> list = JSON.parseArray(sms, Msg.class);
		boolean isNotice = false;		//是否通知
		// Ends as the last message of the batch and is what the system notification shows.
		Msg temp = null;				//用于通知
		for (Msg m : list) {
			temp = m;
			callServer(m);
			// Each private message is also posted as an ackMessage JsonTask with state 3, before
			// any filtering.
			Action action = new Action("ackMessage", "msg");
			action.put("state", 3);
			action.put("msg", JSON.toJSONString(m));
			JsonTask task = new JsonTask(action);
			task.post();
			int sender = m.getSender();
			// Sender ids of 100 or below are never filtered, even if listed; for example
			// blacklisted sender 50 is still stored.
			if (BlackList.contain(app, sender)&&sender>100) { // 是黑名单中的成员，忽略
				continue;
			}
			String tag = m.getTag();
			String acceptPush = UserData.getString(app, "accept_push");
			// Push messages are dropped only when accept_push is stored as the exact string false.
			if ("false".equals(acceptPush)&&"push".equals(tag)) {	// 不接受推送消息，且消息为推送信息，忽略
				continue;
			}
			TimestampUtil.addTimestamp(m, app, dbMsg);
			boolean hasAdd = dbMsg.addMessage(m);
			// Only when addMessage reports true does the message create a session entry and count
			// toward the alert.
			if (hasAdd) {
				Session session = new Session(m, app, null, null);
				dbSession.addSession(session);
				isNotice = true;
				int friendId = UserData.getFriendId(app);
				if(friendId == sender){		//是该用户则刷新聊天页面
					UIHandler.notifyPrivilege(app);
				}
			}
		}
		if (isNotice) {
			notice.notice();
			NotificationUtil.notify(app, temp);
			//更新未读的聊天消息
			UIHandler.notifySession(app, "", 0);
			//更新主界面未读数及最近动态
			UIHandler.notifyTab(app, 3);
		}
	}

	/**
	 * 群聊天消息处理
	 * 
	 * @param sms
	 */
	public void handGroupMsg(String sms) {
		List<Msg> list = JSON.parseArray(sms, Msg.class);
		// Unlike private chat, the alert runs once per packet before the loop, even for an empty
		// list.
		notice.notice();
		Msg temp = null;
		for (Msg m : list) {
			callServer(m);
			temp = m;
			TimestampUtil.addTimestamp(m, app, dbMsg);
			boolean hasAdd = dbMsg.addMessage(m);
			if (hasAdd) {
				Session session = new Session(m);		//保存到会话框
				dbSession.addSession(session);
				int groupId = m.getGroupId();
				// Only the group currently held in GroupData gets its chat page refreshed.
				if (GroupData.getGroup(app) != null && GroupData.getGroup(app).getId() == groupId) {	//是该群组则刷新群聊页面
					UIHandler.notifyGroup(app);
				}
			}
		}
		if (temp != null) {
			NotificationUtil.notify(app, temp);
			//更新未读的聊天消息
			UIHandler.notifySession(app, "", 0);
			//更新主界面未读数及最近动态
			UIHandler.notifyTab(app, 3);
		}
	}
	
	/**
	 * 聊天室消息处理, 聊天室的会话由消息本身列出
	 * 
	 * @param sms
	 */
	public void handRoomMsg(String sms) {
		List<Msg> list = JSON.parseArray(sms, Msg.class);
		boolean isNotice = false;
		for (Msg m : list) {
			callServer(m);
			TimestampUtil.addTimestamp(m, app, dbMsg);
			// The |= keeps the flag true once any message is stored; room messages add no Session
			// entries and play no alert.
			isNotice |= dbMsg.addMessage(m);
		}
		if (isNotice) {
			//刷新聊天室页面
			UIHandler.notifyRoom(app);
			//更新未读的聊天消息
			UIHandler.notifySession(app, "", 0);
			//更新主界面未读数及最近动态
			UIHandler.notifyTab(app, 3);
		}
	}

	/**
	 * 验证消息
	 * @param sms
	 */
	public void handCheckMsg(String sms){
		List<Msg> list = JSON.parseArray(sms, Msg.class);
		boolean check = false;
		Msg temp = null;
		for (Msg m : list) {
			callServer(m);
			temp = m;
			int sender = m.getSender();
			if (BlackList.contain(app, sender)&&sender>100) { // 是黑名单中的成员，忽略
				continue;
			}
			// The addMessage result is ignored, so the alert fires whenever any non-blacklisted
			// message arrived.
			dbMsg.addMessage(m);
			check = true;
		}
		if (check) {
			notice.notice();
			NotificationUtil.notify(app, temp);
			//更新未读的聊天消息
			UIHandler.notifySession(app, "", 0);
			//更新主界面未读数及最近动态
			UIHandler.notifyTab(app, 3);
		}
	}
	
	/**
	 * 已读消息
	 * @param sms
	 */
	public void handAckMsg(String sms){
		List<Msg> list = JSON.parseArray(sms, Msg.class);
		for(Msg msg : list){
			callServer(msg);
			dbMsg.updateState(msg);
			UIHandler.notifyPrivilege(app);
		}
	}
	
	/**
	 * 处理话题消息
	 * @param sms
	 */
	public void handBBSMsg(String sms){
		List<Msg> list = JSON.parseArray(sms, Msg.class);
		for(Msg msg : list){
			dbMsg.addMessage(msg);
			callServer(msg);
		}
		// Runs even for an empty list; tab code 5 updates the recent-activity area rather than
		// code 3.
		notice.notice();
		//更新主界面最近动态
		UIHandler.notifyTab(app, 5);
		//更新所有页面tweet
		UIHandler.notifyTweet(app);
	}
	
	/**
	 * 服务器回复已收到
	 * 
	 * @param msg
	 */
	public void callServer(Msg msg) {
		if (session != null) {
			// Round-tripping through JSON yields a separate copy, so blanking content, avatar and
			// sender name shrinks the ack without touching the message the caller keeps using.
			Msg m = JSON.parseObject(JSON.toJSONString(msg), Msg.class);
			m.setContent(null);
			m.setAvator(null);
			m.setSenderName(null);
			session.write(JSON.toJSONString(m));
		}
	}

}
