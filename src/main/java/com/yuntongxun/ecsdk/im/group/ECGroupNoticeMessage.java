/*
 * Base notice for group events, holding a type fixed at construction plus sender, group id, group
 * name and creation time.
 */
package com.yuntongxun.ecsdk.im.group;

/**
 * 群组通知消息的基类
 */
public class ECGroupNoticeMessage {

	/**
	 * The nine event kinds of group notices.
	 */
	public enum ECGroupMessageType {
		PROPOSE, INVITE, JOIN, DISMISS, QUIT, REMOVE_MEMBER, REPLY_JOIN, REPLY_INVITE, MODIFY_GROUP
	}

	/**
	 * Final, so a notice's kind cannot change after construction.
	 */
	private final ECGroupMessageType type;
	private String sender;
	private String groupId;
	private String groupName;
	/**
	 * A long value; the unit is not stated here.
	 */
	private long dateCreated;

	public ECGroupNoticeMessage(ECGroupMessageType type) {
		// The type is stored as given; null is not rejected.
		this.type = type;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}
}
