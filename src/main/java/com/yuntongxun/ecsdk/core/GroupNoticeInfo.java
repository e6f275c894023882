/*
 * Package-private bag of fields with no behaviour, written and read directly within its package.
 */
package com.yuntongxun.ecsdk.core;

/**
 * 群组通知解析出的各项
 */
class GroupNoticeInfo {
	String admin;
	String declared;
	String groupId;
	String groupName;
	String member;
	String nickName;
	String ext;
	String messageId;
	String sender;
	int auditType;
	int confirm;
	int version;
	long dateCreated;
}
