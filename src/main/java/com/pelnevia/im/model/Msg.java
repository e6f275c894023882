/*
 * Plain message record with one getter and setter per field. DBMsg.values() copies each field into
 * the msg column of the same name, and DBMsg reads rows back as maps rather than as Msg objects.
 */
package com.pelnevia.im.model;
/**
 * 消息
 */
public class Msg {
	/**
	 * A String; DBMsg treats id together with myId as unique when adding.
	 */
	private String id;
	/**
	 * Session and DBMsg compare sender and accepter with the app user's id to find the other party
	 * in a one-to-one chat.
	 */
	private int sender;
	private int accepter;
	private String content;
	private String avator;
	private String senderName;
	private int groupId;
	private String groupName;
	/**
	 * The only field that DBMsg.updateState writes.
	 */
	private int state;
	/**
	 * DBMsg counts 0 as unread and sets 1 when marking messages as read.
	 */
	private int flag;
	private long date;
	/**
	 * DBMsg matches this against "privilege", "groupChat", "roomChat", "checkMessage" and
	 * "bbsMessage".
	 */
	private String description;
	/**
	 * Session shows 1, 2 and 8 as bracketed labels, and DBMsg.getLast skips 3.
	 */
	private int type;
	private String tag;

	public Msg() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public int getAccepter() {
		return accepter;
	}

	public void setAccepter(int accepter) {
		this.accepter = accepter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
