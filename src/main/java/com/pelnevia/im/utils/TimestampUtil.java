/*
 * Before a message is stored, inserts a time-stamp row when the message is at least five minutes
 * after the conversation's last one. The row copies the message, gets a fresh id and type 3, and
 * has its content and tag cleared. For example, a last date of 1,000,000 ms and a new date of
 * 1,400,000 ms give a gap of 400,000, which is at least GAP (300,000), so a stamp is added.
 */
package com.pelnevia.im.utils;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.db.DBMsg;
import com.pelnevia.im.model.Msg;
import com.pelnevia.im.myapp.MyApp;

import java.util.UUID;

/**
 * 会话中距上条消息超过5分钟时, 先插入一条时间戳消息(type 3)
 */
public class TimestampUtil {

	private static final long GAP = 5 * 60 * 1000;

	public static void addTimestamp(Msg msg, MyApp app, DBMsg dbMsg) {
		if (msg.getDate() - dbMsg.getLastDate(msg) < GAP)
			return;
		// The fastjson round trip produces an independent copy with the same conversation fields,
		// so changing the stamp leaves msg untouched.
		Msg stamp = JSON.parseObject(JSON.toJSONString(msg), Msg.class);
		stamp.setId(UUID.randomUUID().toString());
		stamp.setType(3);
		stamp.setContent("");
		stamp.setTag("");
		stamp.setFlag(1);
		dbMsg.addMessage(stamp);
	}
}
