/*
 * Summary row for a conversation list, built from a message. The one-argument constructor makes a
 * group entry keyed by groupId, with the sender name in front of the preview. The four-argument
 * constructor makes a one-to-one entry keyed by the other party. toContent produces the preview
 * text in both cases.
 */
package com.pelnevia.im.model;

import com.pelnevia.im.myapp.MyApp;

/**
 * 会话 (type 0单聊 1群聊)
 */
public class Session {
	private int id;
	private String name;
	private int type;
	private String content;
	private long date;
	private String avator;

	public Session() {
	}

	/** 群聊会话 */
	public Session(Msg msg) {
		id = msg.getGroupId();
		name = msg.getGroupName();
		type = 1;
		avator = msg.getAvator();
		date = msg.getDate();
		content = msg.getSenderName() + ":" + toContent(msg);
	}

	/** 单聊会话，name/avator为空时取消息发送者的 */
	public Session(Msg msg, MyApp app, String name, String avator) {
		// When the app user sent the message, the other party is the accepter; otherwise it is the
		// sender. For sender 12, accepter 7 and app user 12, the id is 7.
		id = msg.getSender() == app.getUser_2().getId() ? msg.getAccepter() : msg.getSender();
		this.name = name != null ? name : msg.getSenderName();
		this.avator = avator != null ? avator : msg.getAvator();
		type = 0;
		date = msg.getDate();
		content = toContent(msg);
	}

	/**
	 * Types 1, 2 and 8 show a bracketed label (image, voice, red packet) instead of the content.
	 * Any other type shows the content, or an empty string when it is null.
	 */
	private static String toContent(Msg msg) {
		switch (msg.getType()) {
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		case 8:
			return "[红包]";
		default:
			return msg.getContent() == null ? "" : msg.getContent();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}
}
